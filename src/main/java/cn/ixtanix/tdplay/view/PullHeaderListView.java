/*
 * Extends a list so that the header passed to addHeaderView can be stretched by dragging. Every
 * touch passes through dispatchTouchEvent first, which finds the stretch image inside the header
 * and takes its height as headerHeight. On a down event it also records the image bounds and the
 * list size, and builds a TouchTool for that gesture. computeScroll lays the image out again from
 * the Scroller's current position while an animation runs, and calls the scroll listener on every
 * pass. While the Scroller is still running, touches skip dispatch and go straight to the list's
 * own touch handling.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.ixtanix.tdplay.R;

public class PullHeaderListView extends ListView {

	/**
	 * Divisor TouchTool applies to finger travel, so the image edge moves at 1/2.5 of the finger's
	 * distance; a 100 pixel drag moves it 40.
	 */
	private static final float N = 2.5f;
	/**
	 * Pixels below the image bottom that TouchTool's end point sits at; computeScroll also treats
	 * it as the height above which layout params are replaced.
	 */
	static final int len = 200;
	
	int rootW; 
	int rootH;
	
	/**
	 * Set on up or cancel; computeScroll only rewrites the image's layout params while this is
	 * true.
	 */
	boolean scrollerType;
	View mExpandBg; 
	
	private Scroller mScroller;
	private float mInitialMotionY;
	private float mLastMotionY;
	private int firstVisibleItemPosition;
	private int visibleItemCountPosition;
	private int totalItemCountPosition;
	private boolean enablePullTorefresh = true;
	private View headView;
	int iv1W;
	int left;
	float startY;
	int top;
	int headerHeight;
	TouchTool tool;
	private OnRefreshListener mOnRefreshListener;
	private OnScrollYListener mOnScrollYListener;
	private OnPullListener mOnPullListener;
	private boolean isRefresh;
	private boolean isRefreshing;
	int mExpandBgHeight; 
	int TAG = 0;

	public PullHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public PullHeaderListView(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}
	
	public View getHeadView() {
		return headView;
	}

	public void setHeadView(View headView) {
		this.headView = headView;
	}

	public boolean isEnablePullTorefresh() {
		return enablePullTorefresh;
	}

	public void setEnablePullTorefresh(boolean enablePullTorefresh) {
		this.enablePullTorefresh = enablePullTorefresh;
	}
	
	/**
	 * Remembers the header so dispatchTouchEvent can find the stretch image inside it; only the
	 * last header added is kept.
	 */
	@Override
	public void addHeaderView(View v) {
		setHeadView(v);
		super.addHeaderView(v);
	}

	/**
	 * headView must contain a view with the img_star_head_big id, or the getHeight call throws;
	 * headerHeight is zero until that view has been laid out.
	 */
	private void initHeadView(){
		mExpandBg = headView.findViewById(R.id.img_star_head_big);
		headerHeight= mExpandBg.getHeight();
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		final float y = ev.getY();
		int action = ev.getAction();
		// While an animation runs, events go directly to onTouchEvent, skipping child dispatch and
		// the bookkeeping below.
		if (!mScroller.isFinished()) {
			return super.onTouchEvent(ev);
		}
		if(headView == null){
			return super.dispatchTouchEvent(ev);
		}else{
			initHeadView();
		}
		headView.getTop();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = y;
			mLastMotionY = y;
			//保存变化前的坐标
			left = mExpandBg.getLeft();
			top = mExpandBg.getBottom();
			//整个listview的宽度
			rootW = getWidth();
			rootH = getHeight();
			mExpandBgHeight = mExpandBg.getHeight(); 
			startY =y;
			// Start and end share the left edge, so the path is purely vertical from the image
			// bottom to len below it; a bottom of 300 gives 300 to 500.
			tool = new TouchTool(mExpandBg.getLeft(), mExpandBg.getBottom(), mExpandBg.getLeft(), mExpandBg.getBottom() + len);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollerType=true;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Turns a downward drag into a scale: initial y 100 and last y 300 give min(-200, 0) / 2 =
	 * -100, and a 400 pixel header passes 0.25 to the listener. Upward drags give zero and no
	 * callback.
	 */
	private void pullEvent() {
		final float initialMotionValue = mInitialMotionY;
		final float lastMotionValue = mLastMotionY;
		int newScrollValue = Math.round(Math.min(
				initialMotionValue - lastMotionValue, 0) / 2.0f);
		 if (newScrollValue != 0) {
			 float scale = Math.abs(newScrollValue) / (float) headerHeight;
			 if (null != mOnPullListener) {
				 mOnPullListener.onPull(scale);
			 }
		 }
	}

	public void onRefreshFinish() {
		isRefreshing = false;
	}

	/**
	 * True when the second coordinate is below the first, meaning the finger moved down.
	 */
	private boolean isPull(float paramFloat1, float paramFloat2) {
		return paramFloat2 - paramFloat1 > 0.0F;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset advances the animation and returns false once it has finished, so
		// this block runs only mid-animation.
		if (mScroller.computeScrollOffset()) {
			// The image is laid out from the top-left corner, widened by the current x, with its
			// bottom at the current y.
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			//重新布局
			mExpandBg.layout(0, 0, mExpandBg.getWidth() + x, y);
			//刷新
			invalidate();
			// After a release, heights above len are also stored as RelativeLayout params, so the
			// new height survives the next layout pass.
			if (!mScroller.isFinished() && scrollerType) 
				if(y > len){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mExpandBg.getWidth(),y);
					mExpandBg.setLayoutParams(params);
			}
		}
		// The listener is told on every computeScroll call, with 0 each time.
		if(null !=mOnScrollYListener){
			mOnScrollYListener.onScrollY(0);
		}
	}
    public void setOnRefreshListener(OnRefreshListener mOnRefreshListener) {
		this.mOnRefreshListener = mOnRefreshListener;
	}
    
	public void setOnScrollYListener(OnScrollYListener onScrollYListener) {
		mOnScrollYListener=onScrollYListener;
	}

	public void setOnPullListener(OnPullListener onPullListener) {
		mOnPullListener = onPullListener;
	}

	class TouchTool {
		private int startX;
		private int startY;
		private int endX;
		private int endY;

		public TouchTool(int startX, int startY, int endX, int endY) {
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
		}

		/**
		 * Truncates toward zero; a start of 50 and dX of 25 returns 60.
		 */
		public int getScrollX(float dX) {
			int x = (int) (startX + dX / N);
			return x;
		}

		public int getScrollY(float dY) {
			int y = (int) (startY + dY / N);
			return y;
		}
	}

	public static interface OnRefreshListener {
		public abstract void onPullDownRefresh();
	}
	public static interface OnScrollYListener {
		public abstract void onScrollY(int y);
	}
	public interface OnPullListener {
		public abstract void onPull(float scale);
	}

}
