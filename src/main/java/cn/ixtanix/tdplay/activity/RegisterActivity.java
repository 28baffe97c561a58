/*
 * Runs the sign-up screen: it collects nickname, phone, password, verification code and gender,
 * checks them locally, and posts them to the registration endpoint. An optional avatar passes
 * through a chain of activity results: an album pick or camera capture, then a crop screen, then
 * an upload whose returned URL is kept in picUrl and added to the registration form. The
 * registration reply is reduced to its "data" object and fed to mRegisterParser. handleRegister
 * then reads the parsed model, stores the login keys and closes the screen with RESULT_OK. Touches
 * outside the focused text field hide the soft keyboard, and the background bitmap is released in
 * onDestroy.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ToolsForImage;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.LoginKey;
import cn.ixtanix.tdplay.model.LoginModel;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.PhotoUtil;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;
import cn.ixtanix.tdplay.utils.UtilsLog;
import cn.ixtanix.tdplay.view.RegisterVerifyCode;
import cn.ixtanix.tdplay.view.SelectDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{

    private EditText edit_nickname;// 昵称

    private EditText edit_phone;// 手机号

    private EditText edit_password;// 密码

    private TextView mRegisterSubmit;// 注册按钮

    private RegisterVerifyCode mVerifyCode;// 验证码

    /**
     * Held in a field so onDestroy can recycle the bitmap that initView decoded.
     */
    private Bitmap mBgBitmap;// 背景图

    /**
     * Tapping this area opens the album/camera chooser built in showPhotoDialog.
     */
    View show_photo_view;


    /**
     * Created in registerListener. postUserReg runs its parser before handleRegister reads the
     * parsed model, so that order must hold.
     */
    private CommonParser<LoginModel> mRegisterParser;

    /**
     * Set to the cache file path when the crop screen returns OK. postUserHeadPic reads it both as
     * the file to upload and as the image for the preview.
     */
    private String mHeadPicPath;// 头像路径

    /**
     * Built once in registerListener and swapped onto show_m_icon on each gender change, because
     * the male and female placeholder images have different sizes.
     */
    RelativeLayout.LayoutParams lpFemale;

    RelativeLayout.LayoutParams lpMale;

    RadioGroup sex_radiogroup;

    RadioButton sex_male;

    RadioButton sex_female;

    ImageView choose_bitmap_imageview;

    ImageView show_m_icon;

    /**
     * Sent as the "gender" field: 1 for male, the value before any radio change, and 2 for female.
     */
    int gender = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. registerListener uses views that
        // initView found, so it must run after initView.
        setContentView(R.layout.activity_register);
        initView();
        registerListener();
    }

    private void initView()
    {
        mBgBitmap = CommonUtils.decodeBitmapFromResBySize(R.drawable.denglu_bg, 2);
        ((ImageView)findViewById(R.id.img_bg)).setImageBitmap(mBgBitmap);

        edit_nickname = (EditText)findViewById(R.id.edit_name_view);
        edit_phone = (EditText)findViewById(R.id.edit_phone_view);
        edit_password = (EditText)findViewById(R.id.edit_password_view);
        mVerifyCode = (RegisterVerifyCode)findViewById(R.id.verify_code);
        mRegisterSubmit = (TextView)findViewById(R.id.register_submit);
        // Caps the nickname at 10 typed characters. With the 2-character minimum in register,
        // accepted names are 2 to 10 characters long.
        edit_nickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        sex_radiogroup = (RadioGroup)findViewById(R.id.sex_radiogroup);
        sex_male = (RadioButton)findViewById(R.id.sex_male);
        sex_female = (RadioButton)findViewById(R.id.sex_female);

        // setCompoundDrawables draws the drawable with the bounds it already has, so each icon is
        // given a 17dp square first.
        Drawable dMale = getResources().getDrawable(R.drawable.btn_regesiter_male);
        dMale.setBounds(0, 0, ScreenInfo.dip2px(mContext, 17), ScreenInfo.dip2px(mContext, 17));
        sex_male.setCompoundDrawables(dMale, null, null, null);

        Drawable dFemale = getResources().getDrawable(R.drawable.btn_regesiter_female);
        dFemale.setBounds(0, 0, ScreenInfo.dip2px(mContext, 17), ScreenInfo.dip2px(mContext, 17));
        sex_female.setCompoundDrawables(dFemale, null, null, null);

        show_photo_view = findViewById(R.id.show_photo_view);
        show_m_icon = (ImageView)findViewById(R.id.show_m_icon);
        choose_bitmap_imageview = (ImageView)findViewById(R.id.choose_bitmap_imageview);
    }

    private void registerListener()
    {
        mRegisterParser = new CommonParser<LoginModel>(LoginModel.class);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        mRegisterSubmit.setOnClickListener(this);
        show_photo_view.setOnClickListener(this);

        // The female placeholder is 40x33dp and the male one is 31x37dp. Both are centred in their
        // parent.
        lpFemale = new RelativeLayout.LayoutParams(ScreenInfo.dip2px(mContext, 40),
            ScreenInfo.dip2px(mContext, 33));
        lpMale = new RelativeLayout.LayoutParams(ScreenInfo.dip2px(mContext, 31),
            ScreenInfo.dip2px(mContext, 37));
        lpFemale.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpMale.addRule(RelativeLayout.CENTER_IN_PARENT);

        sex_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Each case sets the matching placeholder image, its size and the gender code
                // together, so the icon and the submitted value stay in step.
                switch (checkedId)
                {
                    case R.id.sex_male:
                        show_m_icon.setBackgroundResource(R.drawable.register_malephoto);
                        show_m_icon.setLayoutParams(lpMale);
                        gender = 1;
                        break;
                    case R.id.sex_female:
                        show_m_icon.setBackgroundResource(R.drawable.register_femalephoto);
                        show_m_icon.setLayoutParams(lpFemale);
                        gender = 2;
                        break;

                }

            }
        });

    }

    @Override
    public void onClick(View v)
    {
        // Each view ID with local handling has its own case. Any other click falls straight
        // through to the base class.
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_login:
                // The login screen is opened and this screen is finished, so Back from login does
                // not return here.
                invoke(RegisterActivity.this, LoginActivity.class);
                finish();
                break;
            case R.id.show_photo_view:
                showPhotoDialog();
                break;
            case R.id.register_submit:
                register();
                break;

        }
        // The base class sees every click after the local handling.
        super.onClick(v);
    }

    @Override
    public void dealHeaderClick(int clickArea)
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check and reset keep a second onDestroy from recycling the same bitmap twice.
        if (mBgBitmap != null)
        {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }
    }

    private void register()
    {
        String verifyCode = mVerifyCode.getVerifyCode();
        String nickName;
        try
        {
            // The nickname is sent URL-encoded as UTF-8. If that charset were unavailable, the raw
            // text would be sent instead.
            nickName = URLEncoder.encode(edit_nickname.getText().toString(), "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            nickName = edit_nickname.getText().toString();
            e.printStackTrace();
        }
        String passWord = edit_password.getText().toString();
        String phone = edit_phone.getText().toString();
        // The length counts typed characters, not the URL-encoded form sent to the server.
        int nameLength = edit_nickname.getText().toString().length();
        // Checks run in this order and stop at the first failure, so only one message shows. For
        // example, a 1-character name with an empty password reports only that the name is too
        // short.
        if (StringUtils.isNullOrEmpty(nickName))
        {
            toast("请输入昵称");
        }
        else if (nameLength < 2)
        {
            toast("名字长度太短");
        }
        else if (StringUtils.isNullOrEmpty(passWord))
        {
            toast("请输入密码");
        }
        else if (passWord.length() < 6)
        {
            Toastutil.showToast(this, "请输入不少于6位的密码");
        }
        else if (StringUtils.isNullOrEmpty(phone))
        {
            toast("请输入手机号");
        }

        else if (StringUtils.isNullOrEmpty(verifyCode))
        {
            toast("请输入验证码");
        }
        else

        {
            // The keys are the form field names sent to the server. The nickname is URL-encoded
            // and the password goes as typed.
            HashMap<String, String> textParams = new HashMap<String, String>();
            textParams.put("phone", phone);
            textParams.put("nickname", nickName);
            textParams.put("passwd", passWord);
            textParams.put("code", verifyCode);
            textParams.put("gender", gender + "");
            // picUrl is set only after a successful avatar upload, so registering without choosing
            // a photo omits the "avatar" field.
            if (!TextUtils.isEmpty(picUrl))
            {
                textParams.put("avatar", picUrl);
            }
            postUserReg(textParams);
        }
    }

    /**
     * Finishing closes the progress dialog and runs handleRegister. The other overrides only pass
     * through to HttpCallBack.
     */
    class MyHttpCallBack extends HttpCallBack
    {
        @Override
        public void HttpCallBack()
        {
            super.HttpCallBack();
        }

        @Override
        public void OnNetFinish(int id, String result)
        {
            super.OnNetFinish(id, result);
            stopProgressDialog();
            handleRegister();
        }

        @Override
        public void OnNetFail(int id, String result)
        {
            super.OnNetFail(id, result);
        }

        @Override
        public void OnNetNotModifySuccess(int id, String result)
        {
            super.OnNetNotModifySuccess(id, result);
        }

        @Override
        public void OnNetNewDataSuccess(int id, String result)
        {
            super.OnNetNewDataSuccess(id, result);

        }

    }

    ;

    private void handleRegister()
    {
        // The parser stores its result in t, so this reads whatever the latest parser call
        // produced.
        LoginModel registerModel = mRegisterParser.t;
        if (registerModel != null)
        {
            // Success needs both errorCode 0 and a non-null data. In the other cases the server's
            // error text is shown.
            if (registerModel.errorCode == 0)
            {
                if (registerModel.data != null)
                {
                    LoginKey mLoginKey = registerModel.data;
                    // Both fields of the returned key are saved before LoginUser.getUserData runs.
                    ShareperfenceUtil.saveLoginM(mLoginKey.M, mContext);
                    ShareperfenceUtil.saveLoginV(mLoginKey.V);
                    LoginUser.getUserData();
                    toast("注册成功");
                    // RESULT_OK lets the calling screen know that registration finished.
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    toast(registerModel.error);
                }
            }
            else
            {
                toast(registerModel.error);
            }
        }
        else
        {
            // With no parsed model at all, the no-argument toast is used instead of a server
            // message.
            toast();
        }

    }

    /**
     * Returns the phone field exactly as typed, with no checks.
     */
    public String getPhone()
    {
        return edit_phone.getText().toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // On a finger-down, the keyboard is hidden when the focused view is a text field and the
        // touch lands outside it. The event is then dispatched normally, so the tapped view still
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev))
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && v != null)
                {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        else
        {
            // Other actions go straight to the window's views and fall back to onTouchEvent when
            // none of them consumes the event.
            Window window = getWindow();
            if (window.superDispatchTouchEvent(ev))
            {// 如果window的某个View要消费事件，这里返回true
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    /**
     * The bounds are window coordinates, and event.getX/getY are compared against them. For an
     * EditText at (100,200) sized 300x50, a touch at (150,220) is inside and returns false. A
     * touch at (50,220) returns true. Because the comparisons are strict, a touch exactly on an
     * edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event)
    {
        if (v != null && (v instanceof EditText))
        {
            int[] leftTop =
                { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                && event.getY() < bottom)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        // When no view has focus, or the focused view is not an EditText, the keyboard is left
        // alone.
        return false;
    }

    @Override
    public void onProgressDialogDismiss(DialogInterface dialogInterface)
    {

    }

    private void showPhotoDialog()
    {
        // The first option picks an image from the album and the second takes a photo. Both lead
        // on to the crop step in onActivityResult.
        SelectDialog dialog = new SelectDialog(this, R.style.custom_dialog_style);
        dialog.setDialogData("相册", "拍照");
        dialog.setOnDialogClickListener(new SelectDialog.OnDialogClickListener()
        {
            @Override
            public void onFirstSel()
            {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }

            @Override
            public void onSecondSel()
            {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its image to the cache file path. REQUEST_TAKE_PHOTO later
                // rebuilds that same path to read it back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(PhotoUtil.getCacheFileName(mContext))));
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }

            @Override
            public void onDismiss()
            {

            }
        });
        dialog.show();
    }

    /**
     * The three codes chain one after another: album or camera, then crop (REQUEST_CORP), then
     * upload.
     */
    public static final int REQUEST_ALBUM = 257;

    public static final int REQUEST_TAKE_PHOTO = 258;

    public static final int REQUEST_CORP = 259;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or failed result skips all handling, and any earlier avatar and picUrl stay
        // as they were.
        if (RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                case REQUEST_ALBUM:
                    // The album pick is handed to the crop screen through the URI it returns.
                    Uri uri = data.getData();
                    startPhotoCapture(uri);
                    break;
                case REQUEST_TAKE_PHOTO:
                    File temp =
                            new File(PhotoUtil.getCacheFileName(mContext));
                    startPhotoCapture(Uri.fromFile(temp));
                    break;
                case REQUEST_CORP:
                    // After cropping, the upload reads whatever file is at the cache path.
                    mHeadPicPath = PhotoUtil.getCacheFileName(mContext);
                    postUserHeadPic();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startPhotoCapture(Uri dataUri)
    {
        Intent intent = new Intent();
        // Sends the image URI to the crop screen. When that screen returns OK, the result comes
        // back as REQUEST_CORP.
        intent.setClass(this, DamaiCaptureActivity.class);
        intent.setData(dataUri);
        startActivityForResult(intent, REQUEST_CORP);
    }

    /**
     * Filled from the "data" string of the upload reply and read by register as the avatar value.
     */
    String picUrl;

    private void postUserHeadPic()
    {
        startProgressDialog();

        HashMap<String, String> params = new HashMap<String, String>();
        // The upload sends no text fields, only the file path under "upfile".
        HashMap<String, String> textParams = null;
        params.put("upfile", mHeadPicPath);
        UtilsLog.d("----mHeadPicPath---" + mHeadPicPath);
        DMHttpConnection.postData("https://api.example/uplpic.json", textParams, params, new DMHttpConnection.ICallback()
        {
            @Override
            public void onResponse(int done, String result)
            {
                stopProgressDialog();
                Log.i("aa", "result----" + result);
                // Only HTTP 200 is treated as a response. Any other code shows the retry message
                // and leaves picUrl unchanged.
                if (done == 200)
                {
                    try
                    {
                        JSONObject mResult = new JSONObject(result);
                        // getString throws JSONException when "data" is missing. The catch then
                        // returns before the preview is updated.
                        picUrl = mResult.getString("data");

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        toast("上传失败，请重新选择");
                        return;
                    }
                    // The cropped file is shown only when the reply above parsed with a "data"
                    // string.
                    Bitmap map = ToolsForImage.getRoundedCornerBitmap(
                            BitmapFactory.decodeFile(mHeadPicPath), true);
                    choose_bitmap_imageview
                            .setImageBitmap(map);
                }
                else
                {
                    toast("上传失败，请重新选择");
                }
            }
        });
    }

    private void postUserReg(HashMap<String,String> textParams)
    {
        startProgressDialog();

        HashMap<String, String> params = null;
        // There are no file parts here; all registration fields travel as text parameters.
        DMHttpConnection.postData("https://api.example/user/regnew.json", textParams, params, new DMHttpConnection.ICallback()
        {
            @Override
            public void onResponse(int done, String result)
            {
                stopProgressDialog();
                //把这个字符串转为jsonObject
                JSONObject mResult = null;
                try
                {
                    // If the body parses but has no "data" object, getJSONObject throws before the
                    // reassignment, so mResult stays the whole body and that is what the parser
                    // receives.
                    mResult = new JSONObject(result);
                    mResult = mResult.getJSONObject("data");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (mResult != null)
                {
                    // The parser only runs on a parsed body. When the body is not JSON,
                    // registration is reported as failed.
                    mRegisterParser.parser(mResult.toString());
                }
                else
                {
                    toast("注册失败");
                    return;
                }

                Log.i("aa", "result----" + mResult);

                // The parser has already run by this point whatever the status. handleRegister
                // reads it only on HTTP 200.
                if (done == 200)
                {
                    handleRegister();
                }
                else
                {
                    toast("注册失败");
                }
            }
        });
    }


}
