/*
 * Tests for choosing seats follow the app's path: project page, RegionActivity venue map,
 * SeatActivity seat grid of one stand, OrderConfirmChooseSeatActivity, and AliPayActivity. Each
 * next activity is built from the intent the previous one started. Tap positions are derived from
 * data: standPoint turns venue-picture pixels into view pixels, and tapSeat turns a seat's grid x
 * and y into the middle of its cell. Seat rows come from the server's "seats" table as live
 * objects, so tests that change a seat's state restore it in finally. RegionActivity.selectedList
 * and performanceMaxSum are static, shared across both stands' screens.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import cn.ixtanix.tdplay.activity.AliPayActivity;
import cn.ixtanix.tdplay.activity.OrderConfirmChooseSeatActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.activity.RegionActivity;
import cn.ixtanix.tdplay.activity.SeatActivity;
import cn.ixtanix.tdplay.activity.SelectCouponsActivity;
import cn.ixtanix.tdplay.activity.choose_seat.RegionLocation;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.view.RegionView;
import cn.ixtanix.tdplay.view.SeatView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing seats: the venue map and its stands, the seat map of a stand, the seat order. */
public class SeatTest extends AppTestBase {
	/**
	 * The seat state value that counts as free in seatsOf; any other value is treated as taken,
	 * and tests restore seats to it.
	 */
	static final int FREE = 2;

	// ------------------------------------------------------------------ jobs

	@Test
	public void regionMapDrawsTheStandsAndATapOpensTheStandsSeats() {
		RegionActivity region = openRegion("13800000000", "123456");
		assertEquals("选择区域", text(region, R.id.tv_header_title));
		assertTrue(text(region, R.id.time_text).endsWith("19:30"));
		LinearLayout legend = (LinearLayout) region.findViewById(R.id.priceAndColor);
		assertEquals("380", text(legend.getChildAt(0), R.id.price_value1));
		assertEquals("880", text(legend.getChildAt(0), R.id.price_value3));
		RegionView map = regionView(region);
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// One path per stand; the count is read from the shadow canvas's paint history.
		assertEquals(3, drawn.getPathPaintHistoryCount());
		RectF outline = new RectF();
		drawn.getDrawnPath(0).computeBounds(outline, true);
		float[] a = standPoint(map, 100, 60);
		float[] b = standPoint(map, 300, 160);
		// Equal only because the picture is drawn centred at its own size; a scaled drawing would
		// give other bounds.
		assertEquals(new RectF(a[0], a[1], b[0], b[1]), outline);

		// dragged 100 to the right, the right end of A is where B was
		float[] from = standPoint(map, 300, 200);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, from[0] + 100, from[1], 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, from[0] + 100, from[1], 0));
		// A down-move-up sequence counts as a drag, not a tap on a stand.
		assertNull(shadowOf(region).getNextStartedActivity());
		// 290 lies inside A's 100..300 span. After the 100 px drag that point sits 100 px further
		// right, so the tap goes at 390.
		tap(map, standPoint(map, 290 + 100, 110));
		Intent seats = shadowOf(region).getNextStartedActivity();
		assertEquals(SeatActivity.class.getName(), seats.getComponent().getClassName());
		assertEquals(110000, seats.getIntExtra("cityid", 0));
		assertEquals(101L, seats.getLongExtra("changCiId", 0));
		assertEquals(7001L, seats.getLongExtra("kanTaiId", 0));
		// The intent carries city, session and stand ids and the stand's name, which SeatActivity
		// uses to load the grid.
		assertEquals("A区", seats.getStringExtra("kanTaiName"));
	}

	@Test
	public void aSoldOutStandSaysSoAndOpensNothing() {
		// The list holds the store's own seat objects, so setting state 4 on them marks every seat
		// of stand C as not free on the server.
		List<JsonObject> standC = seatsOf(7003);
		List<Integer> before = new ArrayList<Integer>();
		for (JsonObject seat : standC) {
			before.add(seat.get("state").getAsInt());
			seat.addProperty("state", 4);
		}
		try {
			RegionActivity region = openRegion("13800000000", "123456");
			RegionView map = regionView(region);
			// The map must be drawn before a tap counts, as the next test shows.
			map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
			tap(map, standPoint(map, 310, 230));
			// The toast names the stand and says it has no seats left; no seat screen opens.
			assertEquals("C区(该看台已经没有可以销售的座位，请选择其他看台！)", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(region).getNextStartedActivity());
		} finally {
			// Restores each seat by index. The same list and order are reused, so each seat gets
			// back its own state.
			for (int i = 0; i < standC.size(); i++) {
				standC.get(i).addProperty("state", before.get(i));
			}
		}
	}

	/** Tapping a stand on the venue map before the map has been drawn is ignored: no crash, nothing opens. */
	@Test
	public void aTapBeforeTheMapIsDrawnIsIgnored() {
		RegionActivity region = openRegion("13800000000", "123456");
		RegionView map = regionView(region);
		// No draw call here; the tap must neither crash nor open the stand's seats.
		tap(map, standPoint(map, 200, 110));
		assertNull(shadowOf(region).getNextStartedActivity());
	}

	@Test
	public void seatsAreSelectedAndUnselectedButTakenSeatsAreNot() {
		// Stand A is opened by tapping inside its outline at picture point 200,110.
		SeatActivity seats = openStand("13800000000", "123456", 7001, 200, 110);
		assertEquals("您已进入“A区”!", ShadowToast.getTextOfLatestToast());
		assertEquals("380", text(seats, R.id.tvPriceValue));
		SeatView map = seatView(seats);
		List<JsonObject> free = seatsOf(7001, true);
		tapSeat(map, 7001, free.get(0));
		assertEquals("380.00", text(seats, R.id.total_price));
		assertEquals("(1张)", text(seats, R.id.total_num));
		// The chosen seat is recorded in the static selectedList by its store id.
		assertEquals(free.get(0).get("id").getAsLong(), RegionActivity.selectedList.get(0).id);
		// Tapping a selected seat again unselects it and the count falls back to 0.
		tapSeat(map, 7001, free.get(0));
		assertEquals("(0张)", text(seats, R.id.total_num));
		tapSeat(map, 7001, free.get(1));
		// Opens the panel of chosen seats; each row shows row and seat number.
		seats.findViewById(R.id.show_price_view).performClick();
		View row = ((ViewGroup) seats.findViewById(R.id.choosen_seat_view)).getChildAt(0);
		assertEquals(free.get(1).get("rowNumber").getAsString() + "排" + free.get(1).get("seatNumber").getAsString() + "号",
				text(row, R.id.paihao_text));
		// The close icon on a chosen-seat row unselects it, like tapping the seat again.
		row.findViewById(R.id.ivClose).performClick();
		assertEquals("(0张)", text(seats, R.id.total_num));
		// A taken seat does not respond to taps, so the count stays 0 and the static list ends
		// empty.
		tapSeat(map, 7001, seatsOf(7001, false).get(0));
		assertEquals("(0张)", text(seats, R.id.total_num));
		assertTrue(RegionActivity.selectedList.isEmpty());
	}

	@Test
	public void seatsOfTwoStandsAreTotalledTogether() {
		RegionActivity region = openRegion("13800000000", "123456");
		SeatActivity standA = openStand(region, 7001, 200, 110);
		tapSeat(seatView(standA), 7001, seatsOf(7001, true).get(0));
		// The first stand's screen is finished, but selectedList is static and keeps its seat.
		standA.finish();
		SeatActivity standB = openStand(region, 7002, 420, 110);
		tapSeat(seatView(standB), 7002, seatsOf(7002, true).get(0));
		assertEquals("(2张)", text(standB, R.id.total_num));
		// Both stands are counted: 380 for the A seat plus 580 for the B seat gives 960.00.
		assertEquals("960.00", text(standB, R.id.total_price));
	}

	@Test
	public void submittingTheSeatOrderCreatesItAndHoldsTheSeats() throws Exception {
		// Uses the second account, so the order is stored under user 1002.
		SeatActivity seats = openStand("13900000000", "654321", 7002, 420, 110);
		SeatView map = seatView(seats);
		List<JsonObject> chosen = seatsOf(7002, true).subList(0, 2);
		for (JsonObject seat : chosen) {
			tapSeat(map, 7002, seat);
		}
		seats.findViewById(R.id.confirm_order).performClick();
		idleUntil(() -> shadowOf(seats).peekNextStartedActivity() != null);
		Intent next = shadowOf(seats).getNextStartedActivity();
		// Seat ids are passed comma-joined, in the order the seats were tapped.
		assertEquals(chosen.get(0).get("id").getAsString() + "," + chosen.get(1).get("id").getAsString(), next.getStringExtra("seat_ids"));
		OrderConfirmChooseSeatActivity confirm = Robolectric.buildActivity(OrderConfirmChooseSeatActivity.class, next).setup().get();
		idleUntil(() -> text(confirm, R.id.tvProjectnum).length() > 0); // the answer, not the cache miss before it
		assertEquals("数量：2张", text(confirm, R.id.tvProjectnum));
		assertEquals(2, ((ViewGroup) confirm.findViewById(R.id.seat_add_view)).getChildCount());
		assertEquals(chosen.get(0).get("rowNumber").getAsString() + "排" + chosen.get(0).get("seatNumber").getAsString() + "号",
				text(((ViewGroup) confirm.findViewById(R.id.seat_add_view)).getChildAt(0), R.id.tv_seat_name));
		assertEquals("您还没有收货地址", text(confirm, R.id.tv_delieve_name));
		confirm.findViewById(R.id.so_btn4).performClick();
		// Picking electronic tickets shows the fields for the ticket holder's name and phone.
		idleUntil(() -> confirm.findViewById(R.id.electronic_ticket_view).getVisibility() == View.VISIBLE);
		((EditText) confirm.findViewById(R.id.electronic_name)).setText("周末看戏");
		((EditText) confirm.findViewById(R.id.electronic_phone)).setText("13900000000");
		int orders = server().store.table("orders").size();
		View submit = confirm.findViewById(R.id.btnOrderConfirmSubmit);
		// While the store's monitor is held the server cannot answer. The main looper is idled ten
		// times over about 300 ms, so a re-enable posted meanwhile would be seen. The button
		// staying disabled shows a second click cannot submit again.
		synchronized (server().store) { // the server can't answer yet: submit stays blocked
			submit.performClick();
			for (int i = 0; i < 10; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(30);
			}
			assertFalse(submit.isEnabled());
		}
		// Once the lock is released the answer arrives and the confirm screen starts payment.
		idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		// The new order is the row appended at the old table size.
		JsonObject order = server().store.table("orders").get(orders).getAsJsonObject();
		assertEquals("1002", order.get("userid").getAsString());
		assertEquals(2, order.get("count").getAsInt());
		// Two B seats at 580 each give 1160.
		assertEquals(1160.0, order.get("Amount").getAsDouble(), 0.001);
		assertFalse(order.get("IsPay").getAsBoolean());
		for (JsonObject seat : chosen) {
			assertNotEquals(FREE, seat.get("state").getAsInt());
			// Each chosen seat is held by the new order: not free, and linked by orderid.
			assertEquals(order.get("id"), seat.get("orderid"));
		}
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
		AliPayActivity alipay = Robolectric.buildActivity(AliPayActivity.class, pay).setup().get();
		idleUntil(alipay::isFinishing);
		// The payment screen finishes itself without the result code 1000 and reports the payment
		// as not done.
		assertNotEquals(1000, shadowOf(alipay).getResultCode());
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		// the held seats are taken for the next order
		seats.findViewById(R.id.confirm_order).performClick();
		// The refusal clears the selection and shows the toast; nothing is started.
		idleUntil(() -> "(0张)".equals(text(seats, R.id.total_num)));
		assertEquals("您所选择的座位存在已被人购买的，请重新选择其它!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(seats).getNextStartedActivity());
	}

	@Test
	public void seatOrderByCourierWithACouponAndAnInvoice() {
		// A coupon not tied to any user, with code SEAT30 worth 30, is added to the store before
		// the order begins.
		JsonObject coupon = new JsonObject();
		for (String[] f : new String[][] {{"id", "SEAT30"}, {"couponNo", "SEAT30"}, {"userid", ""}, {"couponName", "选座立减券"},
				{"couponsPrice", "30"}, {"orderNo", "0"}, {"discountStatus", "未使用"}}) {
			coupon.addProperty(f[0], f[1]);
		}
		server().store.table("coupons").add(coupon);
		SeatActivity seats = openStand("13800000000", "123456", 7001, 200, 110);
		JsonObject seat = seatsOf(7001, true).get(0);
		tapSeat(seatView(seats), 7001, seat);
		seats.findViewById(R.id.confirm_order).performClick();
		idleUntil(() -> shadowOf(seats).peekNextStartedActivity() != null);
		OrderConfirmChooseSeatActivity confirm = Robolectric
				.buildActivity(OrderConfirmChooseSeatActivity.class, shadowOf(seats).getNextStartedActivity()).setup().get();
		idleUntil(() -> text(confirm, R.id.tvProjectnum).length() > 0); // the answer, not the cache miss before it
		// The delivery section is visible; its address is kept to compare with the stored order.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.deliever_view).getVisibility());
		String address = text(confirm, R.id.address);

		confirm.findViewById(R.id.youhuiquan_view).performClick();
		Intent choose = shadowOf(confirm).getNextStartedActivity();
		SelectCouponsActivity coupons = Robolectric.buildActivity(SelectCouponsActivity.class, choose).setup().get();
		ListView list = ((PullDownView) coupons.findViewById(R.id.pull_down_view)).getListView();
		// the coupon is added by its code, and the list is asked for again for these seats
		coupons.findViewById(R.id.btn_header_right).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_coupon)).setText("SEAT30");
		int before = list.getAdapter().getCount();
		dialog.findViewById(R.id.btn_submit).performClick();
		idleUntil(() -> list.getAdapter().getCount() > before);
		// Picks the last data row, above any footer rows, which is the coupon just added.
		list.getOnItemClickListener().onItemClick(list, null, list.getAdapter().getCount() - list.getFooterViewsCount() - 1, 0);
		// Hands the coupon screen's result back to the confirm screen as if it had returned.
		shadowOf(confirm).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		idleUntil(() -> text(confirm, R.id.youhuiquan_name).equals("选座立减券"));
		// The order total is the seat price plus 10, minus the coupon's 30. For example, a
		// seatValue of 380 gives 360.
		float total = seat.get("seatValue").getAsFloat() + 10 - 30;
		assertEquals(total, Float.parseFloat(text(confirm, R.id.tv_order_price)), 0.001);

		confirm.findViewById(R.id.choose_fapiao).performClick();
		ViewGroup invoice = (ViewGroup) confirm.findViewById(R.id.fapiao_company_view);
		((EditText) invoice.getChildAt(0).findViewById(R.id.etBillItem)).setText("今天玩什么科技");
		int orders = server().store.table("orders").size();
		confirm.findViewById(R.id.btnOrderConfirmSubmit).performClick();
		// The order is checked in the store, not on screen, once a new row appears.
		idleUntil(() -> server().store.table("orders").size() > orders);
		JsonObject order = server().store.table("orders").get(orders).getAsJsonObject();
		assertEquals(total, order.get("Amount").getAsFloat(), 0.001);
		assertEquals("SEAT30", order.get("couponNo").getAsString());
		assertEquals("今天玩什么科技", order.get("invoice").getAsString());
		assertEquals(address, order.get("FullAdd").getAsString());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void noMoreSeatsThanTheSessionAllows() {
		SeatActivity seats = openStand("13800000000", "123456", 7001, 200, 110);
		SeatView map = seatView(seats);
		// The session allows at most six seats per order, a value held in a static field.
		assertEquals(6, RegionActivity.performanceMaxSum);
		List<JsonObject> free = seatsOf(7001, true);
		// Seven taps: the seventh is refused with the per-order limit toast and the count stays at
		// 6.
		for (int i = 0; i < 7; i++) {
			tapSeat(map, 7001, free.get(i));
		}
		assertEquals("(6张)", text(seats, R.id.total_num));
		assertEquals("每单最多选择6个座位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void standHitTestingFollowsTheScaledAndMovedOutline() {
		// The first corner is repeated, so the outline is a closed ring.
		List<RegionLocation> square = new ArrayList<RegionLocation>();
		for (float[] p : Arrays.asList(new float[] {100, 60}, new float[] {300, 60}, new float[] {300, 160},
				new float[] {100, 160}, new float[] {100, 60})) {
			RegionLocation l = new RegionLocation();
			l.x = p[0];
			l.y = p[1];
			square.add(l);
		}
		// With no offset and a divisor of 1, the picture rectangle itself is tested: 200,110 is
		// inside and 320,110 is outside.
		assertTrue(RegionView.isPointInPolygon2(200, 110, 0, 0, 1, square));
		assertFalse(RegionView.isPointInPolygon2(320, 110, 0, 0, 1, square));
		// drawn at half size, moved by (-20, 10): the outline covers 30..130 × 40..90
		assertTrue(RegionView.isPointInPolygon2(40, 85, -20, 10, 2, square));
		// Worked: 100/2−20=30, 300/2−20=130, 60/2+10=40 and 160/2+10=90. So x 40 is inside and x
		// 140 is outside.
		assertFalse(RegionView.isPointInPolygon2(140, 85, -20, 10, 2, square));
	}

	@Test
	public void aSeatTakenAfterTheConfirmationIsRefusedOnSubmit() {
		// Stand C is opened by tapping picture point 310,230.
		SeatActivity seats = openStand("13800000000", "123456", 7003, 310, 230);
		JsonObject seat = seatsOf(7003, true).get(0);
		tapSeat(seatView(seats), 7003, seat);
		seats.findViewById(R.id.confirm_order).performClick();
		idleUntil(() -> shadowOf(seats).peekNextStartedActivity() != null);
		OrderConfirmChooseSeatActivity confirm = Robolectric
				.buildActivity(OrderConfirmChooseSeatActivity.class, shadowOf(seats).getNextStartedActivity()).setup().get();
		idleUntil(() -> text(confirm, R.id.tvProjectnum).length() > 0); // the answer, not the cache miss before it
		// The seat becomes taken in the store after the confirm screen has loaded, as if someone
		// else bought it.
		seat.addProperty("state", 4);
		try {
			int orders = server().store.table("orders").size();
			confirm.findViewById(R.id.btnOrderConfirmSubmit).performClick();
			idleUntil(() -> "您所选择的座位存在已被人购买的，请重新选择其它!".equals(ShadowToast.getTextOfLatestToast()));
			// The button is enabled again after the refusal, so the user can choose again; no
			// order row is added.
			assertTrue(confirm.findViewById(R.id.btnOrderConfirmSubmit).isEnabled());
			assertEquals(orders, server().store.table("orders").size());
		} finally {
			// The seat was free when picked, so it is set back to FREE.
			seat.addProperty("state", FREE);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in, opens project 1 and its seat choice as the project page does. */
	static RegionActivity openRegion(String account, String password) {
		logIn(account, password);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectContentActivity.class);
		intent.putExtra("id", "1");
		ProjectContentActivity project = Robolectric.buildActivity(ProjectContentActivity.class, intent).setup().get();
		// The buy area becomes visible once the project has loaded, and the seat choice needs that
		// data.
		idleUntil(() -> project.findViewById(R.id.buy_view).getVisibility() == View.VISIBLE);
		// Drains every start queued so far, so the next pop is the region intent from the click
		// below.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// forget what was started before
		}
		project.findViewById(R.id.pro_choose).performClick();
		// Read from the application's shadow, which records starts from any activity.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		RegionActivity region = Robolectric.buildActivity(RegionActivity.class, next).setup().get();
		// standPoint uses the map's width and height, so the map must be added and laid out first.
		idleUntil(() -> ((ViewGroup) region.findViewById(R.id.rlRegionView)).getChildCount() > 0 && regionView(region).getWidth() > 0);
		return region;
	}

	/** Opens the seat map of a stand by tapping the venue map at (x, y) in picture pixels. */
	static SeatActivity openStand(String account, String password, long standId, float x, float y) {
		return openStand(openRegion(account, password), standId, x, y);
	}

	static SeatActivity openStand(RegionActivity region, long standId, float x, float y) {
		RegionView map = regionView(region);
		// Draws first, because a tap before drawing is ignored.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		tap(map, standPoint(map, x, y));
		Intent intent = shadowOf(region).getNextStartedActivity();
		// A wrong tap point fails here, naming the stand, rather than later in the seat checks.
		assertEquals(standId, intent.getLongExtra("kanTaiId", 0));
		SeatActivity seats = Robolectric.buildActivity(SeatActivity.class, intent).setup().get();
		// The SeatView is added after the stand's seats load; seatView returns null until then.
		idleUntil(() -> seatView(seats) != null && seatView(seats).getWidth() > 0);
		return seats;
	}

	static RegionView regionView(RegionActivity region) {
		// Assumes the map is the first child of the container; openRegion waits for it.
		return (RegionView) ((ViewGroup) region.findViewById(R.id.rlRegionView)).getChildAt(0);
	}

	static SeatView seatView(SeatActivity seats) {
		// Scans all children, because the SeatView is not at a fixed position in the root; returns
		// null when it is absent.
		ViewGroup root = (ViewGroup) seats.findViewById(R.id.seatRootView);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof SeatView) {
				return (SeatView) root.getChildAt(i);
			}
		}
		return null;
	}

	/** Where a point of the venue picture is on the map (the picture drawn centred, at its own size). */
	static float[] standPoint(RegionView map, float x, float y) {
		// Centring leaves half the spare space on each side. For example, a 1000 px view with a
		// 600 px picture puts picture x 100 at 200 + 100 = 300.
		return new float[] {(map.getWidth() - map.getDrawable().getIntrinsicWidth()) / 2f + x,
				(map.getHeight() - map.getDrawable().getIntrinsicHeight()) / 2f + y};
	}

	/** Taps the middle of a seat's cell: the stand's seat grid fills the view, square cells. */
	static void tapSeat(SeatView map, long standId, JsonObject seat) {
		// The grid's extent covers every seat of the stand, free or taken, because cells are laid
		// out over the whole stand.
		int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE, maxx = 0, maxy = 0;
		for (JsonObject s : seatsOf(standId)) {
			minx = Math.min(minx, s.get("x").getAsInt());
			miny = Math.min(miny, s.get("y").getAsInt());
			maxx = Math.max(maxx, s.get("x").getAsInt());
			maxy = Math.max(maxy, s.get("y").getAsInt());
		}
		// Square cells take the smaller of width per column and height per row. For example, x
		// from 1 to 20 in a 1000 px wide view gives 50 px cells, and a seat at x 3 is tapped at
		// (3−1+0.5)×50 = 125.
		float size = Math.min(map.getWidth() / (float) (maxx - minx + 1), map.getHeight() / (float) (maxy - miny + 1));
		tap(map, new float[] {(seat.get("x").getAsInt() - minx + 0.5f) * size, (seat.get("y").getAsInt() - miny + 0.5f) * size});
	}

	static void tap(View v, float[] p) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart, with no move, so the view treats it as a tap,
		// not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
	}

	static List<JsonObject> seatsOf(long standId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		// Returns the store's own objects, so changing a returned seat changes the server's data
		// directly.
		for (JsonElement e : server().store.table("seats")) {
			if (e.getAsJsonObject().get("standid").getAsLong() == standId) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	/** The stand's seats that are free (or taken) now. */
	static List<JsonObject> seatsOf(long standId, boolean free) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject seat : seatsOf(standId)) {
			// Only the FREE state counts as free; every other state is grouped as taken.
			if ((seat.get("state").getAsInt() == FREE) == free) {
				r.add(seat);
			}
		}
		return r;
	}

	/**
	 * Reads a TextView of an activity; an id that is missing or of another type throws.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same for views inside a row or legend item, searched from that view down.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
