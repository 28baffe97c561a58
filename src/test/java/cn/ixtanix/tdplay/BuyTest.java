/*
 * Covers the screens next to seatless buying, such as privilege and order codes, quiz answers,
 * arrival registration and addresses, along with the partner ticket purchase with its performances
 * and tickets. Tests log in first, act on screens built with start, and check the shared server
 * store, either through rows and address or in the server's reply. Some tests add performances to
 * the store through addPerform, which records them so the @After step removes them. A custom
 * spinner shadow makes spinner selection go through the real AbsSpinner code, which the address
 * tests that switch cities depend on.
 */
package cn.ixtanix.tdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import cn.ixtanix.tdplay.activity.AddAddressActivity;
import cn.ixtanix.tdplay.activity.AddressListActivity;
import cn.ixtanix.tdplay.activity.AnswerQuestionActivity;
import cn.ixtanix.tdplay.activity.BuyTicketActivity;
import cn.ixtanix.tdplay.activity.GoodRegesiterActivity;
import cn.ixtanix.tdplay.activity.OrderConfirmVerCodeActivity;
import cn.ixtanix.tdplay.activity.OrderMaiSureActivity;
import cn.ixtanix.tdplay.activity.ProjectVerCodeActivity;
import cn.ixtanix.tdplay.model.BuyTicketSureData;

/** Buying without seats: the screens reached from the buy screen and the partner ticket purchase. */
@Config(shadows = BuyTest.RealSpinnerSelection.class)
public class BuyTest extends AppTestBase {
	/**
	 * Host: Robolectric's spinner shadow calls onItemSelected at once on setSelection (even with -1); a phone selects
	 * through the layout pass, as the real AbsSpinner does.
	 */
	@Implements(AbsSpinner.class)
	public static class RealSpinnerSelection extends ShadowAdapterView {
		/**
		 * The real spinner behind this shadow, which the reflector call below runs on.
		 */
		@RealObject
		AbsSpinner real;

		/**
		 * Sends setSelection to the framework's own code, so the selection change is handled
		 * during layout as on a device.
		 */
		@Implementation
		protected void setSelection(int position) {
			reflector(SpinnerReflector.class, real).setSelection(position);
		}
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}

	static final String PHONE = "13800000000";
	/**
	 * Performances this test added to the store, removed again after each test.
	 */
	private final List<JsonObject> added = new ArrayList<JsonObject>();

	@Before
	public void logIn() {
		logIn(PHONE, "123456");
	}

	@After
	public void dropAddedPerforms() {
		// Removes the exact objects that were added, by identity in the table's element list.
		for (JsonObject p : added) {
			server().store.table("performs").remove(p);
		}
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Points the intent at the class being started, so intents captured from other screens can
		// be reused as they are.
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static JsonArray rows(String table) {
		return server().store.table(table);
	}

	/**
	 * Returns the first address row with this UserName, or null. A row without UserName makes
	 * getAsString throw.
	 */
	static JsonObject address(String userName) {
		for (JsonElement e : rows("addresses")) {
			if (userName.equals(e.getAsJsonObject().get("UserName").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A second performance of activity 17 whose ticket allows one per order (isAvailable 1 = sold out). */
	private JsonObject addPerform(int id, int isAvailable, int onceBuyCount) {
		// The start day is id % 9 + 1, so 172 starts on day 2. Each ticketId is the id followed by
		// the digit 1, so 172 gets ticket 1721.
		JsonObject p = JsonParser.parseString("{\"id\":" + id + ",\"performId\":" + id + ",\"projectId\":17,"
				+ "\"startTime\":\"2030-01-0" + (id % 9 + 1) + "T19:00:00\",\"endTime\":\"2030-01-01T22:00:00\",\"status\":1,"
				+ "\"isAvailable\":" + isAvailable + ",\"needSigninfo\":0,\"auditSigninfo\":0,\"signStatus\":0,\"tickets\":[{"
				+ "\"ticketId\":" + id + "1,\"ticketName\":\"单人票\",\"price\":99.0,\"status\":1,\"ticketCount\":9,"
				+ "\"currentInventory\":9,\"onceBuyCount\":" + onceBuyCount + ",\"performId\":" + id + ",\"activityId\":17}]}")
				.getAsJsonObject();
		rows("performs").add(p);
		// Recorded so that dropAddedPerforms takes it out after the test.
		added.add(p);
		return p;
	}

	// ---- jobs

	@Test
	public void partnerTicketPurchaseConfirmsCountAndTotalOnTheServer() {
		BuyTicketActivity a = start(BuyTicketActivity.class, new Intent().putExtra("mActivityId", 10));
		idleUntil(() -> text(a, R.id.tv_ticket_num).startsWith("库存"));
		// From the starting count of 1, one click gives 2 tickets, and the server's confirmation
		// must agree on both the count and the total.
		a.findViewById(R.id.btn_add).performClick();
		assertEquals("100.00", text(a, R.id.tv_total_price));
		a.findViewById(R.id.btn_submit).performClick();
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderMaiSureActivity.class.getName(), next.getComponent().getClassName());
		BuyTicketSureData.OrderConfirmDto dto =
				(BuyTicketSureData.OrderConfirmDto) next.getExtras().getSerializable("order");
		assertEquals(2, dto.productNum);
		assertEquals("100.00", dto.amount);
	}

	@Test
	public void privilegeCodeIsCheckedBeforeBuying() {
		Intent i = new Intent().putExtra("PrivilegeType", 1).putExtra("projectid", 4L).putExtra("PrivilegeDesc", "特权");
		ProjectVerCodeActivity a = start(ProjectVerCodeActivity.class, i);
		type(a, R.id.edit_vercode, "WRONG");
		a.findViewById(R.id.next_btn).performClick();
		// A wrong code is reported with a toast, and the screen stays open.
		idleUntil(() -> "特权码不正确，请重新输入".equals(toast()));
		type(a, R.id.edit_vercode, "XH2026");
		a.findViewById(R.id.next_btn).performClick();
		idleUntil(a::isFinishing);
		// On success the screen finishes with result 4000 and stores the code in the "vercode"
		// preferences under the project id, "4".
		assertEquals(4000, shadowOf(a).getResultCode());
		assertEquals("XH2026", a.getSharedPreferences("vercode", Context.MODE_PRIVATE).getString("4", ""));
	}

	@Test
	public void questionsMustBeAnsweredRightBeforeBuying() {
		AnswerQuestionActivity a = start(AnswerQuestionActivity.class, new Intent().putExtra("id", 6L));
		idleUntil(() -> text(a, R.id.tvQuestionTitle).contains("《猫》"));
		ViewGroup answers = (ViewGroup) a.findViewById(R.id.llQuestionAnswerList);
		// Answer 1 is wrong and leaves the screen open; answer 0 is right and finishes with
		// RESULT_OK.
		answers.getChildAt(1).performClick();
		assertFalse(a.isFinishing());
		answers.getChildAt(0).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void everyAnswerRowKeepsItsHeightOnScreen() {
		AnswerQuestionActivity a = start(AnswerQuestionActivity.class, new Intent().putExtra("id", 6L));
		ViewGroup answers = (ViewGroup) a.findViewById(R.id.llQuestionAnswerList);
		// The row's rectangle means nothing until all three rows exist and no layout is pending.
		idleUntil(() -> answers.getChildCount() == 3 && !answers.isLayoutRequested());
		assertTrue(answers.getChildAt(2).getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void arrivalRegistrationOfAPriceNotOnSaleIsStored() {
		Intent i = new Intent().putExtra("priceId", "1063").putExtra("title", "话剧《雷雨》").putExtra("time", "明天")
				.putExtra("price", "180.0");
		GoodRegesiterActivity a = start(GoodRegesiterActivity.class, i);
		// An empty phone is refused before anything is sent.
		a.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入电话号码", toast());
		type(a, R.id.phone, "13911112222");
		int before = rows("arrivalRegisters").size();
		a.findViewById(R.id.submit_btn).performClick();
		idleUntil(a::isFinishing);
		assertEquals("缺货登记成功", toast());
		assertEquals(before + 1, rows("arrivalRegisters").size());
	}

	@Test
	public void orderCodeIsTypedFromTheImageAndHandedBack() {
		OrderConfirmVerCodeActivity a = start(OrderConfirmVerCodeActivity.class, new Intent().putExtra("projectId", "3"));
		// The code image has loaded once the server has recorded a code.
		idleUntil(() -> server().store.table("orderCodes").size() > 0);
		// A two-character code is refused on the screen itself; a four-character code finishes the
		// screen and is handed back as the extra "code".
		type(a, R.id.input_edit, "12");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写正确的验证码", toast());
		type(a, R.id.input_edit, "4321");
		a.findViewById(R.id.btn_submit).performClick();
		assertTrue(a.isFinishing());
		assertEquals("4321", shadowOf(a).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void addressIsAddedWithTheAreaPickersAndDeletedFromTheList() {
		AddAddressActivity add = start(AddAddressActivity.class, new Intent());
		// The area spinner only fills once the province and city lists have loaded, so saving
		// waits for it.
		idleUntil(() -> ((android.widget.Spinner) add.findViewById(R.id.sp_area)).getCount() > 0);
		type(add, R.id.et_username, "新收货人");
		type(add, R.id.et_phone, "13722223333");
		type(add, R.id.et_address, "望京街1号");
		add.findViewById(R.id.btn_add).performClick();
		idleUntil(add::isFinishing);
		assertEquals("添加成功!", toast());
		JsonObject saved = address("新收货人");
		// City and region come from the spinners' default choices, not from anything typed.
		assertEquals("北京市", saved.get("City").getAsString());
		assertEquals("朝阳区", saved.get("Region").getAsString());

		AddressListActivity list = start(AddressListActivity.class, new Intent());
		ListView lv = listOf(list);
		// The row index is where the new address falls among this user's addresses in store order,
		// which the list is expected to follow.
		int row = mine().indexOf(address("新收货人"));
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() > row);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, 0);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the long-press menu deletes the address.
		shadowOf(menu).clickOnItem(0);
		idleUntil(() -> "地址删除成功!".equals(toast()));
		assertNull(address("新收货人"));
	}

	/** The user picks a city that has no areas and taps save: asked to choose an area, nothing is saved. */
	@Test
	public void savingAnAddressInACityWithoutAreasAsksForTheArea() {
		// Adds a second city under parent 1 that has no areas, so picking it empties the area
		// spinner.
		rows("areas").add(JsonParser.parseString("{\"id\":9,\"pid\":1,\"level\":2,\"name\":\"北京郊区\"}"));
		AddAddressActivity add = start(AddAddressActivity.class, new Intent());
		android.widget.Spinner area = (android.widget.Spinner) add.findViewById(R.id.sp_area);
		idleUntil(() -> area.getCount() > 0);
		((android.widget.Spinner) add.findViewById(R.id.sp_city)).setSelection(1);
		idleUntil(() -> area.getCount() == 0);
		type(add, R.id.et_username, "新收货人");
		type(add, R.id.et_phone, "13722223333");
		type(add, R.id.et_address, "望京街1号");
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("请选择收货地区!", toast());
		assertNull(address("新收货人"));
	}

	/** The logged-in user's addresses in the order the server lists them. */
	static List<JsonObject> mine() {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : rows("addresses")) {
			// Keeps the rows whose userid is "1001", in table order.
			if ("1001".equals(e.getAsJsonObject().get("userid").getAsString())) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	static ListView listOf(AddressListActivity a) {
		return ((cn.ixtanix.tdplay.pull.refresh.PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
	}

	// ---- rules

	@Test
	public void soldOutIsReadFromThePreselectedPerformanceNotTheLast() {
		// The added performance 171 is marked as sold out, but the first performance stays
		// selected, so submit still moves on to the next screen.
		addPerform(171, 1, 4);
		BuyTicketActivity a = start(BuyTicketActivity.class, new Intent().putExtra("mActivityId", 17));
		idleUntil(() -> text(a, R.id.tv_ticket_num).startsWith("库存"));
		a.findViewById(R.id.btn_submit).performClick();
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertFalse("票已售完！".equals(toast()));
	}

	@Test
	public void addStopsAtTheLimitOfTheChosenTicket() {
		// Performance 172 allows one ticket per order. After the count rises to 2 on the first
		// performance, switching to it resets the count to 1 and disables add.
		addPerform(172, 0, 1);
		BuyTicketActivity a = start(BuyTicketActivity.class, new Intent().putExtra("mActivityId", 17));
		idleUntil(() -> text(a, R.id.tv_ticket_num).startsWith("库存"));
		a.findViewById(R.id.btn_add).performClick();
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.layout_show_ticket);
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
		assertFalse(a.findViewById(R.id.btn_add).isEnabled());
		assertEquals("1", text(a, R.id.tv_num));
	}

	/** The user picks the first performance, switches to one with no tickets at all and submits: out of stock, no order. */
	@Test
	public void switchingToAPerformanceWithoutTicketsDropsTheOldTicket() {
		// Performance 174 gets an empty ticket list. After switching to it, submit must start
		// nothing instead of using the first performance's ticket.
		addPerform(174, 0, 4).add("tickets", new JsonArray());
		assertNull(shadowOf(submitTheSecondPerformance()).peekNextStartedActivity());
	}

	@Test
	public void performanceWithNoTicketOnSaleIsOutOfStock() {
		// Sets performance 173's only ticket to zero inventory; the helper checks the out-of-stock
		// toast.
		addPerform(173, 0, 4).getAsJsonArray("tickets").get(0).getAsJsonObject().addProperty("currentInventory", 0);
		submitTheSecondPerformance();
	}

	/** Opens show 17's buy screen, switches to its second performance and submits: out of stock, no dialog. */
	private static BuyTicketActivity submitTheSecondPerformance() {
		BuyTicketActivity a = start(BuyTicketActivity.class, new Intent().putExtra("mActivityId", 17));
		idleUntil(() -> text(a, R.id.tv_ticket_num).startsWith("库存"));
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.layout_show_ticket);
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("暂时缺货！", toast());
		// Out of stock is reported with a toast only, and no dialog is opened.
		assertFalse(a.isDialogShowing());
		return a;
	}
}
