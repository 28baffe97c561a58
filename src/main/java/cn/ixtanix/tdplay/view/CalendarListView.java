package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.ixtanix.tdplay.utils.ScreenInfo;

/**
 * ListView with pinned sections: while a section's rows scroll under the top, the title view the
 * adapter gives for that section (getTitleView of the section row's list position, header views
 * included) is drawn at the top, below the top padding. Adapters that are no
 * PinnedSectionListAdapter are shown as a plain list.
 */
public class CalendarListView extends ListView {

	protected PinnedSectionListAdapter mPinnedAdapter;
	private boolean mShadowVisible = true;
	private final Paint mShadowPaint = new Paint();
	private final int mShadowHeight;

	public CalendarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShadowPaint.setColor(0x33000000);
		mShadowHeight = ScreenInfo.dip2px(context, 3);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	public void setShadowVisible(boolean visible) {
		mShadowVisible = visible;
		invalidate();
	}

	/** List position of the section row whose title is pinned now, or -1 when none is. */
	private int findPinnedPosition() {
		if (mPinnedAdapter == null) {
			return -1;
		}
		int first = getFirstVisiblePosition();
		int headers = getHeaderViewsCount();
		for (int p = first; p >= headers; p--) {
			int i = p - headers;
			if (i < mPinnedAdapter.getCount()
					&& mPinnedAdapter.isItemViewTypePinned(mPinnedAdapter.getItemViewType(i))) {
				// A section row still wholly in view needs no pinned copy.
				View top = getChildAt(0);
				return p == first && top != null && top.getTop() >= getPaddingTop() ? -1 : p;
			}
		}
		return -1;
	}

	/** Height the pinned title is laid out at; 0 = its own height. */
	protected int getPinnedHeight(View title) {
		return 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int p = findPinnedPosition();
		View title = p < 0 ? null : mPinnedAdapter.getTitleView(p);
		if (title == null) {
			return;
		}
		int h = getPinnedHeight(title);
		if (title.getWidth() == 0 || title.isLayoutRequested()) {
			title.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			title.layout(0, 0, title.getMeasuredWidth(), title.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(0, getPaddingTop());
		title.draw(canvas);
		if (mShadowVisible) {
			canvas.drawRect(0, title.getHeight(), getWidth(), title.getHeight() + mShadowHeight, mShadowPaint);
		}
		canvas.restore();
	}

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);

		View getTitleView(int position);
	}
}
