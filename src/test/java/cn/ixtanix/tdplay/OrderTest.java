/*
 * Exercises the order screens end to end against the test server's store: each test logs in, seeds
 * orders of user 1001 through addOrder, builds screens with Robolectric, waits on idleUntil
 * conditions and then checks row texts, started intents and the store rows the app changed. Two
 * kinds of order run side by side, main-backend orders keyed by session and partner orders keyed
 * by perform and ticket, each with its own list tab, detail screen and e-ticket screen. Because
 * the store rows are the same objects the app's requests change, a test can assert on them after a
 * click. The offline helper covers the failing-request paths.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.ixtanix.tdplay.activity.AliPayActivity;
import cn.ixtanix.tdplay.activity.ETicketActivity;
import cn.ixtanix.tdplay.activity.ETicketActivityNew;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.activity.MainTabActivity;
import cn.ixtanix.tdplay.activity.OrderActivity;
import cn.ixtanix.tdplay.activity.OrderDetailMaiActivity;
import cn.ixtanix.tdplay.activity.OrderDetailNewActivity;
import cn.ixtanix.tdplay.activity.OrderMaiSureActivity;
import cn.ixtanix.tdplay.activity.ProjectContentActivity;
import cn.ixtanix.tdplay.adapter.OrderMaiAdapter;
import cn.ixtanix.tdplay.fragment.OrderFragment;
import cn.ixtanix.tdplay.fragment.OrderFragmentMai;
import cn.ixtanix.tdplay.model.BuyTicketSureData;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;

/** Orders and tickets: both order lists, both order details with pay and cancel, e-tickets. */
public class OrderTest extends AppTestBase {

	@Before
	public void login() {
		// Every test starts logged in with this phone and password; addOrder writes the same
		// mobile into each order.
		logIn("13800000000", "123456");
	}

	/** An order of user 1001 in the store: a main-backend order, or a partner ticket order (ticketId 1001). */
	private static JsonObject addOrder(boolean partner, boolean paid) {
		// The JsonObject is both added to the store's orders table and returned, so later
		// assertions on it see what the app's requests wrote into that row.
		JsonObject o = new JsonObject();
		// Ids come from the store's counter and are kept as strings, the form the intents' orderId
		// extras are compared in.
		String id = String.valueOf(server().store.nextId());
		o.addProperty("id", id);
		o.addProperty("userid", "1001");
		// Partner orders point at project 10 and main orders at project 5;
		// partnerDetailHeaderOpensTheProject expects the 10.
		o.addProperty("projectid", partner ? 10 : 5);
		if (partner) {
			o.addProperty("performId", 100);
			o.addProperty("ticketId", 1001);
		} else {
			o.addProperty("sessionid", 105);
		}
		// Two tickets per order: the e-ticket tests expect two rows or cards, and the amounts are
		// Quantity times SinglePrice, 2 × 180.0 = 360.0 and 2 × 50.0 = 100.0.
		o.addProperty("Quantity", 2);
		o.addProperty("SinglePrice", partner ? 50.0 : 180.0);
		o.addProperty("Amount", partner ? 100.0 : 360.0);
		// CreateTime is the current time, so each new order is the newest one in its list.
		o.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// The paid flag picks the status text as well as IsPay, so the two fields never disagree
		// in seeded rows.
		o.addProperty("OrderStatus", paid ? "交易成功" : "待付款");
		o.addProperty("IsPay", paid);
		o.addProperty("mobile", "13800000000");
		o.addProperty("userName", "小玩家");
		server().store.table("orders").add(o);
		return o;
	}

	/**
	 * setup() drives the activity through its normal start-up before it is returned, so its first
	 * requests are already under way.
	 */
	private static <T extends Activity> T start(Class<T> cls, String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("orderId", orderId);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list's row views, as the adapter makes them. */
	private static View row(ListView list, int position) {
		// Passing no convertView makes the adapter build a fresh row each time, so a row and the
		// buttons inside it can be clicked outside the ListView's layout.
		return list.getAdapter().getView(position, null, list);
	}

	/** The order tab (fragment) of that class. */
	private static <T extends android.support.v4.app.Fragment> T tab(OrderActivity screen, Class<T> cls) {
		// The fragment manager's list is searched by class; the first fragment of that class wins.
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		// Failing here instead of returning null makes a missing tab show up as a clear test
		// failure.
		throw new AssertionError("no tab " + cls);
	}

	private static ListView tabList(OrderActivity screen, Class<? extends android.support.v4.app.Fragment> cls) {
		return (ListView) tab(screen, cls).getView().findViewById(R.id.pull_down_listview);
	}

	@Test
	public void ordersListsBothKindsNewestFirst() {
		JsonObject damai = addOrder(false, false);
		JsonObject partner = addOrder(true, false);
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView damaiList = tabList(screen, OrderFragment.class);
		// The list is waited on until its adapter holds more than one entry, since the first rows
		// may still be loading when setup() returns.
		idleUntil(() -> damaiList.getAdapter() != null && damaiList.getAdapter().getCount() > 1);
		View first = row(damaiList, 0);
		// The main-backend row prefixes the id with an ASCII colon, while the partner row checked
		// below uses a full-width one.
		assertEquals("订单号:" + damai.get("id").getAsString(), text(first, R.id.tv_order_code));
		assertEquals("话剧《雷雨》", text(first, R.id.tv_project_name));
		assertEquals("待付款", text(first, R.id.tv_status));
		ListView maiList = tabList(screen, OrderFragmentMai.class);
		// The partner list is also waited on until its first item is non-null, not just until it
		// has a count.
		idleUntil(() -> maiList.getAdapter() != null && maiList.getAdapter().getCount() > 0
				&& maiList.getAdapter().getItem(0) != null);
		View mai = row(maiList, 0);
		// The partner order's row shows its own id and ticket name, drawn from ticket 1001.
		assertEquals("订单号：" + partner.get("id").getAsString(), text(mai, R.id.tv_order_code));
		assertEquals("待付款", text(mai, R.id.tv_status));
		assertEquals("普通票", text(mai, R.id.tv_order_ticketName));
	}

	@Test
	public void ordersNeedLoginAndBackGoesToTheTabs() {
		// The stored login is cleared, so the order screen starts LoginActivity for a result
		// straight away.
		LoginUser.clearLoginState(RuntimeEnvironment.getApplication());
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Request code 11 is the one this screen uses for its login request.
		assertEquals(11, login.requestCode);
		// Cancelling the login is expected to finish the order screen instead of leaving it empty.
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
		// Logged in again, a second screen opens normally, and its back press starts
		// MainTabActivity instead of just closing.
		login();
		OrderActivity again = Robolectric.buildActivity(OrderActivity.class).setup().get();
		again.onBackPressed();
		assertEquals(MainTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void partnerRowOpensItsDetailAndPaidRowItsTickets() {
		JsonObject o = addOrder(true, true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
		// The MaiDetail extra makes the screen open on the partner tab.
		intent.putExtra("MaiDetail", true);
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		ListView list = tabList(screen, OrderFragmentMai.class);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItem(0) != null);
		View row = row(list, 0);
		// A paid partner order reads differently in the list than the success status addOrder
		// stored.
		assertEquals("已付款", text(row, R.id.tv_status));
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailMaiActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(o.get("id").getAsString(), detail.getStringExtra("orderId"));
		// The status area inside a paid row is its own button: it opens the e-tickets with state
		// 4, separate from the row click that opened the detail.
		row.findViewById(R.id.order_doing_state).performClick();
		Intent tickets = shadowOf(screen).getNextStartedActivity();
		assertEquals(ETicketActivityNew.class.getName(), tickets.getComponent().getClassName());
		assertEquals(4, tickets.getIntExtra("state", 0));
	}

	@Test
	public void partnerDetailHeaderOpensTheProject() {
		JsonObject o = addOrder(true, false);
		OrderDetailMaiActivity screen = start(OrderDetailMaiActivity.class, o.get("id").getAsString());
		idleUntil(() -> {
			// The click is repeated inside the wait because the header only opens the project once
			// the detail has loaded.
			screen.findViewById(R.id.take_photo_view).performClick();
			return shadowOf(screen).peekNextStartedActivity() != null;
		});
		Intent project = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProjectContentActivity.class.getName(), project.getComponent().getClassName());
		// The project id travels as a string extra, "10" for every partner order addOrder makes.
		assertEquals("10", project.getStringExtra("id"));
	}

	@Test
	public void damaiRowOpensTheDetail() {
		JsonObject o = addOrder(false, false);
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView list = tabList(screen, OrderFragment.class);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(row(list, 0), 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(o.get("id").getAsString(), next.getStringExtra("orderId"));
		// Opening a main-backend detail also finishes the list screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void damaiDetailCancelsTheOrder() {
		JsonObject o = addOrder(false, false);
		// Seat 900001 is marked as held by this order (state 3 plus its orderid), so the cancel
		// can be seen releasing it to state 2.
		JsonObject seat = server().store.byId("seats", 900001); // held by the order, as a seat order holds it
		seat.addProperty("state", 3);
		seat.add("orderid", o.get("id"));
		OrderDetailNewActivity screen = start(OrderDetailNewActivity.class, o.get("id").getAsString());
		// A non-empty status text is the sign that the detail request has come back.
		idleUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_status).length() > 0);
		assertEquals("话剧《雷雨》", text(screen.getWindow().getDecorView(), R.id.tv_project_name));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_pay).getVisibility());
		screen.findViewById(R.id.btn_cancel).performClick();
		// The status text switching to the cancelled value marks the end of the cancel request;
		// the toast, the store row and the hidden pay button are checked after it.
		idleUntil(() -> "交易取消".equals(text(screen.getWindow().getDecorView(), R.id.tv_status)));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("交易取消", o.get("OrderStatus").getAsString());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(2, seat.get("state").getAsInt());
	}

	@Test
	public void damaiDetailPaysThroughAlipayAndStaysUnpaid() {
		JsonObject o = addOrder(false, false);
		OrderDetailNewActivity screen = start(OrderDetailNewActivity.class, o.get("id").getAsString());
		idleUntil(() -> screen.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.btn_pay).performClick();
		// The pay button starts AliPayActivity only after a request, so the test waits for the
		// intent for result to appear.
		idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
		// The Alipay parameter string only has to carry the order id somewhere in it.
		assertTrue(pay.getStringExtra("alipay_param").contains(o.get("id").getAsString()));
		// Handing the order to Alipay does not mark it paid in the store.
		assertFalse(o.get("IsPay").getAsBoolean());
	}

	@Test
	public void damaiETicketsOfAPaidOrder() {
		JsonObject o = addOrder(false, true);
		OrderDetailNewActivity detail = start(OrderDetailNewActivity.class, o.get("id").getAsString());
		// The e-ticket button is only shown for a paid order, and only once the detail has loaded.
		idleUntil(() -> detail.findViewById(R.id.btn_eticket).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.btn_eticket).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The intent the detail started is replayed as-is to build the e-ticket screen.
		ETicketActivity screen = Robolectric.buildActivity(ETicketActivity.class, next).setup().get();
		ListView list = ((cn.ixtanix.tdplay.pull.refresh.PullDownView) screen.findViewById(R.id.pull_down_view)).getListView();
		idleUntil(() -> list.getAdapter() != null);
		// The PullDownView's list wraps its adapter with headers or footers, so the count is taken
		// from the wrapped adapter: two tickets for Quantity 2.
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		View first = row(list, 0);
		assertEquals("180", text(first, R.id.tv_price));
		// Ticket codes are the order id with a two-digit index, "01" for the first of the two.
		assertEquals(o.get("id").getAsString() + "01", text(first, R.id.tv_code));
	}

	@Test
	public void damaiETicketsOfASeatOrderShowTheirSeats() {
		JsonObject o = addOrder(false, true);
		// A seatList turns the order into a seat order, whose e-tickets show area, seat number and
		// price per seat instead of the order's single price.
		o.add("seatList", JsonParser.parseString("[{\"area\":\"1层A区\",\"seatNo\":\"1排1号\",\"seatPrice\":\"￥380.00\"},"
				+ "{\"area\":\"1层B区\",\"seatNo\":\"2排3号\",\"seatPrice\":\"￥580.00\"}]"));
		ETicketActivity screen = start(ETicketActivity.class, o.get("id").getAsString());
		ListView list = ((cn.ixtanix.tdplay.pull.refresh.PullDownView) screen.findViewById(R.id.pull_down_view)).getListView();
		idleUntil(() -> list.getAdapter() != null);
		View second = row(list, 1);
		assertEquals("1层B区", text(second, R.id.tv_time));
		assertEquals("2排3号", text(second, R.id.tv_set));
		// The seat's price string "￥580.00" is shown without its currency sign.
		assertEquals("580.00", text(second, R.id.tv_price));
	}

	@Test
	public void partnerDetailCancelsAndShowsCancelled() {
		JsonObject o = addOrder(true, false);
		JsonObject ticket = server().store.byId("performs", 100).getAsJsonArray("tickets").get(0).getAsJsonObject();
		// The partner ticket's inventory is set to 48 as if this order's two tickets were taken;
		// cancelling brings it back to 50.
		ticket.addProperty("currentInventory", 48); // the order's 2 tickets taken
		OrderDetailMaiActivity screen = start(OrderDetailMaiActivity.class, o.get("id").getAsString());
		idleUntil(() -> "待付款".equals(text(screen.getWindow().getDecorView(), R.id.status_text1)));
		screen.findViewById(R.id.btn_cancel).performClick();
		// Partner details show their own status wording for a cancelled order, while the store row
		// gets the same OrderStatus the main-backend cancel writes.
		idleUntil(() -> "已取消".equals(text(screen.getWindow().getDecorView(), R.id.status_text1)));
		assertEquals("交易取消", o.get("OrderStatus").getAsString());
		assertEquals(50, ticket.get("currentInventory").getAsInt());
		// the overlay takes its own size (params1), the blurred picture under it is 20 px wider
		assertEquals(screen.getResources().getDisplayMetrics().widthPixels,
				screen.findViewById(R.id.pro_head_big1).getLayoutParams().width);
	}

	@Test
	public void partnerDetailPaysThroughAlipay() {
		JsonObject o = addOrder(true, false);
		OrderDetailMaiActivity screen = start(OrderDetailMaiActivity.class, o.get("id").getAsString());
		idleUntil(() -> "待付款".equals(text(screen.getWindow().getDecorView(), R.id.status_text1)));
		// For partner orders the submit button is the pay button, and the Alipay intent carries
		// the order id as its own extra.
		screen.findViewById(R.id.btn_submit).performClick();
		idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(o.get("id").getAsString(), pay.getStringExtra("orderId"));
		// The wanshenme extra set to 1 is part of what AliPayActivity receives from this screen.
		assertEquals(1, pay.getIntExtra("wanshenme", 0));
	}

	@Test
	public void confirmCreatesThePartnerOrderAndHandsItToAlipay() {
		// The dto carries what the confirm screen shows and posts: ticket 1001, two tickets and
		// the buyer's mobile; payment code "1" is the only payment offered.
		BuyTicketSureData.OrderConfirmDto dto = new BuyTicketSureData.OrderConfirmDto();
		dto.ticketId = 1001;
		dto.productNum = 2;
		dto.projectName = "周末桌游派对";
		dto.ticketName = "普通票";
		dto.startTime = "2030-01-01T14:00:00";
		dto.activityAddr = "北京";
		dto.mobile = "13800000000";
		BuyTicketSureData.PaymentDto payment = new BuyTicketSureData.PaymentDto();
		payment.paymentCode = "1";
		ArrayList<BuyTicketSureData.PaymentDto> payments = new ArrayList<BuyTicketSureData.PaymentDto>();
		payments.add(payment);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMaiSureActivity.class);
		intent.putExtra("order", dto);
		intent.putExtra("payment", payments);
		OrderMaiSureActivity screen = Robolectric.buildActivity(OrderMaiSureActivity.class, intent).setup().get();
		// The table's size before the click is the index the new order lands at, since rows are
		// appended.
		int before = server().store.table("orders").size();
		screen.findViewById(R.id.btn_submit).performClick();
		idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
		JsonObject created = server().store.table("orders").get(before).getAsJsonObject();
		// The order id handed to Alipay is the id of the row the server just created.
		assertEquals(pay.getStringExtra("orderId"), created.get("id").getAsString());
		// 100.0 matches two tickets at the 50.0 single price addOrder uses for the partner ticket.
		assertEquals(100.0, created.get("Amount").getAsDouble(), 0.001);
		assertFalse(created.get("IsPay").getAsBoolean());
	}

	@Test
	public void partnerETicketCards() {
		JsonObject o = addOrder(true, true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ETicketActivityNew.class);
		intent.putExtra("orderId", o.get("id").getAsString());
		intent.putExtra("state", 4);
		ETicketActivityNew screen = Robolectric.buildActivity(ETicketActivityNew.class, intent).setup().get();
		// An empty ticket count means the cards have not been filled in yet.
		idleUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_num).length() > 0);
		assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tv_num));
		// The position shown is 1-based, "1" for the first card.
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tv_position));
	}

	/** Points the app's requests at a closed port while run() runs: every request fails. */
	private static void offline(Runnable run) throws Exception {
		// Port 0 lets the system pick a free port; closing the socket at once leaves a port
		// nothing listens on.
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		String dead = String.valueOf(socket.getLocalPort());
		socket.close();
		String port = System.getProperty("http.proxyPort");
		// Both proxy ports point at the closed port, so plain and TLS requests alike fail to
		// connect.
		System.setProperty("http.proxyPort", dead);
		System.setProperty("https.proxyPort", dead);
		// The finally block restores the earlier proxy port even when run() throws, so later tests
		// reach the server again.
		try {
			run.run();
		} finally {
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyPort", port);
		}
	}

	@Test
	public void failedPageOfPartnerOrdersAddsNothing() throws Exception {
		// Eleven orders with a first page of ten (the size waited for below) leave one order for a
		// second page.
		for (int i = 0; i < 11; i++) {
			addOrder(true, false);
		}
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
		OrderFragmentMai tab = tab(screen, OrderFragmentMai.class);
		ListView list = tabList(screen, OrderFragmentMai.class);
		idleUntil(() -> tab.mList.size() == 10);
		offline(() -> {
			// Selecting the last loaded row makes the tab ask for page 2 while every request
			// fails.
			list.setSelection(9);
			// Waiting for page index 2 and no request in flight means the failed page has been
			// handled.
			idleUntil(() -> tab.pageIndex == 2 && !tab.isRequesting);
		});
		// The failed page leaves the ten rows as they were.
		assertEquals(10, tab.mList.size());
	}

	@Test
	public void partnerDetailSurvivesAFailedLoad() throws Exception {
		JsonObject o = addOrder(true, false);
		offline(() -> {
			start(OrderDetailMaiActivity.class, o.get("id").getAsString());
			// The screen is built while offline, and the test only needs it to show the
			// network-error toast instead of crashing.
			idleUntil(() -> "网络链接错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	/** With the network down the partner orders show the no-data row; tapping it opens nothing and does not crash. */
	@Test
	public void tappingThePartnerNoDataRowOpensNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
		intent.putExtra("MaiDetail", true);
		offline(() -> {
			OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
			OrderFragmentMai tab = tab(screen, OrderFragmentMai.class);
			ListView list = tabList(screen, OrderFragmentMai.class);
			// A finished request plus an adapter other than OrderMaiAdapter is the sign that the
			// no-data row is in place.
			idleUntil(() -> !tab.isRequesting && list.getAdapter() != null && !(list.getAdapter() instanceof OrderMaiAdapter));
			list.performItemClick(row(list, 0), 0, 0);
			// No activity may be started from the no-data row.
			assertNull(shadowOf(screen).getNextStartedActivity());
		});
	}

	/** Lets view animations run to their end: the clock moves on and the screen is drawn. */
	private static void animate(Activity screen) {
		// Twelve steps of 100 ms move the main looper's clock on by 1.2 s in all.
		for (int i = 0; i < 12; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			// Drawing the decor view into a 10 × 10 bitmap on each step lets animations that
			// advance during drawing move on as well.
			screen.getWindow().getDecorView().draw(new android.graphics.Canvas(
					android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void eticketCardTurnsOnEveryPage() {
		JsonObject o = addOrder(true, true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ETicketActivityNew.class);
		intent.putExtra("orderId", o.get("id").getAsString());
		intent.putExtra("state", 4);
		ETicketActivityNew screen = Robolectric.buildActivity(ETicketActivityNew.class, intent).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		idleUntil(() -> pager.getAdapter() != null);
		// Each pager page is a group whose child 0 is the card face with the info button and child
		// 1 the side shown once the card has turned.
		ViewGroup first = (ViewGroup) pager.getChildAt(0);
		first.getChildAt(0).findViewById(R.id.btn_info).performClick();
		animate(screen);
		assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
		// Turning must work on the second page too, not only on the one shown first.
		pager.setCurrentItem(1);
		// The second page is read as the pager's child 1 after moving to it.
		ViewGroup second = (ViewGroup) pager.getChildAt(1);
		second.getChildAt(0).findViewById(R.id.btn_info).performClick();
		animate(screen);
		assertEquals(View.VISIBLE, second.getChildAt(1).getVisibility());
	}

	private static JsonObject me() {
		// User 1001 is the logged-in user, and the one every order from addOrder belongs to.
		return server().store.byId("users", "1001");
	}

	@Test
	public void expiredLoginIsRefreshedAndTheDetailLoads() {
		JsonObject o = addOrder(false, false);
		// The server's M value for the user is changed, so the one the app holds no longer
		// matches.
		me().addProperty("M", "given-to-another-phone");
		OrderDetailNewActivity screen = start(OrderDetailNewActivity.class, o.get("id").getAsString());
		idleUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_status).length() > 0);
		// Once the detail has loaded, the M the app stored locally equals the server's new one.
		assertEquals(me().get("M").getAsString(), ShareperfenceUtil.getLoginM());
	}

	@Test
	public void bothTabsRefreshAnExpiredLoginTogether() {
		addOrder(false, false);
		addOrder(true, false);
		me().addProperty("M", "given-to-another-phone");
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView damaiList = tabList(screen, OrderFragment.class);
		OrderFragmentMai mai = tab(screen, OrderFragmentMai.class);
		// Both tabs load while the login is expired; both must finish before the started
		// activities are checked.
		idleUntil(() -> damaiList.getAdapter() != null && damaiList.getAdapter().getCount() > 1 && mai.mList.size() > 0);
		// Every activity started on the application is drained, and none may be LoginActivity.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			assertFalse(LoginActivity.class.getName().equals(next.getComponent().getClassName()));
		}
	}

	@Test
	public void partnerTabLoadsAfterLoggingInAgain() {
		addOrder(true, false);
		// With M and V both changed on the server the login cannot be refreshed, so the partner
		// tab has to ask for a new login.
		me().addProperty("M", "gone");
		me().addProperty("V", "gone");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
		intent.putExtra("MaiDetail", true);
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
		idleUntil(() -> {
			ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
			// Only a started activity with a positive request code is kept as the login request;
			// others are drained and ignored.
			if (next != null && next.requestCode > 0) {
				login[0] = next;
			}
			return login[0] != null;
		});
		// The user logs in first, and then the screen gets RESULT_OK for the login request, after
		// which the partner tab must load its orders.
		login();
		shadowOf(screen).callOnActivityResult(login[0].requestCode, Activity.RESULT_OK, null);
		OrderFragmentMai tab = tab(screen, OrderFragmentMai.class);
		idleUntil(() -> tab.mList.size() > 0);
	}
}
