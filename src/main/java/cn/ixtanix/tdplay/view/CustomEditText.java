/*
 * A compound view that swaps between showing a value as text and editing it, with animations
 * between the two. It inflates a layout holding a label, a read-only content text, an edit field
 * and a logo. Tapping the content text while not editing runs animStart: the label shrinks and
 * lifts, then the content text slides left, and at the end the field is shown, focused and the
 * keyboard opened. When the field loses focus while editing, animBack plays the reverse in
 * parallel and copies the trimmed input into the content text. The editing flag and the measured
 * offsets are shared by both animations.
 */
package cn.ixtanix.tdplay.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.ScreenInfo;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

/**
 * 自定义 编辑框 TextView 编辑交换时，添加动画显示
 */
public class CustomEditText extends LinearLayout {

    private RelativeLayout lay_edit;
    private TextView mTvName;
    private TextView tv_content;
    private EditText mEditText;
    private Activity mActivity;
    private ImageView img_logo;
    private boolean isPwdEdit; //是否密码显示
    /**
     * Offsets measured by animStart and reused by animBack, so the reverse returns the views
     * exactly to where they started.
     */
    private float height;
    private float  width;
    private String editContent;

    /**
     * Stays false for the whole forward animation and true for the whole reverse, because each
     * animation flips it only in its end callback.
     */
    private boolean isEditType; //true 编辑状态 false 显示状态

    @TargetApi(11)
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomEditText(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        this.mActivity = (Activity) context;
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.include_custom_edit_text, this);
        lay_edit = (RelativeLayout) findViewById(R.id.lay_edit);
        mTvName = (TextView) findViewById(R.id.name);
        tv_content = (TextView) findViewById(R.id.tv_edit_text);
        mEditText = (EditText) findViewById(R.id.edit);
        img_logo = (ImageView) findViewById(R.id.img_logo);

        tv_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //非编辑状态时，进入编辑状态
                if (!isEditType) {
                    animStart();
                }
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                //编辑状态下，编辑框失去焦点时，播放缩略动画 并将光标显示隐藏
                if (!hasFocus && isEditType) {
                    animBack();
                }
            }
        });
    }

    /**
     * 获取editview
     */
    public EditText getEdit() {
        return mEditText;
    }

    /**
     * 设置默认显示提示语和LOGO
     */
    public void setEditType(String name, int resId) {
        this.mTvName.setText(name);
        this.img_logo.setImageResource(resId);

    }

    /**
     * Returns the input with outer whitespace removed, e.g. "  ab " becomes "ab".
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    /**
     * This flag is only read when animBack refreshes the content text, so a change shows on the
     * next return to display mode.
     */
    public void setPwdEdit(boolean isPwdEdit) {
        this.isPwdEdit = isPwdEdit;
    }

    /**
     * 编辑框获取焦点 并播放动画显示
     */
    private void animStart() {
        // The lift distance is the label height minus 10dp converted to pixels. For example, a
        // 60px label at a density where 10dp is 20px moves up 40px.
        height = mTvName.getHeight() - ScreenInfo.dip2px(mActivity, 10);
        width = mTvName.getWidth();
        // A top-left pivot makes the 0.8 scale shrink the label toward its left and top edges
        // rather than its centre.
        ViewHelper.setPivotX(mTvName,0);
        ViewHelper.setPivotY(mTvName,0);

        //入场动画把 这个textview 移除视线
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(tv_content,"translationX",0,-width);

        //提今 动画 移动
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0, -height);

        //缩小动画
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);

        //透明度改变
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);

        ObjectAnimator nameTvAnimator = ObjectAnimator.ofPropertyValuesHolder(mTvName, pvhScaleX, pvhScaleY,    pvhY, pvhAlpha);
        AnimatorSet   animatorSet     = new AnimatorSet();
        // The label animates first and the content slides afterwards. Duration set on the set
        // applies to each child, so the forward transition takes about 600ms.
        animatorSet.play(nameTvAnimator).before(contentAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画  后显示编辑框，并获取焦点
                isEditType = true;
                tv_content.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);

                // The field must hold focus so that losing it later triggers the reverse
                // animation.
                mEditText.requestFocus();
                //播放完动画 打开输入法
                CommonUtils.setKeyboardVisible(mEditText, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void animBack(){
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(tv_content,"translationX",-width,0);

        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", -height, 0);

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
        ObjectAnimator nameAnimator = ObjectAnimator.ofPropertyValuesHolder(mTvName, pvhScaleX, pvhScaleY, pvhY, pvhAlpha);
        AnimatorSet animatorSet = new AnimatorSet();
        // Both reverse animations run together, taking 300ms in total.
        animatorSet.play(nameAnimator).with(contentAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //获取以输入的内容
                editContent = mEditText.getText().toString().trim();

                //动画播放前将edittext设置不可见
                mEditText.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);

                // In password mode the value is masked with one asterisk per character of the
                // trimmed input, e.g. "abc" becomes "***".
                if (isPwdEdit) {
                    //显示*
                    int length = editContent.length();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < length; i++) {
                        builder.append("*");
                    }

                    tv_content.setText(builder.toString());
                } else {
                    tv_content.setText(editContent);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared only here, so taps on the content text during the reverse
                // animation are ignored.
                isEditType = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

}
