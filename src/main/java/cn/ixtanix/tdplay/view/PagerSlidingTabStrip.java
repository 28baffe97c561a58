/*
 * setViewPager registers a page listener that marks the selected tab and forwards every callback
 * to the delegate, then builds the tabs. notifyDataSetChanged makes one TextView per adapter page,
 * setTextSelected recolours them, scrolls the chosen tab to the centre and redraws, and onDraw
 * paints the indicator under mSelected. The styling setters only store values that the next
 * rebuild, selection or redraw reads.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ScreenInfo;

/**
 * Tab row for a ViewPager: one tab per page titled by getPageTitle, the selected tab in its own
 * colour and background with an indicator line under it. A tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * One TextView per page in page order, so a child's index equals its page position.
	 */
	private LinearLayout mTabs;
	private ViewPager mPager;
	/**
	 * Gets every pager callback after this strip has handled it.
	 */
	private ViewPager.OnPageChangeListener mDelegate;
	/**
	 * Position whose tab gets the indicator; when no tab has this index, onDraw draws nothing.
	 */
	private int mSelected;
	private final Paint mIndicatorPaint = new Paint();
	private int mIndicatorHeight;
	/**
	 * 0 makes the indicator as wide as the tab.
	 */
	private int mLineWidth;
	private int mTextSize;
	private int mTabPadding;
	private int mTextColorNormal;
	private int mTextColorChoose;
	/**
	 * 0 clears the background of the selected tab.
	 */
	private int mTabChooseBackgroundResId;
	/**
	 * true: tabs share the width (width 0, weight 1); false: each tab is as wide as its text.
	 */
	private boolean mShouldExpand;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the tab row to the strip's width when the tabs are narrower, so
		// expanded tabs can share it.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Without this onDraw would not run and no indicator would be drawn.
		setWillNotDraw(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTextSize = ScreenInfo.dip2px(context, 14);
		mTabPadding = ScreenInfo.dip2px(context, 12);
		mIndicatorHeight = ScreenInfo.dip2px(context, 2);
		mTextColorNormal = getResources().getColor(R.color.tab_strip_normal);
		mTextColorChoose = getResources().getColor(R.color.tab_strip_choose);
		// The indicator starts in the selected text colour; setTextColorChoose does not change it
		// later.
		mIndicatorPaint.setColor(mTextColorChoose);
	}

	public void setViewPager(ViewPager pager) {
		// The pager must already have its adapter, because notifyDataSetChanged reads it at once
		// below.
		mPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTextSelected(position);
				if (mDelegate != null) {
					mDelegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (mDelegate != null) {
					mDelegate.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mDelegate != null) {
					mDelegate.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		// Needs setViewPager first, since mPager is read here; text size, padding and expand reach
		// only the tabs built here.
		mTabs.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap only moves the pager; the tab is marked when the pager reports
					// onPageSelected.
					mPager.setCurrentItem(position);
				}
			});
			mTabs.addView(tab, mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// A rebuild drops the old marking, so the pager's current page is marked again.
		setTextSelected(mPager.getCurrentItem());
	}

	/** Marks the tab as selected, without moving the pager. */
	public void setTextSelected(int position) {
		mSelected = position;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setTextColor(i == position ? mTextColorChoose : mTextColorNormal);
			// Colours are read at each call, so new colours appear at the next selection.
			tab.setBackgroundResource(i == position ? mTabChooseBackgroundResId : 0);
		}
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			// Centres the tab: left 300 and width 100 in a 400 px strip scrolls to 300 - 150 =
			// 150; the scroll view clamps targets below 0.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mSelected);
		if (tab == null || mIndicatorHeight == 0) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		if (mLineWidth > 0) {
			// Centres a fixed-width line: a tab from 100 to 200 with width 40 gives 130 to 170.
			left = (left + right - mLineWidth) / 2;
			right = left + mLineWidth;
		}
		// Fills the bottom mIndicatorHeight pixels of the strip.
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// One delegate is kept; a new one replaces the old.
		mDelegate = listener;
	}

	public void setTextSize(int px) {
		// Takes effect at the next notifyDataSetChanged.
		mTextSize = px;
	}

	public void setTabPaddingLeftRight(int px) {
		mTabPadding = px;
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
	}

	/** Tabs as wide as their titles (true) or sharing the width (false). */
	public void setLayoutParamsWrap(boolean wrap) {
		// Writes the same field as setShouldExpand, so the later of the two calls wins.
		mShouldExpand = !wrap;
	}

	public void setTextColorNoraml(int color) {
		mTextColorNormal = color;
	}

	public void setTextColorChoose(int color) {
		// Read at the next setTextSelected; the indicator colour is set apart with
		// setIndicatorColor.
		mTextColorChoose = color;
	}

	public void setIndicatorColor(int color) {
		mIndicatorPaint.setColor(color);
	}

	public void setIndicatorHeight(int px) {
		mIndicatorHeight = px;
	}

	/** Width of the indicator line; 0 = as wide as the tab. */
	public void setLineWith(int px) {
		mLineWidth = px;
	}

	public void setTabChooseBackgroundResId(int resId) {
		mTabChooseBackgroundResId = resId;
	}
}
