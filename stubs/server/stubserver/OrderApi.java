// Stand-in for the app's servers: the order area's endpoints of the replacement backend (ticket orders of the main
// backend: list, detail, cancel, pay parameters, e-tickets; partner ("今天玩什么") orders: create, list, detail, pay,
// cancel, delete, e-tickets).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Table "orders" holds both kinds: a row with "ticketId" is a partner order (projectType 6 ticket, 5 sign-up), any
 * other row an order of the main backend. State: "IsPay" (paid) and "OrderStatus" (text; "交易取消" = cancelled).
 */
final class OrderApi {
	/** Seconds an unpaid partner ticket order may wait for payment. */
	static final long EXPIRE_SECONDS = 900;
	static final String CANCELLED = "交易取消";

	static void register(ReplacementServer s) {
		final Store store = s.store;

		// ---- main backend (mapi): {errorCode, error, data} ----

		s.on("/mapi/PerOrder.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, false);
				}
				List<JsonObject> mine = orders(store, me, false);
				int psize = req.intParam("ps", 10);
				int from = (Math.max(1, req.intParam("p", 1)) - 1) * psize;
				JsonArray l = new JsonArray();
				for (JsonObject o : mine.subList(Math.min(from, mine.size()), Math.min(from + psize, mine.size()))) {
					l.add(damaiRow(store, o));
				}
				JsonObject data = new JsonObject();
				data.addProperty("c", mine.size());
				data.addProperty("serverDateTime", format("yyyy-MM-dd HH:mm:ss", new Date()));
				data.add("l", l);
				return Replies.ok(data.toString());
			}
		});

		s.on("/mapi/Order/OrderInfo.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, false);
				}
				JsonObject o = own(store, me, req.param("orderId"), false);
				if (o == null) {
					return Replies.fail(2, "订单不存在");
				}
				JsonObject d = damaiRow(store, o);
				JsonObject p = d.getAsJsonArray("p").get(0).getAsJsonObject();
				for (String f : new String[] {"ProjectID", "ProjectName", "PlayTime", "VenueName"}) {
					d.add(f, p.get(f));
				}
				boolean payable = payable(o);
				d.addProperty("PayStatus", bool(o, "IsPay") ? "已支付" : "未支付");
				d.addProperty("DeliveryMethod", text(o, "DeliveryMethod", "电子票"));
				d.addProperty("Payment", text(o, "payWay", "").isEmpty() ? "支付宝" : text(o, "payWay", ""));
				d.addProperty("FullAdd", text(o, "FullAdd", ""));
				d.addProperty("IsPayTime", payable);
				d.addProperty("PayTimeMessage", payable ? "订单待支付，请尽快完成支付" : "");
				d.addProperty("isShowEticket", bool(o, "IsPay"));
				if (o.has("seatList")) {
					d.add("seatList", o.get("seatList"));
				}
				return Replies.ok(d.toString());
			}
		});

		s.on("/mapi/CancelOrder.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, false);
				}
				JsonObject o = own(store, me, req.param("orderId"), false);
				JsonObject data = new JsonObject();
				data.addProperty("os", o != null && payable(o));
				data.addProperty("s", o != null && payable(o));
				data.addProperty("error", o == null ? "订单不存在" : payable(o) ? "" : "该订单不能取消");
				if (o != null && payable(o)) {
					o.addProperty("OrderStatus", CANCELLED);
					// the seats it held are free again
					for (JsonElement e : store.table("seats")) {
						if (o.get("id").equals(e.getAsJsonObject().get("orderid"))) {
							e.getAsJsonObject().addProperty("state", SeatApi.FREE);
							e.getAsJsonObject().remove("orderid");
						}
					}
				}
				return Replies.ok(data.toString());
			}
		});

		s.on("/mapi/Pay/GetPayParm.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, false);
				}
				JsonObject o = own(store, me, req.param("orderId"), false);
				if (o == null || !payable(o)) {
					return Replies.fail(2, o == null ? "订单不存在" : "该订单不能支付");
				}
				JsonObject data = new JsonObject();
				data.addProperty("os", true);
				data.addProperty("payId", 1);
				data.addProperty("payName", "支付宝");
				data.addProperty("payParm", payParm(o));
				data.addProperty("payDesc", "推荐有支付宝账号的用户使用");
				return Replies.ok(data.toString());
			}
		});

		s.on("/mapi/Eticket.json", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, false);
				}
				JsonObject o = own(store, me, req.param("id"), false);
				JsonObject data = new JsonObject();
				data.addProperty("os", o != null && bool(o, "IsPay"));
				data.addProperty("error", o == null ? "订单不存在" : bool(o, "IsPay") ? "" : "订单未支付，暂无电子票");
				if (o != null && bool(o, "IsPay")) {
					JsonObject p = store.byId("projects", o.get("projectid").getAsString());
					JsonArray et = new JsonArray();
					for (int i = 1; i <= count(o); i++) {
						// a seat order's ticket is its own seat's ({area, seatNo, seatPrice}); others are free seating
						JsonObject seat = o.has("seatList") ? o.getAsJsonArray("seatList").get(i - 1).getAsJsonObject() : null;
						JsonObject t = new JsonObject();
						t.addProperty("OrderID", o.get("id").getAsLong());
						t.addProperty("ProjectName", p == null ? "" : p.get("title").getAsString());
						t.addProperty("StandAndFloor", seat != null ? seat.get("area").getAsString()
								: p == null ? "" : p.get("venuename").getAsString());
						t.addProperty("RowAndSeat", seat != null ? seat.get("seatNo").getAsString() : "自由入座 第" + i + "张");
						t.addProperty("Price", seat != null ? seat.get("seatPrice").getAsString() : "¥" + price(o));
						t.addProperty("ValidateNum", o.get("id").getAsString() + String.format("%02d", i));
						t.addProperty("Img", "/eticket/" + o.get("id").getAsString() + "-" + i + ".png");
						et.add(t);
					}
					data.addProperty("OrderId", o.get("id").getAsLong());
					data.add("ET", et);
				}
				return Replies.ok(data.toString());
			}
		});

		// ---- partner backend (.do): {errorCode, err, obj} ----

		s.on("/client/CreateOrder_create.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, true);
				}
				JsonObject perform = null;
				JsonObject ticket = null;
				for (JsonElement e : store.table("performs")) {
					for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tickets")) {
						if (t.getAsJsonObject().get("ticketId").getAsString().equals(req.param("ticketId"))) {
							perform = e.getAsJsonObject();
							ticket = t.getAsJsonObject();
						}
					}
				}
				int num = req.intParam("productNum", 0);
				if (ticket == null) {
					return Replies.shopFail(2, "票品不存在");
				}
				if (num < 1 || num > ticket.get("onceBuyCount").getAsInt()) {
					return Replies.shopFail(2, "购买数量不正确");
				}
				synchronized (store) {
					if (num > ticket.get("currentInventory").getAsInt()) {
						return Replies.shopFail(2, "票已售完");
					}
					ticket.addProperty("currentInventory", ticket.get("currentInventory").getAsInt() - num);
					int id = store.nextId();
					double price = ticket.get("price").getAsDouble();
					JsonObject o = new JsonObject();
					o.addProperty("id", String.valueOf(id));
					o.addProperty("orderId", String.valueOf(id));
					o.add("userid", me.get("id"));
					o.add("projectid", perform.get("projectId"));
					o.add("performId", perform.get("performId"));
					o.add("ticketId", ticket.get("ticketId"));
					o.addProperty("projectType", 6);
					o.addProperty("count", num);
					o.addProperty("Quantity", num);
					o.addProperty("SinglePrice", price);
					o.addProperty("Amount", price * num);
					o.addProperty("CreateTime", format("yyyy-MM-dd HH:mm:ss", new Date()));
					o.addProperty("OrderStatus", "待付款");
					o.addProperty("IsPay", false);
					o.addProperty("payWay", "1".equals(req.param("paymentWay")) ? "支付宝" : text(req.param("paymentWay")));
					o.addProperty("mobile", text(req.param("mobile")));
					o.add("userName", me.get("name"));
					store.table("orders").add(o);
					JsonObject obj = new JsonObject();
					obj.addProperty("orderId", String.valueOf(id));
					return Replies.shopOk(obj);
				}
			}
		});

		s.on("/client/OrderList_show.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, true);
				}
				List<JsonObject> mine = orders(store, me, true);
				int from = (Math.max(1, req.intParam("pageIndex", 1)) - 1) * 10;
				JsonArray rows = new JsonArray();
				for (JsonObject o : mine.subList(Math.min(from, mine.size()), Math.min(from + 10, mine.size()))) {
					rows.add(partnerRow(store, o));
				}
				JsonObject list = new JsonObject();
				list.addProperty("total", mine.size());
				list.add("userOrderInfos", rows);
				JsonObject obj = new JsonObject();
				obj.add("orderList", list);
				obj.addProperty("systemTime", format("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				obj.addProperty("ordersExpiredTime", EXPIRE_SECONDS);
				return Replies.shopOk(obj);
			}
		});

		s.on("/client/OrderInfo_show.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, true);
				}
				JsonObject o = own(store, me, req.param("orderId"), true);
				if (o == null) {
					return Replies.shopFail(2, "订单不存在");
				}
				JsonObject obj = new JsonObject();
				obj.add("orderList", partnerRow(store, o));
				obj.addProperty("systemTime", format("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				obj.addProperty("payStatus", bool(o, "IsPay") ? 1 : 0);
				obj.addProperty("ordersExpiredTime", EXPIRE_SECONDS);
				return Replies.shopOk(obj);
			}
		});

		s.on("/client/Pay.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, true);
				}
				JsonObject o = own(store, me, req.param("orderId"), true);
				if (o == null || maiStatus(o) != 1 || projectType(o) != 6) {
					JsonObject r = Replies.shopFail(2, o == null ? "订单不存在" : "订单已取消或已支付");
					r.add("error", r.get("err"));
					return r;
				}
				JsonObject obj = new JsonObject();
				obj.add("orderId", o.get("id"));
				obj.addProperty("payParm", payParm(o));
				return Replies.shopOk(obj);
			}
		});

		s.on("/client/RecallOrder.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, true);
				}
				JsonObject o = own(store, me, req.param("orderId"), true);
				if (o == null || maiStatus(o) != 1) {
					return Replies.shopFail(2, o == null ? "订单不存在" : "该订单不能取消");
				}
				o.addProperty("OrderStatus", CANCELLED);
				// the stock it took is given back
				JsonObject ticket = BuyApi.ticket(store, o.get("ticketId").getAsString())[1];
				ticket.addProperty("currentInventory", ticket.get("currentInventory").getAsInt() + count(o));
				return Replies.shopOk(new JsonObject());
			}
		});

		s.on("/client/DeleteOrder.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject me = store.userByM(req.param("m"));
				if (me == null) {
					return loginFail(req, true);
				}
				JsonObject o = own(store, me, req.param("orderId"), true);
				int status = o == null ? 0 : maiStatus(o);
				if (status != 2 && status != 3 && status != 5) {
					JsonObject r = Replies.shopFail(2, o == null ? "订单不存在" : "只能删除已取消的订单");
					r.add("error", r.get("err"));
					return r;
				}
				synchronized (store) {
					store.table("orders").remove(o);
				}
				return Replies.shopOk(new JsonObject());
			}
		});

		// no m: the order id alone
		s.on("/client/TicketsByOrder_show.do", new Endpoint() {
			public Object handle(Request req) {
				JsonObject o = store.byId("orders", req.param("orderId"));
				if (o == null || !o.has("ticketId")) {
					return Replies.shopFail(2, "订单不存在");
				}
				JsonArray tickets = new JsonArray();
				if (maiStatus(o) == 4) {
					JsonObject row = partnerRow(store, o);
					JsonObject perform = store.byId("performs", text(o, "performId", ""));
					for (int i = 1; i <= count(o); i++) {
						JsonObject t = new JsonObject();
						t.addProperty("elecTicketCode", o.get("id").getAsString() + String.format("%02d", i));
						t.addProperty("elecTicketStatus", 1);
						t.add("projectId", o.get("projectid"));
						t.add("projectType", row.get("projectType"));
						t.add("performId", o.get("performId"));
						t.add("ticketId", o.get("ticketId"));
						t.add("performStartTime", row.get("performStartTime"));
						t.add("performEndTime", perform == null ? row.get("performStartTime") : perform.get("endTime"));
						t.addProperty("twoDimensionalCode", "http://img.example/qr/" + o.get("id").getAsString() + "-" + i + ".png");
						t.addProperty("price", price(o));
						t.add("projectName", row.get("projectName"));
						t.add("activityAddr", row.get("activityAddr"));
						t.add("ticketName", row.get("ticketName"));
						t.add("userName", row.get("userName"));
						t.add("mobile", row.get("mobile"));
						tickets.add(t);
					}
				}
				JsonObject page = new JsonObject();
				page.addProperty("total", tickets.size());
				page.add("elecTickets", tickets);
				JsonObject obj = new JsonObject();
				obj.add("elecTicketPageDto", page);
				return Replies.shopOk(obj);
			}
		});
	}

	/** Not logged in (no m: 1) or an m the server no longer holds (3: the app refreshes its login). */
	private static JsonObject loginFail(Request req, boolean shop) {
		boolean none = req.param("m") == null || req.param("m").isEmpty();
		return shop ? Replies.shopFail(none ? 1 : 3, "请先登录") : Replies.fail(none ? 1 : 3, "请先登录");
	}

	/** The user's orders of one kind, newest first. */
	private static List<JsonObject> orders(Store store, JsonObject me, boolean partner) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (store) {
			for (JsonElement e : store.table("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (me.get("id").getAsString().equals(text(o, "userid", "")) && o.has("ticketId") == partner) {
					list.add(o);
				}
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
			}
		});
		return list;
	}

	private static JsonObject own(Store store, JsonObject me, String id, boolean partner) {
		JsonObject o = store.byId("orders", id);
		return o != null && me.get("id").getAsString().equals(text(o, "userid", "")) && o.has("ticketId") == partner
				? o : null;
	}

	/** A main-backend order as the app's Order (list row; the detail adds to it). */
	private static JsonObject damaiRow(Store store, JsonObject o) {
		JsonObject p = store.byId("projects", o.get("projectid").getAsString());
		JsonObject session = o.has("sessionid") ? store.byId("sessions", o.get("sessionid").getAsString()) : null;
		JsonObject op = new JsonObject();
		op.add("ProjectID", o.get("projectid"));
		op.addProperty("ProjectName", p == null ? "" : p.get("title").getAsString());
		op.addProperty("PlayTime", session == null ? (p == null ? "" : p.get("timestr").getAsString()) : session.get("t").getAsString());
		op.addProperty("Quantity", count(o));
		op.addProperty("SinglePrice", price(o));
		op.addProperty("VenueName", p == null ? "" : p.get("venuename").getAsString());
		op.addProperty("VenueID", p == null ? "" : p.get("venueid").getAsString());
		JsonArray ps = new JsonArray();
		ps.add(op);
		JsonObject r = new JsonObject();
		r.addProperty("ServerOrderID", o.get("id").getAsLong());
		r.addProperty("CreateTime", seconds(text(o, "CreateTime", "")));
		r.addProperty("CreateTimeTempJson", seconds(text(o, "CreateTime", "")));
		r.addProperty("Amount", o.get("Amount").getAsDouble());
		r.addProperty("Quantity", count(o));
		r.addProperty("OrderStatus", text(o, "OrderStatus", ""));
		r.addProperty("IsPay", bool(o, "IsPay"));
		r.addProperty("jinPaiStatus", o.has("jinPaiStatus") ? o.get("jinPaiStatus").getAsInt() : 0);
		r.addProperty("policyAmount", o.has("policyAmount") ? o.get("policyAmount").getAsFloat() : 0f);
		r.add("p", ps);
		return r;
	}

	/** A partner order as the app's OrderMai / OrderDetailMai. */
	private static JsonObject partnerRow(Store store, JsonObject o) {
		JsonObject p = store.byId("projects", o.get("projectid").getAsString());
		JsonObject perform = store.byId("performs", text(o, "performId", ""));
		String ticketName = "";
		if (perform != null) {
			for (JsonElement t : perform.getAsJsonArray("tickets")) {
				if (t.getAsJsonObject().get("ticketId").getAsString().equals(o.get("ticketId").getAsString())) {
					ticketName = t.getAsJsonObject().get("ticketName").getAsString();
				}
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("orderId", o.get("id").getAsString());
		r.addProperty("userCode", text(o, "userid", ""));
		r.addProperty("userName", text(o, "userName", ""));
		r.addProperty("mobile", text(o, "mobile", ""));
		r.addProperty("createTime", seconds(text(o, "CreateTime", "")).replace(' ', 'T'));
		r.addProperty("projectId", p == null ? null : p.get("id").getAsString());
		r.addProperty("projectName", p == null ? "" : p.get("title").getAsString());
		r.addProperty("activityAddr", p == null ? "" : p.get("address").getAsString());
		r.addProperty("performStartTime", perform == null ? seconds(p == null ? "" : p.get("timestr").getAsString()).replace(' ', 'T')
				: perform.get("startTime").getAsString());
		r.addProperty("ticketName", ticketName);
		r.addProperty("ticketPrice", price(o));
		r.addProperty("count", count(o));
		r.addProperty("orderMoneySum", o.get("Amount").getAsDouble());
		r.addProperty("projectType", projectType(o));
		r.addProperty("orderStatus", maiStatus(o));
		r.addProperty("activiyImg", p == null ? "" : p.get("pic").getAsString());
		r.addProperty("payWay", text(o, "payWay", ""));
		return r;
	}

	private static int projectType(JsonObject o) {
		return o.has("projectType") ? o.get("projectType").getAsInt() : 6;
	}

	/**
	 * The partner status the app reads: sign-ups 1 waiting, 4 accepted, 2 refused/cancelled; tickets 1 waiting for
	 * payment, 4 paid, 2 cancelled (also when unpaid past EXPIRE_SECONDS).
	 */
	static int maiStatus(JsonObject o) {
		if (CANCELLED.equals(text(o, "OrderStatus", ""))) {
			return 2;
		}
		if (bool(o, "IsPay")) {
			return 4;
		}
		if (projectType(o) == 6 && time(o) + EXPIRE_SECONDS * 1000 < System.currentTimeMillis()) {
			return 2;
		}
		return 1;
	}

	/** A main-backend order that waits for payment online (may be paid or cancelled); cash on delivery does not. */
	private static boolean payable(JsonObject o) {
		return !bool(o, "IsPay") && !CANCELLED.equals(text(o, "OrderStatus", "")) && !"货到付款".equals(text(o, "payWay", ""));
	}

	private static String payParm(JsonObject o) {
		return "out_trade_no=\"" + o.get("id").getAsString() + "\"&subject=\"订单" + o.get("id").getAsString()
				+ "\"&total_fee=\"" + o.get("Amount").getAsDouble() + "\"";
	}

	private static int count(JsonObject o) {
		return o.has("Quantity") ? o.get("Quantity").getAsInt() : o.has("count") ? o.get("count").getAsInt() : 1;
	}

	private static String price(JsonObject o) {
		double p = o.has("SinglePrice") ? o.get("SinglePrice").getAsDouble() : o.get("Amount").getAsDouble() / count(o);
		return p == Math.rint(p) ? String.valueOf((long) p) : String.valueOf(p);
	}

	/** "yyyy-MM-dd HH:mm" (seed) or "yyyy-MM-dd HH:mm:ss" → with seconds. */
	private static String seconds(String t) {
		return t.length() == 16 ? t + ":00" : t;
	}

	private static long time(JsonObject o) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(seconds(text(o, "CreateTime", ""))).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private static String format(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	private static boolean bool(JsonObject o, String f) {
		return o.has(f) && o.get(f).getAsBoolean();
	}

	private static String text(JsonObject o, String f, String def) {
		return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : def;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
