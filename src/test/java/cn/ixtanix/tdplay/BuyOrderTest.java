/*
 * Drives the seatless buy flow end to end against the shared replacement server: the buy screen,
 * the order confirmation screen, coupons, order codes, event sign-ups and the pay screens. Each
 * test opens screens with real intents, acts on their views, then reads the server's in-memory
 * store to check what the app actually sent. Helpers chain in a fixed order: buyScreen goes
 * through the project page, confirmScreen opens the confirmation directly, and submit clicks
 * submit and returns the newest order row. Started activities are not run by Robolectric, so tests
 * build them from the captured intent and pass their results back by hand.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.ixtanix.tdplay.activity.AliPayActivity;
import cn.ixtanix.tdplay.activity.GoodRegesiterActivity;
import cn.ixtanix.tdplay.activity.OrderActivity;
import cn.ixtanix.tdplay.activity.OrderConfirmActivity;
import cn.ixtanix.tdplay.activity.OrderConfirmVerCodeActivity;
import cn.ixtanix.tdplay.activity.ProjectBuyNewActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.activity.ProjectVerCodeActivity;
import cn.ixtanix.tdplay.activity.RegistrationOrderActivity;
import cn.ixtanix.tdplay.activity.SelectCouponsActivity;
import cn.ixtanix.tdplay.activity.UnionPayActivity;
import cn.ixtanix.tdplay.activity.WapPayActivity;
import cn.ixtanix.tdplay.fragment.OrderFragmentMai;
import cn.ixtanix.tdplay.model.PayMethod;
import cn.ixtanix.tdplay.parser.OrderResultParser;
import cn.ixtanix.tdplay.pull.refresh.PullDownView;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.view.AddCouponDialog;

/** Buying without seats from the buy screen: sessions, prices, counts, order confirmation, coupons, order creation. */
public class BuyOrderTest extends AppTestBase {

	/**
	 * Runs after the base class resets the store, so every test starts logged in on fresh seed
	 * data.
	 */
	@Before
	public void logIn() {
		// Logs in with the same phone account that BuyTest uses, so both test classes see the same
		// seeded user.
		logIn(BuyTest.PHONE, "123456");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the whole reply as a single token: the "\A" delimiter only matches at the start of
	 * input. An empty reply makes next() throw NoSuchElementException.
	 */
	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** The buy screen as the project page's buy button opens it. */
	static ProjectBuyNewActivity buyScreen(int projectId) {
		// The project page gets its id as a String extra, while the other screens here take
		// numeric extras.
		Intent open = new Intent().putExtra("id", String.valueOf(projectId)).putExtra("chat", 0);
		ProjectContentActivity page = BuyTest.start(ProjectContentActivity.class, open);
		// An empty title means the project has not loaded yet; the buy button is only clicked
		// after the title arrives.
		idleUntil(() -> text(page, R.id.pro_title).length() > 0);
		page.findViewById(R.id.pro_ticket).performClick();
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(ProjectBuyNewActivity.class.getName(), buy.getComponent().getClassName());
		// Builds the buy screen from the very intent the page started, so it receives the same
		// extras the app would pass.
		return Robolectric.buildActivity(ProjectBuyNewActivity.class, buy).setup().get();
	}

	/**
	 * Returns one row of a tile container. getChildAt gives null past the last row, so a wrong row
	 * index shows up later as a NullPointerException.
	 */
	static ViewGroup tile(Activity a, int listId, int row) {
		return (ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(row);
	}

	static OrderConfirmActivity confirmScreen(long priceId, int sum) {
		OrderConfirmActivity a = BuyTest.start(OrderConfirmActivity.class,
				new Intent().putExtra("priceid", priceId).putExtra("buysum", sum));
		// The project name is filled in from the server's reply, so waiting for it means the price
		// and order details are loaded.
		idleUntil(() -> text(a, R.id.tvProjectName).length() > 0);
		return a;
	}

	/**
	 * Records the order count before clicking, so a reply that creates nothing makes idleUntil
	 * fail instead of returning a stale row.
	 */
	static JsonObject submit(OrderConfirmActivity a) {
		int before = server().store.table("orders").size();
		a.findViewById(R.id.btnOrderConfirmSubmit).performClick();
		idleUntil(() -> server().store.table("orders").size() > before);
		// The second wait, for the submit button to be enabled again, lets the screen finish
		// handling the reply before the caller reads the activities it started.
		idleUntil(() -> a.findViewById(R.id.btnOrderConfirmSubmit).isEnabled());
		JsonObject last = null;
		// The table is appended to, so its last row is the order this submit created.
		for (JsonElement e : server().store.table("orders")) {
			last = e.getAsJsonObject();
		}
		return last;
	}

	static double price(int id) {
		// Reads the seed price from the field "p", so expected totals follow the seed instead of
		// repeating its number.
		return server().store.byId("prices", id).get("p").getAsDouble();
	}

	// ---- jobs

	@Test
	public void buyScreenChoosesPriceAndCountAndOpensTheOrderConfirmation() throws Exception {
		ProjectBuyNewActivity a = buyScreen(5);
		assertEquals("话剧《雷雨》", text(a, R.id.tvProjectName));
		// Row 0 of the price tiles, child 1, is price 1012; the next-screen intent below asserts
		// that id.
		tile(a, R.id.choosePriceLinear, 0).getChildAt(1).performClick();
		a.findViewById(R.id.btn_add).performClick();
		a.findViewById(R.id.btn_add).performClick();
		// The count starts at 1: two clicks on add give 3.
		assertEquals("3", text(a, R.id.text_num));
		// The screen formats the total with two decimals, so 3 × price(1012) is formatted the same
		// way before comparing.
		assertEquals(String.format("%.2f", 3 * price(1012)), text(a, R.id.text_total_price));
		a.findViewById(R.id.next_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1012L, next.getLongExtra("priceid", 0));
		assertEquals(3, next.getIntExtra("buysum", 0));
	}

	@Test
	public void priceNotOnSaleOpensArrivalRegistrationAndItsSessionIsRefused() throws Exception {
		ProjectBuyNewActivity a = buyScreen(5);
		// Row 1 of the session tiles is refused with a toast, and the selection stays where it
		// was.
		tile(a, R.id.chooseTimeLinear, 1).getChildAt(1).performClick(); // the seed's session that can't be sold
		assertEquals("该场次不可售", ShadowToast.getTextOfLatestToast());
		// Tile 0 is price 1063, which opens arrival registration instead of adding to the order;
		// its id is passed on as a String.
		tile(a, R.id.choosePriceLinear, 0).getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodRegesiterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1063", next.getStringExtra("priceId"));
	}

	@Test
	public void pullingTheBuyScreenReloadsTheProject() {
		ProjectBuyNewActivity a = buyScreen(5);
		JsonObject project = server().store.byId("projects", 5);
		// Changes the venue on the server after the screen has loaded, so only a reload can show
		// the new name.
		project.addProperty("venuename", "国家大剧院·戏剧场");
		try {
			View pull = a.findViewById(R.id.pull_refresh_scrollview);
			long t = SystemClock.uptimeMillis();
			// A downward drag from y 10 to y 700, with matching down, move and up events, is what
			// makes the scroll view refresh.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
			idleUntil(() -> text(a, R.id.tvVenue).equals("国家大剧院·戏剧场"));
		} finally {
			// Restores the seed value even when the wait fails.
			project.addProperty("venuename", "国家大剧院");
		}
	}

	/** The show sells out while the buy screen is open; after pulling to refresh, next says 暂无可售价位 and opens no order. */
	@Test
	public void buyScreenReloadedWithNothingOnSaleRefusesNext() {
		ProjectBuyNewActivity a = buyScreen(5);
		// Sets "s" to 2 on every price of project 5. Once the reload has emptied the price tiles,
		// the screen has nothing left it can sell.
		for (JsonElement e : server().store.table("prices")) {
			if (e.getAsJsonObject().get("projectid").getAsInt() == 5) {
				e.getAsJsonObject().addProperty("s", 2);
			}
		}
		View pull = a.findViewById(R.id.pull_refresh_scrollview);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
		idleUntil(() -> ((ViewGroup) a.findViewById(R.id.choosePriceLinear)).getChildCount() == 0);
		a.findViewById(R.id.next_btn).performClick();
		assertEquals("暂无可售价位", ShadowToast.getTextOfLatestToast());
		// The toast alone is not enough; no confirmation screen may be started either.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void submittedOrderHasItsTotalStaysUnpaidAfterThePaymentAndIsListed() throws Exception {
		// Price 1012 with a count of 2 is the same choice the buy screen test sends.
		OrderConfirmActivity a = confirmScreen(1012, 2);
		assertEquals("数量：2张", text(a, R.id.tvProjectnum));
		assertEquals("370.00", text(a, R.id.tv_total_price));
		JsonObject order = submit(a);
		// The server amount is two seats plus a fixed 10 on top; the coupon test below takes 10
		// off this same sum.
		assertEquals(2 * price(1012) + 10, order.get("Amount").getAsDouble(), 0.001);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
		// Runs the Alipay screen from the captured intent and waits for it to finish on its own.
		AliPayActivity alipay = BuyTest.start(AliPayActivity.class, pay);
		idleUntil(alipay::isFinishing);
		// Hands Alipay's result code back to the confirmation screen, as the system would. The
		// screen must stay open and the order must stay unpaid.
		shadowOf(a).receiveResult(pay, shadowOf(alipay).getResultCode(), null);
		assertFalse(a.isFinishing());
		assertFalse(order.get("IsPay").getAsBoolean());
		OrderResultParser orders = new OrderResultParser();
		// Fetches the user's order list through the mobile API with the login's m value. Row 0 is
		// expected to be the order just created, meaning the list puts the newest first.
		orders.parser(get("http://api.showtickets.example/mapi/PerOrder.json?p=1&ps=10&m=" + ShareperfenceUtil.getLoginM()));
		assertEquals(order.get("id").getAsLong(), orders.mOrderErrorCode.mOrderResult.l.get(0).ServerOrderID);
	}

	@Test
	public void unionPayChosenAsPayMethodHandsOffAndEndsUnpaid() {
		OrderConfirmActivity a = confirmScreen(1012, 1);
		ViewGroup pays = (ViewGroup) a.findViewById(R.id.llPayMethod);
		// Each pay method row carries its PayMethod as its view tag. The row whose payId is 8
		// switches the label to the UnionPay text checked next.
		for (int i = 0; i < pays.getChildCount(); i++) {
			if (((PayMethod) pays.getChildAt(i).getTag()).payId == 8) {
				pays.getChildAt(i).performClick();
			}
		}
		assertEquals("使用银联支付", text(a, R.id.tv_paytype));
		JsonObject order = submit(a);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(UnionPayActivity.class.getName(), pay.getComponent().getClassName());
		UnionPayActivity union = BuyTest.start(UnionPayActivity.class, pay);
		// The UnionPay screen finishes as soon as it starts, and its result code is anything but
		// 1000.
		assertTrue(union.isFinishing());
		assertFalse(shadowOf(union).getResultCode() == 1000);
		assertEquals("银联支付", order.get("payWay").getAsString());
		assertFalse(order.get("IsPay").getAsBoolean());
	}

	@Test
	public void wapPayOpensAPageThatSaysUnpaid() throws Exception {
		OrderConfirmActivity a = confirmScreen(1012, 1);
		ViewGroup pays = (ViewGroup) a.findViewById(R.id.llPayMethod);
		for (int i = 0; i < pays.getChildCount(); i++) {
			// payId 3 routes the submitted order to WapPayActivity.
			if (((PayMethod) pays.getChildAt(i).getTag()).payId == 3) {
				pays.getChildAt(i).performClick();
			}
		}
		JsonObject order = submit(a);
		WapPayActivity wap = BuyTest.start(WapPayActivity.class, shadowOf(a).getNextStartedActivity());
		// The pay page is a WebView placed as the first child of the content view. Its last loaded
		// URL is fetched again so its text can be checked.
		String url = shadowOf((WebView) ((ViewGroup) wap.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
		assertTrue(get(url).contains("订单" + order.get("id").getAsString() + "未支付"));
		assertFalse(order.get("IsPay").getAsBoolean());
	}

	@Test
	public void couponAddedByCodeIsChosenAndTakenOffTheTotal() {
		// Changes this coupon's owner and order fields in the store before any screen reads it, so
		// the state the coupon screen sees comes from these values.
		JsonObject welcome = server().store.byId("coupons", "WELCOME10");
		welcome.addProperty("userid", "");
		welcome.addProperty("orderNo", 0);
		OrderConfirmActivity a = confirmScreen(1012, 2);
		a.findViewById(R.id.youhuiquan_view).performClick();
		Intent choose = shadowOf(a).getNextStartedActivity();
		SelectCouponsActivity coupons = BuyTest.start(SelectCouponsActivity.class, choose);
		// The header's right button opens AddCouponDialog, where a coupon code can be typed.
		coupons.findViewById(R.id.btn_header_right).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_coupon)).setText("WELCOME10");
		dialog.findViewById(R.id.btn_submit).performClick();
		ListView list = ((PullDownView) coupons.findViewById(R.id.pull_down_view)).getListView();
		int before = list.getAdapter().getCount();
		// Waits for the list to grow by a row, which shows the server accepted the code and the
		// list reloaded.
		idleUntil(() -> list.getAdapter().getCount() > before);
		assertFalse(ShadowToast.showedToast("网络链接错误，请稍后重试"));
		// count − footers − 1 is the last data row, where the added coupon is expected. The
		// listener is called directly because Robolectric does not turn a click into an item
		// selection.
		list.getOnItemClickListener().onItemClick(list, null, list.getAdapter().getCount() - list.getFooterViewsCount() - 1, 0);
		assertTrue(coupons.isFinishing());
		// Passes the coupon screen's result code and intent back to the confirmation screen, which
		// then shows the coupon name.
		shadowOf(a).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		idleUntil(() -> text(a, R.id.youhuiquan_name).equals("欢迎券"));
		// The same sum as 370.00 above, with the 10 from the coupon taken off.
		assertEquals("360.00", text(a, R.id.tv_order_price));
		JsonObject order = submit(a);
		assertEquals(2 * price(1012) + 10 - 10, order.get("Amount").getAsDouble(), 0.001);
		// After the order is made, the server ties the coupon to it by writing the order id into
		// orderNo.
		assertEquals(order.get("id").getAsLong(), server().store.byId("coupons", "WELCOME10").get("orderNo").getAsLong());
	}

	@Test
	public void couponScreenBackArrowGoesBack() {
		OrderConfirmActivity a = confirmScreen(1012, 1);
		a.findViewById(R.id.youhuiquan_view).performClick();
		SelectCouponsActivity coupons = BuyTest.start(SelectCouponsActivity.class, shadowOf(a).getNextStartedActivity());
		// The back arrow only finishes the screen; the add-coupon dialog must not appear.
		coupons.findViewById(R.id.ray_header_left).performClick();
		assertTrue(coupons.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AddCouponDialog);
	}

	@Test
	public void orderCodeIsAskedBeforeTheOrderIsCreated() {
		// Price 1006 needs an order code, so submit opens the code screen and does not create an
		// order.
		OrderConfirmActivity a = confirmScreen(1006, 1);
		a.findViewById(R.id.btnOrderConfirmSubmit).performClick();
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderConfirmVerCodeActivity.class.getName(), ask.getComponent().getClassName());
		OrderConfirmVerCodeActivity code = BuyTest.start(OrderConfirmVerCodeActivity.class, ask);
		// The code image is loaded from the server, which records the code it drew in orderCodes;
		// the last row for project 3 is the one shown.
		idleUntil(() -> ((ImageView) code.findViewById(R.id.vercode_image)).getDrawable() != null);
		String shown = null;
		for (JsonElement e : server().store.table("orderCodes")) {
			if ("3".equals(e.getAsJsonObject().get("projid").getAsString())) {
				shown = e.getAsJsonObject().get("code").getAsString();
			}
		}
		((EditText) code.findViewById(R.id.input_edit)).setText(shown);
		code.findViewById(R.id.btn_submit).performClick();
		// Counted after the code is typed but before the result is handed back, so the new order
		// can only come from the returned code.
		int before = server().store.table("orders").size();
		shadowOf(a).receiveResult(ask, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
		idleUntil(() -> server().store.table("orders").size() > before);
	}

	@Test
	public void privilegeCodeTypedInLowerCaseBuys() {
		ProjectVerCodeActivity code = BuyTest.start(ProjectVerCodeActivity.class,
				new Intent().putExtra("PrivilegeType", 1).putExtra("projectid", 4L).putExtra("PrivilegeDesc", "特权"));
		// BuyTest types the same privilege code in upper case; here the lower case form must be
		// accepted too.
		BuyTest.type(code, R.id.edit_vercode, "xh2026");
		code.findViewById(R.id.next_btn).performClick();
		idleUntil(code::isFinishing);
		// Once the code is accepted, an order at price 1009 goes through, and the server files it
		// under project 4.
		JsonObject order = submit(confirmScreen(1009, 1));
		assertEquals(4, order.get("projectid").getAsInt());
	}

	@Test
	public void signUpForAnEventSessionCreatesTheOrder() {
		RegistrationOrderActivity a = BuyTest.start(RegistrationOrderActivity.class, new Intent().putExtra("mActivityId", 11));
		ViewGroup fields = (ViewGroup) a.findViewById(R.id.layout_info_sub);
		// Event 11's sign-up form has two text rows: name, then phone.
		idleUntil(() -> fields.getChildCount() == 2);
		// An empty submit is refused, with the name checked first.
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
		((EditText) fields.getChildAt(0).findViewById(R.id.et_name)).setText("小玩家");
		((EditText) fields.getChildAt(1).findViewById(R.id.et_name)).setText("13800000000");
		int before = server().store.table("orders").size();
		a.findViewById(R.id.btn_submit).performClick();
		idleUntil(() -> server().store.table("orders").size() > before);
		// A new order row can appear before the screen starts the next activity, so that is waited
		// for separately.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(OrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** An event's sign-up form also has a field of another type: the screen opens and shows its text fields. */
	@Test
	public void signUpFormWithAFieldOfAnotherTypeStillOpens() {
		// Adds a type 2 item to event 11's form. The form still builds exactly two text rows, with
		// the name row first.
		server().store.table("signupItems").add(JsonParser.parseString(
				"{'id':4,'itemId':4,'type':2,'itemName':'性别','must':0,'note':'选填','activityId':11}"));
		RegistrationOrderActivity a = BuyTest.start(RegistrationOrderActivity.class, new Intent().putExtra("mActivityId", 11));
		ViewGroup fields = (ViewGroup) a.findViewById(R.id.layout_info_sub);
		idleUntil(() -> fields.getChildCount() == 2);
		assertEquals("姓名：", ((TextView) fields.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void signUpForAPaidEventWaitsForPayment() {
		RegistrationOrderActivity a = BuyTest.start(RegistrationOrderActivity.class, new Intent().putExtra("mActivityId", 16));
		ViewGroup fields = (ViewGroup) a.findViewById(R.id.layout_info_sub);
		// Event 16's form has a single row, and submitting it as it is goes through.
		idleUntil(() -> fields.getChildCount() == 1);
		a.findViewById(R.id.btn_submit).performClick();
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		OrderActivity orders = BuyTest.start(OrderActivity.class, shadowOf(a).getNextStartedActivity());
		// Finds the order tab among the fragments by its type, not by its position.
		OrderFragmentMai tab = (OrderFragmentMai) orders.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof OrderFragmentMai).findFirst().get();
		ListView list = (ListView) tab.getView().findViewById(R.id.pull_down_listview);
		idleUntil(() -> tab.mList.size() > 0);
		// Builds row 0 straight from the adapter. The status of this newest order must read as
		// awaiting payment.
		View row = list.getAdapter().getView(0, null, list); // the newest order: this sign-up
		assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
	}

	// ---- rules

	@Test
	public void countStopsAtThePerOrderLimit() throws Exception {
		ProjectBuyNewActivity a = buyScreen(5);
		// From the starting count of 1, only five of these six clicks take effect: the count stops
		// at 6 and add is disabled.
		for (int i = 0; i < 6; i++) {
			a.findViewById(R.id.btn_add).performClick();
		}
		assertEquals("6", text(a, R.id.text_num));
		assertFalse(a.findViewById(R.id.btn_add).isEnabled());
	}

	@Test
	public void doorPickupNeedsNameAndPhone() {
		OrderConfirmActivity a = confirmScreen(1012, 1);
		// so_btn2 switches delivery to door pickup and shows its name and phone fields.
		a.findViewById(R.id.so_btn2).performClick();
		idleUntil(() -> a.findViewById(R.id.door_view).getVisibility() == android.view.View.VISIBLE);
		((EditText) a.findViewById(R.id.door_username)).setText("");
		a.findViewById(R.id.btnOrderConfirmSubmit).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doorPickupOrderKeepsTheTypedNameAndPhone() {
		OrderConfirmActivity a = confirmScreen(1012, 1);
		a.findViewById(R.id.so_btn2).performClick();
		idleUntil(() -> a.findViewById(R.id.door_view).getVisibility() == android.view.View.VISIBLE);
		((EditText) a.findViewById(R.id.door_username)).setText("取票人");
		((EditText) a.findViewById(R.id.door_userphone)).setText("13722223333");
		JsonObject order = submit(a);
		assertEquals("取票人", order.get("userName").getAsString());
		assertEquals("13722223333", order.get("mobile").getAsString());
		// A door pickup order carries the typed name and phone but no delivery address field.
		assertFalse(order.has("FullAdd"));
	}

	@Test
	public void serverRefusesAnOrderAboveTheLimit() throws Exception {
		// Calls the order-confirm API directly with a count of 7, one above the screen's limit, so
		// the server's own check is what gets tested.
		String reply = get("http://api.showtickets.example/mapi/NOdCfmByBuyNow.json?priceId=1012&prosum=7&DelivMethodId=10"
				+ "&payid=2&username=a&phone=1&m=" + ShareperfenceUtil.getLoginM());
		assertTrue(reply.contains("每人最多可购买6张"));
	}
}
