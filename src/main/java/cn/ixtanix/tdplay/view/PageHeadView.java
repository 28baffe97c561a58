/*
 * Page header inflated from a layout: setHeadData fills the name, follower count and follow state,
 * then loads the avatar with round options; once it arrives, a blurred copy becomes the big
 * background image and is passed to the hosting activity. Taps on the follow button go to the
 * listener set with setOnAttendListener, and the radio bar and content view are exposed through
 * getters.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.StarPageActivity;
import cn.ixtanix.tdplay.model.StarModel;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 明星/场馆/主办页的列表头：模糊大图、头像、名称、关注人数和关注按钮。
 */
public class PageHeadView extends LinearLayout {
	/**
	 * Latest blurred avatar; the previous one is recycled before it is replaced.
	 */
	public Bitmap mBlurBitmap;
	private ImageView mBigImg;
	private ImageView mAvatar;
	private View mRayContent;
	private TextView mName;
	private TextView mAttendCounts;
	private TextView mAttend;
	private PageRadioBar mHeadRadio;
	private OnAttendListener mOnAttendListener;

	public PageHeadView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.page_head_view, this, true);
		mBigImg = (ImageView) findViewById(R.id.img_star_head_big);
		mAvatar = (ImageView) findViewById(R.id.img_page_avatar);
		mRayContent = findViewById(R.id.ray_content);
		mName = (TextView) findViewById(R.id.tv_page_name);
		mAttendCounts = (TextView) findViewById(R.id.tv_page_attend_count);
		mAttend = (TextView) findViewById(R.id.tv_page_attend);
		mHeadRadio = (PageRadioBar) findViewById(R.id.head_radio_bar);
		// Starts in the not-followed look until setHeadData or the caller sets the state.
		setAttendStatue(false);
		mAttend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before a listener is set are ignored.
				if (mOnAttendListener != null) {
					mOnAttendListener.onAttend(v);
				}
			}
		});
	}

	public PageRadioBar getHeadRadio() {
		return mHeadRadio;
	}

	public int getBigImgHeight() {
		return mBigImg.getHeight();
	}

	public View getRayContent() {
		return mRayContent;
	}

	public void setAttendEnable(boolean enable) {
		mAttend.setEnabled(enable);
	}

	public void setAttendStatue(boolean isAttend) {
		mAttend.setText(isAttend ? "已关注" : "+ 关注");
		mAttend.setBackgroundColor(isAttend ? 0xFF999999 : 0xFFE63C46);
	}

	public void setAttendCounts(String counts) {
		mAttendCounts.setText(counts);
	}

	public void setOnAttendListener(OnAttendListener listener) {
		mOnAttendListener = listener;
	}

	public void setHeadData(StarModel.PageModel model) {
		mName.setText(model.name);
		setAttendCounts("已关注:" + model.sum + "人");
		// ol equal to 1 means followed; any other value shows the follow button.
		setAttendStatue(model.ol == 1);
		if (StringUtils.isNullOrEmpty(model.avatar)) {
			// Without an avatar the avatar and background keep whatever images they had.
			return;
		}
		ImageLoader.getInstance().displayImage(model.avatar, mAvatar, ImageViewUtil.getRoundOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Skips a missing or already recycled bitmap.
						if (loadedImage == null || loadedImage.isRecycled()) {
							return;
						}
						// Frees the previous blur first, so repeated loads do not keep old bitmaps
						// alive.
						CommonUtils.recycleBitmap(mBlurBitmap);
						// Blurs the loaded avatar with 40 as the radius argument.
						mBlurBitmap = CommonUtils.fastblur(getContext(), loadedImage, 40);
						// The background and the activity are updated only when blurring produced
						// a bitmap.
						if (mBlurBitmap != null) {
							mBigImg.setImageBitmap(mBlurBitmap);
							((StarPageActivity) getContext()).setCropBitmap(mBlurBitmap);
						}
					}
				});
	}

	public interface OnAttendListener {
		void onAttend(View view);
	}
}
