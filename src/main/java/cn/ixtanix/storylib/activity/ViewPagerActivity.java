/*
 * Shows a list of image file paths as full-screen pages in a black pager built in code, starting
 * at the page given by the position extra. The adapter creates one PhotoView per page when the
 * pager asks for it and removes that view again when the page is released.
 */
package cn.ixtanix.storylib.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.storylib.view.photoview.HackyViewPager;
import cn.ixtanix.storylib.view.photoview.PhotoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片全屏滑动查看（hostlist：图片路径，position：当前页）
 */
public class ViewPagerActivity extends Activity {

	private List<String> mHostList;
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHostList = (List<String>) getIntent().getSerializableExtra("hostlist");
		// A missing hostlist becomes an empty list, so the pager shows no pages instead of failing
		// when it asks for the size.
		if (mHostList == null) {
			mHostList = new ArrayList<String>();
		}
		options = ImageViewUtil.getListOptions();
		HackyViewPager viewPager = new HackyViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		setContentView(viewPager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mHostList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(container.getContext());
				ImageLoader.getInstance().displayImage("file://" + mHostList.get(position),
						photoView, options);
				// The view itself is returned as the page key. That is why isViewFromObject
				// compares by identity and destroyItem casts the key back to a View.
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Set after the adapter so the index applies to real pages; ViewPager clamps an
		// out-of-range index to the last page.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
