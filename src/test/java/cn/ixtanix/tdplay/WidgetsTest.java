/*
 * Builds shared widgets on a bare activity and drives them the way a screen would, using synthetic
 * touch events, explicit measure, layout and draw, and direct clicks. Each listener records its
 * calls in a list, so the tests check both how many calls were made and in what order.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.view.CalendarListView;
import cn.ixtanix.tdplay.view.SelectDialog;

/** Rules the shared widgets give the screens: pull threshold, pinned section title, dialog callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void pullPastThresholdRefreshesOnceUntilComplete() {
		final List<String> calls = new ArrayList<String>();
		PullDownView view = new PullDownView(activity, null) {
			{
				// onFinishInflate is protected and never runs for a view built in code, so the
				// subclass's initializer calls it to finish setting up the view.
				onFinishInflate();
			}
		};
		view.setOnRefreshListener(new PullDownView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}
		});
		// The threshold is 60dp converted to pixels.
		int threshold = ScreenInfo.dip2px(activity, 60);
		drag(view, threshold); // pulls half the finger travel: short of the threshold
		assertEquals(0, calls.size());
		// A travel of 2t+10 pulls t+5 pixels, just past the threshold t.
		drag(view, 2 * threshold + 10);
		assertEquals(1, calls.size());
		// While a refresh is running further pulls are ignored until notifyRefreshComplete.
		drag(view, 3 * threshold); // still refreshing
		assertEquals(1, calls.size());
		view.notifyRefreshComplete();
		drag(view, 3 * threshold);
		assertEquals(2, calls.size());
	}

	@Test
	public void pinnedTitleIsTheSectionAboveTheFirstVisibleRow() {
		CalendarListView list = new CalendarListView(activity, null);
		list.addHeaderView(row("header"));
		SectionAdapter adapter = new SectionAdapter();
		list.setAdapter(adapter);
		// list positions: 0 header, 1 section A, 2-5 rows of A, 6 section B, 7-10 rows of B
		int[][] cases = { { 0, -1 }, { 1, -1 }, { 3, 1 }, { 6, -1 }, { 8, 6 } };
		// Each case pairs the first visible list position with the title position expected, -1
		// meaning none. Positions are adapter positions plus one for the header, so {3, 1} is row
		// a2 under section A at list position 1. A section at the top, or the header, needs no
		// pinned title.
		for (int[] c : cases) {
			list.setSelection(c[0]);
			// Reset before each pass so that only this pass's request counts.
			adapter.titlePosition = -1;
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
			// At 150px and 50px rows, three rows are visible.
			list.layout(0, 0, 480, 150);
			list.draw(new Canvas(Bitmap.createBitmap(480, 150, Bitmap.Config.ARGB_8888)));
			assertEquals("first visible " + c[0], c[1], adapter.titlePosition);
		}
	}

	@Test
	public void selectDialogCallsOnDismissOnlyForCancel() {
		final List<String> calls = new ArrayList<String>();
		SelectDialog.OnDialogClickListener listener = new SelectDialog.OnDialogClickListener() {
			@Override
			public void onFirstSel() {
				calls.add("first");
			}

			@Override
			public void onSecondSel() {
				calls.add("second");
			}

			@Override
			public void onDismiss() {
				calls.add("dismiss");
			}
		};
		SelectDialog dialog = new SelectDialog(activity, R.style.custom_dialog_style);
		dialog.setDialogData("男", "女");
		dialog.setOnDialogClickListener(listener);
		dialog.show();
		dialog.findViewById(R.id.tv_select_second).performClick();
		// Picking an option closes the dialog without calling onDismiss.
		assertFalse(dialog.isShowing());
		dialog.show();
		dialog.findViewById(R.id.tv_select_cancel).performClick();
		// Only the cancel tap added "dismiss", after "second".
		assertEquals("[second, dismiss]", calls.toString());
	}

	private static void drag(View view, float travel) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// A DOWN at y 10, two MOVEs at half and full travel, then an UP; a travel of 100 gives y
		// values 10, 60, 110, 110.
		float[] ys = { 10, 10 + travel / 2, 10 + travel, 10 + travel };
		for (int i = 0; i < actions.length; i++) {
			// All events share one down time and are 10ms apart.
			MotionEvent ev = MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private TextView row(String text) {
		TextView row = new TextView(activity);
		row.setText(text);
		// A fixed 50px height keeps the row positions predictable.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		return row;
	}

	/** Two sections of four rows; remembers the position it was last asked a title for. */
	private class SectionAdapter extends ArrayAdapter<String> implements CalendarListView.PinnedSectionListAdapter {
		/**
		 * -1 means no title has been requested.
		 */
		int titlePosition = -1;

		SectionAdapter() {
			// The resource id 0 is never read because getView builds every row.
			super(activity, 0, new String[] { "A", "a1", "a2", "a3", "a4", "B", "b1", "b2", "b3", "b4" });
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Items starting with an upper-case letter are section rows, type 1, which
			// isItemViewTypePinned marks as pinned.
			return Character.isUpperCase(getItem(position).charAt(0)) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return row(getItem(position));
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

		@Override
		public View getTitleView(int position) {
			titlePosition = position;
			return row("title");
		}
	}
}
