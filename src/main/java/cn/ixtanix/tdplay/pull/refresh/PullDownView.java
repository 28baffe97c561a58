/*
 * Implements pull-to-refresh by watching every touch in dispatchTouchEvent before the children see
 * it. A PullTracker measures the drag, and the header TextView's height follows that distance.
 * While mRefreshing is set, tracking stops until notifyRefreshComplete collapses the header. Move
 * direction goes separately to OnMoveListener, and the footer and item-listener helpers require
 * the content to be a ListView.
 */
package cn.ixtanix.tdplay.pull.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;

/**
 * Pull-to-refresh container: a hint header above its content. The content is the layout's own
 * child if it has one, else a ListView with id pull_down_listview. Dragging the content down from
 * its top opens the header; a release past the threshold calls OnRefreshListener.onRefresh() and
 * keeps the header open until notifyRefreshComplete().
 */
public class PullDownView extends LinearLayout {

	/**
	 * Child at index 0. Its height is the visible pull distance, and a height of 0 hides it.
	 */
	private TextView mHeader;
	/**
	 * Child at index 1. It is set only in onFinishInflate, so it stays null until inflation
	 * finishes.
	 */
	private View mContent;
	/**
	 * Created by the first setFooterView call and reused afterwards; null before that.
	 */
	private FrameLayout mFooterBox;
	private PullTracker mTracker;
	/**
	 * True from a release past the threshold until notifyRefreshComplete; while it is set, touches
	 * are not tracked.
	 */
	private boolean mRefreshing;
	/**
	 * Y of the last reported move, used as the baseline for OnMoveListener direction checks.
	 */
	private float mLastY;
	private int mTouchSlop;
	private OnRefreshListener mOnRefreshListener;
	private OnMoveListener mOnMoveListener;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTracker = new PullTracker(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(getResources().getColor(R.color.pull_hint_text));
		// Added first with height 0, so the header starts hidden and any child from XML lands at
		// index 1.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// More than one child means the layout supplied content after the header. Only index 1
		// becomes the content.
		if (getChildCount() > 1) {
			mContent = getChildAt(1);
		} else {
			// Subclasses override createContent to change the view type; the id lets other code
			// find the generated view.
			mContent = createContent(getContext());
			mContent.setId(R.id.pull_down_listview);
			addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** The content made when the layout gives none. */
	protected View createContent(Context context) {
		return new ListView(context);
	}

	protected View getContentView() {
		return mContent;
	}

	/** Ends any refresh left open; safe to call again. */
	public void init() {
		notifyRefreshComplete();
	}

	public ListView getListView() {
		return (ListView) mContent;
	}

	/** Puts the layout under the list as its "load more" footer (hidden until shown). */
	public void setFooterView(int layoutRes) {
		// The box is added once as a non-selectable footer; later calls swap only what is inflated
		// inside it.
		if (mFooterBox == null) {
			mFooterBox = new FrameLayout(getContext());
			getListView().addFooterView(mFooterBox, null, false);
		}
		// Clearing first keeps a single layout in the box, so child 0 in showFooterView is always
		// the latest one.
		mFooterBox.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mFooterBox);
	}

	public void showFooterView(boolean show) {
		// Needs setFooterView to have run first, since mFooterBox is null before that. GONE also
		// collapses the footer's height.
		mFooterBox.getChildAt(0).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void notifyRefreshComplete() {
		// Clearing the flag re-enables tracking, and the header collapses to height 0.
		mRefreshing = false;
		setHeader(0, R.string.pull_down);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Positions passed on are the list's own (header views included). */
	public void setPullDownViewOnItemClickListener(OnItemClickListener listener) {
		getListView().setOnItemClickListener(listener);
	}

	public void setPullDownViewOnItemLongClickListener(OnItemLongClickListener listener) {
		getListView().setOnItemLongClickListener(listener);
	}

	public void setmOnMoveListener(OnMoveListener listener) {
		mOnMoveListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While refreshing, touches skip the tracker, so the header stays at threshold height.
		if (!mRefreshing) {
			// The tracker returns true only on the ACTION_UP that ends a pull at or past the
			// threshold.
			if (mTracker.onTouch(ev, PullTracker.isAtTop(mContent))) {
				mRefreshing = true;
				setHeader(mTracker.getThreshold(), R.string.pull_refreshing);
				if (mOnRefreshListener != null) {
					// Called from touch dispatch on the UI thread. The listener must eventually
					// lead to notifyRefreshComplete, or pulling stays disabled.
					mOnRefreshListener.onRefresh();
				}
			} else {
				int d = mTracker.getDistance();
				// The header follows the live distance, which is half the finger travel. For
				// example, with a 120px threshold, 200px of travel gives 100px and pull_down, and
				// 240px gives 120px and pull_release. A distance of 0 after up, cancel or a start
				// away from the top collapses the header.
				setHeader(d, d >= mTracker.getThreshold() ? R.string.pull_release : R.string.pull_down);
			}
		}
		// Runs for every event, refreshing or not, and the event is never consumed here, so the
		// children receive every touch.
		reportMove(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void reportMove(MotionEvent ev) {
		float y = ev.getY();
		// The down position is the baseline. Moves no larger than the touch slop from the last
		// reported point are ignored, so jitter fires no callbacks.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = y;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mOnMoveListener != null
				&& Math.abs(y - mLastY) > mTouchSlop) {
			// A larger y means the finger moved down. For example, with slop 8, last 100 and y
			// 110, onPullDown fires, and so does onZeroPositionDown if the content is at its top;
			// the baseline then becomes 110.
			if (y > mLastY) {
				mOnMoveListener.onPullDown();
				if (PullTracker.isAtTop(mContent)) {
					mOnMoveListener.onZeroPositionDown();
				}
			} else {
				mOnMoveListener.onPullUp();
			}
			mLastY = y;
		}
	}

	private void setHeader(int height, int textRes) {
		// Text is set only for a visible header, so collapsing to 0 keeps the last text.
		if (height > 0) {
			mHeader.setText(textRes);
		}
		// Layout is requested only on a real change, which avoids a relayout for every move with
		// an unchanged distance.
		if (mHeader.getLayoutParams().height != height) {
			mHeader.getLayoutParams().height = height;
			mHeader.requestLayout();
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnItemClickListener extends AdapterView.OnItemClickListener {
	}

	public interface OnItemLongClickListener extends AdapterView.OnItemLongClickListener {
	}

	/**
	 * Receives direction changes larger than the touch slop, whether or not a refresh is running.
	 */
	public interface OnMoveListener {
		void onPullDown();

		void onPullUp();

		void onZeroPositionDown();
	}
}
