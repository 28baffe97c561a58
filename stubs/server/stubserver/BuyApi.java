// Stand-in for the app's servers: the buy area's endpoints of the replacement backend (buy-now order confirmation and
// creation, coupons, delivery addresses and areas, order code image, privilege code, questions, arrival registration;
// partner tickets and sign-ups).
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Orders go to table "orders" (read by OrderApi): an unpaid order has "IsPay" false and "OrderStatus" "等待付款".
 * Tables of seed-buy.json: deliveryMethods (fee = delivery amount), payMethods, invoices, privileges (codes of
 * PrivilegeType 1 projects). Written here: orderCodes (the order code shown as an image), arrivalRegisters.
 */
final class BuyApi {
	static final String UNPAID = "等待付款";
	static final int DELIVER_COURIER = 1;
	static final int DELIVER_ID_CARD = 9;
	static final int PAY_ON_DELIVERY = 1;

	static void register(ReplacementServer s) {
		final Store store = s.store;

		// order confirmation of one price: params priceid, sum, m, DelivMethodId, DeliveryAddressId
		s.on("/mapi/Order/BuyNowV1.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			JsonObject price = store.byId("prices", req.param("priceid"));
			String wrong = checkPrice(store, price, req.intParam("sum", 0));
			if (wrong != null) {
				return Replies.fail(2, wrong);
			}
			JsonObject session = store.byId("sessions", price.get("sessionid").getAsString());
			JsonObject project = store.byId("projects", price.get("projectid").getAsString());
			int sum = req.intParam("sum", 0);
			JsonObject data = confirmInfo(store, me, project, session, price.get("p").getAsDouble() * sum, sum,
					req.intParam("DelivMethodId", 0), req.param("DeliveryAddressId"));
			data.add("performId", session.get("id"));
			data.add("priceId", price.get("id"));
			data.addProperty("sellPrice", price.get("p").getAsString());
			data.addProperty("projectType", project.get("categoryid").getAsString());
			data.addProperty("isPack", false);
			return Replies.ok(data);
		});

		// create the buy-now order: DelivMethodId, priceId, prosum, m, addrPkid, payid, username, phone, cardv,
		// IdentifyingCode, ValidateCode, pInvoice/company/taxnum/orgnum, couponNo
		s.on("/mapi/NOdCfmByBuyNow.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			JsonObject price = store.byId("prices", req.param("priceId"));
			int sum = req.intParam("prosum", 0);
			String wrong = checkPrice(store, price, sum);
			if (wrong != null) {
				return Replies.fail(2, wrong);
			}
			JsonObject project = store.byId("projects", price.get("projectid").getAsString());
			if (project.has("PrivilegeType") && project.get("PrivilegeType").getAsInt() == 1
					&& !privilegeCode(store, project).equalsIgnoreCase(
							req.param("ValidateCode") == null ? "" : req.param("ValidateCode").trim())) {
				return Replies.fail(2, "请先验证购票特权码");
			}
			JsonObject order = createOrder(store, me, req, project, price.get("p").getAsDouble(), sum);
			if (!order.has("id")) {
				return Replies.fail(2, order.get("error").getAsString());
			}
			order.add("sessionid", price.get("sessionid"));
			order.add("priceid", price.get("id"));
			JsonObject data = new JsonObject();
			data.addProperty("os", true);
			data.addProperty("us", 0);
			data.addProperty("orderid", order.get("id").getAsLong());
			data.addProperty("PayParm", payParm(order, req.intParam("payid", 0)));
			return Replies.ok(data);
		});

		// the wap pay page of payParm (wallet, Alipay web, bank card): no payment is made here, the order stays unpaid
		s.on("/pay/wap", req -> {
			JsonObject o = store.byId("orders", req.param("orderid"));
			return "<html><body><p>" + (o == null ? "订单不存在" : "订单" + o.get("id").getAsString() + "未支付：网页支付未完成")
					+ "</p></body></html>";
		});

		// add a coupon by its code: {os, error} at the top level
		s.on("/mapi/Discount/addDiscount.aspx", req -> {
			JsonObject me = store.userByM(req.param("m"));
			JsonObject coupon = store.byId("coupons", req.param("couponCode") == null ? "" : req.param("couponCode").trim());
			String error = me == null ? "请先登录" : coupon == null ? "优惠券码不存在"
					: me.get("id").getAsString().equals(coupon.get("userid").getAsString()) ? "您已添加过该优惠券"
					: !coupon.get("userid").getAsString().isEmpty() ? "该优惠券已被领取" : "";
			JsonObject r = new JsonObject();
			r.addProperty("errorCode", error.isEmpty() ? 0 : 2);
			r.addProperty("os", error.isEmpty());
			r.addProperty("error", error);
			if (error.isEmpty()) {
				coupon.add("userid", me.get("id"));
			}
			return r;
		});

		// areas under aid (0 = provinces)
		s.on("/mapi/PerAddrAdd.json", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : store.table("areas")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("pid").getAsString().equals(String.valueOf(req.intParam("aid", 0)))) {
					JsonObject row = new JsonObject();
					row.add("id", a.get("id"));
					row.add("level", a.get("level"));
					row.add("name", a.get("name"));
					list.add(row);
				}
			}
			JsonObject data = new JsonObject();
			data.add("areas", list);
			return Replies.ok(data);
		});

		// the user's addresses; data is JSON text (the app reads it into DMBaseModel.data)
		s.on("/mapi/perAddr.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			JsonObject data = new JsonObject();
			data.addProperty("os", true);
			data.add("ad", addresses(store, me));
			data.addProperty("IsAddr", data.getAsJsonArray("ad").size() > 0);
			return Replies.ok(data.toString());
		});

		// add (addrPkid 0) or change an address: fulladdr, r (district id), username, Phone
		s.on("/mapi/PerAddrAddsave.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			JsonObject region = store.byId("areas", req.param("r"));
			JsonObject city = region == null ? null : store.byId("areas", region.get("pid").getAsString());
			JsonObject province = city == null ? null : store.byId("areas", city.get("pid").getAsString());
			JsonObject a = req.intParam("addrPkid", 0) == 0 ? new JsonObject() : own(store, "addresses", me, req.param("addrPkid"));
			String err = province == null ? "请选择省市区" : a == null ? "地址不存在"
					: empty(req.param("username")) || empty(req.param("Phone")) || empty(req.param("fulladdr")) ? "请填写完整的收货信息" : "";
			JsonObject result = new JsonObject();
			result.addProperty("os", err.isEmpty());
			result.addProperty("s", err.isEmpty() ? 1 : 0);
			result.addProperty("err", err);
			if (err.isEmpty()) {
				synchronized (store) {
					if (!a.has("id")) {
						int id = store.nextId();
						a.addProperty("id", id);
						a.addProperty("PKID", id);
						a.add("userid", me.get("id"));
						store.table("addresses").add(a);
					}
					a.addProperty("UserName", req.param("username"));
					a.addProperty("Phone", req.param("Phone"));
					a.addProperty("Address", req.param("fulladdr"));
					a.add("Province", province.get("name"));
					a.add("City", city.get("name"));
					a.add("Region", region.get("name"));
					a.add("ProvinceId", province.get("id"));
					a.add("CityId", city.get("id"));
					a.add("RegionId", region.get("id"));
				}
			}
			return Replies.ok(result.toString());
		});

		s.on("/mapi/PerAddrDel.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			JsonObject a = own(store, "addresses", me, req.param("id"));
			if (a != null) {
				synchronized (store) {
					store.table("addresses").remove(a);
				}
			}
			JsonObject result = new JsonObject();
			result.addProperty("os", a != null);
			result.addProperty("s", a != null ? 1 : 0);
			return Replies.ok(result.toString());
		});

		// the order code image of a project (projid, m, img=1): a new 4-digit code for the user each time
		s.on("/mapi/Order/OrderIdentifyingCode.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			String code = String.format("%04d", new Random().nextInt(10000));
			if (me != null) {
				synchronized (store) {
					JsonObject row = orderCode(store, me, req.param("projid"));
					if (row == null) {
						row = new JsonObject();
						row.addProperty("id", store.nextId());
						row.add("userid", me.get("id"));
						row.addProperty("projid", req.param("projid"));
						store.table("orderCodes").add(row);
					}
					row.addProperty("code", code);
				}
			}
			return codeImage(me == null ? "----" : code);
		});

		// privilege check: vcode, projid, m → state 0 ok, 1 refused
		s.on("/mapi/proj/VPrivilege.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			JsonObject project = store.byId("projects", req.param("projid"));
			if (project == null) {
				return Replies.fail(2, "项目不存在");
			}
			String code = privilegeCode(store, project);
			JsonObject data = new JsonObject();
			boolean ok = code.isEmpty() || code.equalsIgnoreCase(req.param("vcode") == null ? "" : req.param("vcode").trim());
			data.addProperty("state", ok ? 0 : 1);
			data.addProperty("message", ok ? "" : "特权码不正确，请重新输入");
			return Replies.ok(data);
		});

		s.on("/mapi/Answer/Answer.json", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : store.table("questions")) {
				if (e.getAsJsonObject().get("projid").getAsString().equals(req.param("id"))) {
					list.add(e);
				}
			}
			return Replies.ok(list);
		});

		// arrival registration of a price not on sale: mobile, priceId, m
		s.on("/mapi/Order/OutOfRegister.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			JsonObject price = store.byId("prices", req.param("priceId"));
			if (price == null) {
				return Replies.fail(2, "价位不存在");
			}
			JsonObject data = new JsonObject();
			String error = price.get("s").getAsInt() == 0 ? "该价位正在销售，可直接购买" : empty(req.param("mobile")) ? "请输入电话号码" : "";
			data.addProperty("os", error.isEmpty());
			data.addProperty("error", error);
			if (error.isEmpty()) {
				JsonObject row = new JsonObject();
				synchronized (store) {
					row.addProperty("id", store.nextId());
					row.add("userid", me.get("id"));
					row.add("priceid", price.get("id"));
					row.addProperty("mobile", req.param("mobile"));
					store.table("arrivalRegisters").add(row);
				}
			}
			return Replies.ok(data);
		});

		// ---- partner backend (.do): tickets and sign-ups of an activity (project realid)

		s.on("/client/Perform_show.do", req -> {
			JsonObject obj = new JsonObject();
			obj.add("performs", performs(store, req.param("activityId")));
			return Replies.shopOk(obj);
		});

		s.on("/client/OrderConfirm_show.do", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				boolean none = empty(req.param("m"));
				return Replies.shopFail(none ? 1 : 3, "请先登录");
			}
			JsonObject[] found = ticket(store, req.param("ticketId"));
			int num = req.intParam("productNum", 0);
			if (found == null) {
				return Replies.shopFail(2, "票品不存在");
			}
			JsonObject t = found[1];
			if (num < 1 || num > t.get("onceBuyCount").getAsInt()) {
				return Replies.shopFail(2, "每人最多可购买" + t.get("onceBuyCount").getAsInt() + "张");
			}
			if (num > t.get("currentInventory").getAsInt()) {
				return Replies.shopFail(2, "暂时缺货！");
			}
			JsonObject p = store.byId("projects", found[0].get("projectId").getAsString());
			JsonObject dto = new JsonObject();
			dto.addProperty("amount", money(t.get("price").getAsDouble() * num));
			dto.add("mobile", me.get("phone"));
			dto.add("startTime", found[0].get("startTime"));
			dto.add("endTime", found[0].get("endTime"));
			dto.add("projectName", p.get("title"));
			dto.add("projectId", p.get("id"));
			dto.add("venueInfo", p.get("venuename"));
			dto.add("activityAddr", p.get("address"));
			dto.add("ticketName", t.get("ticketName"));
			dto.add("ticketId", t.get("ticketId"));
			dto.addProperty("productNum", num);
			dto.add("imgStr", p.get("pic"));
			JsonObject pay = new JsonObject();
			pay.addProperty("paymentCode", "1");
			pay.addProperty("paymentName", "支付宝");
			JsonArray payments = new JsonArray();
			payments.add(pay);
			JsonObject obj = new JsonObject();
			obj.add("orderConfirmDto", dto);
			obj.add("paymentDto", payments);
			return Replies.shopOk(obj);
		});

		// sign-up form of an activity: {errorCode, error, obj{signupItemDtos (its items), mobile, performs}}
		s.on("/client/EditRegistration_show.do", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return Replies.fail(empty(req.param("m")) ? 1 : 3, "请先登录");
			}
			JsonArray items = new JsonArray();
			for (JsonElement e : store.table("signupItems")) {
				if (e.getAsJsonObject().get("activityId").getAsString().equals(req.param("activity"))) {
					items.add(e);
				}
			}
			JsonObject obj = new JsonObject();
			obj.add("signupItemDtos", items);
			obj.add("mobile", me.get("phone"));
			obj.add("performs", performs(store, req.param("activity")));
			JsonObject r = new JsonObject();
			r.addProperty("errorCode", 0);
			r.addProperty("error", "");
			r.add("obj", obj);
			return r;
		});

		// sign up: mobile, ticketId, activityId, m, signDtoStr ([{itemId, value}]) → a partner order of type 5 (free, paid at
		// once); a paid one is a ticket order (type 6) that waits for payment
		s.on("/client/CreateRegistration_show.do", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return Replies.shopFail(empty(req.param("m")) ? 1 : 3, "请先登录");
			}
			JsonObject[] found = ticket(store, req.param("ticketId"));
			if (found == null || empty(req.param("mobile"))) {
				return Replies.shopFail(2, found == null ? "请选择报名场次" : "请填写您的手机号！");
			}
			synchronized (store) {
				if (found[1].get("currentInventory").getAsInt() < 1) {
					return Replies.shopFail(2, "报名人数已满");
				}
				found[1].addProperty("currentInventory", found[1].get("currentInventory").getAsInt() - 1);
				int id = store.nextId();
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(id));
				o.addProperty("orderId", String.valueOf(id));
				o.add("userid", me.get("id"));
				o.add("projectid", found[0].get("projectId"));
				o.add("performId", found[0].get("performId"));
				o.add("ticketId", found[1].get("ticketId"));
				boolean free = found[1].get("price").getAsDouble() == 0;
				o.addProperty("projectType", free ? 5 : 6);
				o.addProperty("count", 1);
				o.addProperty("Quantity", 1);
				o.add("SinglePrice", found[1].get("price"));
				o.add("Amount", found[1].get("price"));
				o.addProperty("CreateTime", now());
				o.addProperty("OrderStatus", !free ? "待付款"
						: found[0].get("auditSigninfo").getAsInt() == 0 ? "报名成功" : "报名待审核");
				o.addProperty("IsPay", free && found[0].get("auditSigninfo").getAsInt() == 0);
				o.addProperty("mobile", req.param("mobile"));
				o.add("userName", me.get("name"));
				o.add("signInfo", empty(req.param("signDtoStr")) ? new JsonArray() : JsonParser.parseString(req.param("signDtoStr")));
				store.table("orders").add(o);
				JsonObject obj = new JsonObject();
				obj.addProperty("orderId", String.valueOf(id));
				return Replies.shopOk(obj);
			}
		});
	}

	/** Why a price can't be bought in this count, or null. */
	static String checkPrice(Store store, JsonObject price, int sum) {
		if (price == null) {
			return "价位不存在";
		}
		if (price.get("s").getAsInt() != 0) {
			return "该价位暂不可售";
		}
		int limit = price.get("buyNowSum").getAsInt();
		if (limit <= 0) {
			limit = store.byId("sessions", price.get("sessionid").getAsString()).get("lsum").getAsInt();
		}
		return sum < 1 || sum > limit ? "每人最多可购买" + limit + "张" : null;
	}

	/**
	 * The order confirmation (OrderConfirmResult) of an amount of tickets: delivery methods (the chosen one, or the
	 * first, sets deliveryAmount), the user's addresses (the chosen one first), invoices, pay methods, usable coupons.
	 */
	static JsonObject confirmInfo(Store store, JsonObject me, JsonObject project, JsonObject session, double amount,
			int sum, int delivMethodId, String addressId) {
		JsonObject d = new JsonObject();
		d.addProperty("os", true);
		d.add("projectId", project.get("id"));
		d.add("projectName", project.get("title"));
		d.add("startTime", session.get("t"));
		d.add("venueId", project.get("venueid"));
		d.add("venueName", project.get("venuename"));
		d.addProperty("sum", sum);
		d.addProperty("projAmount", amount);
		d.addProperty("deliveryAmount", deliveryMethod(store, delivMethodId).get("fee").getAsDouble());
		JsonArray methods = new JsonArray();
		for (JsonElement e : store.table("deliveryMethods")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.remove("id");
			m.remove("fee");
			methods.add(m);
		}
		d.add("deliveryMethod", methods);
		JsonArray adds = new JsonArray();
		for (JsonElement e : addresses(store, me)) {
			JsonObject a = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			for (String f : new String[] {"PKID", "UserName", "Phone", "Province", "City", "Address"}) {
				row.add(f, a.get(f));
			}
			row.add("Regoin", a.get("Region"));
			adds.add(row);
		}
		d.add("adds", sameFirst(adds, addressId));
		d.add("pInvoice", store.table("invoices"));
		JsonArray pays = new JsonArray();
		for (JsonElement e : store.table("payMethods")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.remove("id");
			pays.add(p);
		}
		d.add("payMethods", pays);
		JsonArray coupons = new JsonArray();
		for (JsonElement e : store.table("coupons")) {
			JsonObject c = e.getAsJsonObject();
			if (usable(c, me)) {
				JsonObject row = c.deepCopy();
				row.remove("id");
				row.remove("userid");
				coupons.add(row);
			}
		}
		d.add("buyNowDiscount", coupons);
		d.addProperty("isIdentifyingCode", project.has("isIdentifyingCode") && project.get("isIdentifyingCode").getAsBoolean());
		d.addProperty("message", "");
		return d;
	}

	/**
	 * Checks the order form (delivery, address or name/phone/ID, order code, pay method, coupon) and stores an unpaid
	 * order whose Amount = tickets − coupon (never below 0) + delivery fee. Returns the order, or {error} when refused.
	 */
	static JsonObject createOrder(Store store, JsonObject me, Request req, JsonObject project, double unitPrice, int sum) {
		JsonObject method = store.byId("deliveryMethods", req.intParam("DelivMethodId", 0));
		JsonObject pay = store.byId("payMethods", req.intParam("payid", 0));
		// the saved address is for courier delivery only: other methods take the typed name and phone
		JsonObject address = method == null || method.get("delivMethodId").getAsInt() != DELIVER_COURIER ? null
				: own(store, "addresses", me, req.param("addrPkid"));
		JsonObject codeRow = orderCode(store, me, project.get("id").getAsString());
		JsonObject coupon = empty(req.param("couponNo")) ? null : store.byId("coupons", req.param("couponNo"));
		String error = method == null ? "请选择配送方式"
				: method.get("delivMethodId").getAsInt() == DELIVER_COURIER ? (address == null ? "请添加收货地址" : "")
				: empty(req.param("username")) ? "姓名不能为空" : empty(req.param("phone")) ? "电话不能为空"
				: (method.get("isVcard").getAsBoolean() || method.get("delivMethodId").getAsInt() == DELIVER_ID_CARD)
						&& empty(req.param("cardv")) ? "身份证号码不能为空" : "";
		if (error.isEmpty() && project.has("isIdentifyingCode") && project.get("isIdentifyingCode").getAsBoolean()
				&& (codeRow == null || !codeRow.get("code").getAsString().equals(req.param("IdentifyingCode")))) {
			error = "验证码不正确";
		}
		if (error.isEmpty() && pay == null) {
			error = "请选择支付方式";
		}
		if (error.isEmpty() && coupon != null && !usable(coupon, me)) {
			error = "优惠券不可用";
		}
		JsonObject o = new JsonObject();
		if (!error.isEmpty()) {
			o.addProperty("error", error);
			return o;
		}
		double tickets = unitPrice * sum;
		double off = coupon == null ? 0 : Double.parseDouble(coupon.get("couponsPrice").getAsString());
		synchronized (store) {
			int id = store.nextId();
			o.addProperty("id", String.valueOf(id));
			o.addProperty("ServerOrderID", id);
			o.addProperty("orderId", String.valueOf(id));
			o.add("userid", me.get("id"));
			o.add("projectid", project.get("id"));
			o.addProperty("count", sum);
			o.addProperty("Quantity", sum);
			o.addProperty("SinglePrice", unitPrice);
			o.addProperty("Amount", Math.max(tickets - off, 0) + method.get("fee").getAsDouble());
			o.addProperty("CreateTime", now());
			o.addProperty("OrderStatus", pay.get("payId").getAsInt() == PAY_ON_DELIVERY ? "客服处理中" : UNPAID);
			o.addProperty("IsPay", false);
			o.add("payWay", pay.get("payName"));
			o.add("DeliveryMethod", method.get("name"));
			o.addProperty("mobile", address != null ? address.get("Phone").getAsString() : req.param("phone"));
			o.addProperty("userName", address != null ? address.get("UserName").getAsString() : req.param("username"));
			if (address != null) {
				o.addProperty("FullAdd", address.get("Province").getAsString() + address.get("City").getAsString()
						+ address.get("Region").getAsString() + address.get("Address").getAsString());
			}
			if (!empty(req.param("company"))) {
				o.addProperty("invoice", req.param("company"));
			}
			if (coupon != null) {
				o.add("couponNo", coupon.get("couponNo"));
				coupon.addProperty("orderNo", id);
				coupon.addProperty("discountStatus", "已使用");
				coupon.addProperty("consumptionTime", now());
			}
			store.table("orders").add(o);
		}
		return o;
	}

	/** What the app hands to the payment of payId: an Alipay order string, a UnionPay number, or a pay page URL. */
	static String payParm(JsonObject order, int payId) {
		String id = order.get("id").getAsString();
		if (payId == 2) {
			return "out_trade_no=\"" + id + "\"&subject=\"订单" + id + "\"&total_fee=\"" + order.get("Amount").getAsDouble() + "\"";
		}
		if (payId == 8) {
			return "20" + id;
		}
		return payId == 1 ? "" : "http://m.shop.example/pay/wap?orderid=" + id + "&payid=" + payId;
	}

	private static JsonObject loginFail(Request req) {
		return Replies.fail(empty(req.param("m")) ? 1 : 3, "请先登录");
	}

	private static JsonObject deliveryMethod(Store store, int id) {
		JsonObject m = store.byId("deliveryMethods", id);
		return m != null ? m : store.table("deliveryMethods").get(0).getAsJsonObject();
	}

	private static JsonArray sameFirst(JsonArray adds, String id) {
		JsonArray r = new JsonArray();
		for (JsonElement e : adds) {
			if (e.getAsJsonObject().get("PKID").getAsString().equals(id)) {
				r.add(e);
			}
		}
		for (JsonElement e : adds) {
			if (!e.getAsJsonObject().get("PKID").getAsString().equals(id)) {
				r.add(e);
			}
		}
		return r;
	}

	private static JsonArray addresses(Store store, JsonObject me) {
		JsonArray r = new JsonArray();
		for (JsonElement e : store.table("addresses")) {
			if (e.getAsJsonObject().get("userid").getAsString().equals(me.get("id").getAsString())) {
				r.add(e);
			}
		}
		return r;
	}

	private static JsonObject own(Store store, String table, JsonObject me, String id) {
		JsonObject row = empty(id) ? null : store.byId(table, id);
		return row != null && row.get("userid").getAsString().equals(me.get("id").getAsString()) ? row : null;
	}

	private static boolean usable(JsonObject coupon, JsonObject me) {
		return coupon.get("userid").getAsString().equals(me.get("id").getAsString()) && coupon.get("orderNo").getAsLong() == 0;
	}

	private static JsonObject orderCode(Store store, JsonObject me, String projid) {
		for (JsonElement e : store.table("orderCodes")) {
			JsonObject row = e.getAsJsonObject();
			if (row.get("userid").getAsString().equals(me.get("id").getAsString()) && row.get("projid").getAsString().equals(projid)) {
				return row;
			}
		}
		return null;
	}

	private static String privilegeCode(Store store, JsonObject project) {
		for (JsonElement e : store.table("privileges")) {
			if (e.getAsJsonObject().get("projid").getAsString().equals(project.get("id").getAsString())) {
				return e.getAsJsonObject().get("code").getAsString();
			}
		}
		return "";
	}

	private static JsonArray performs(Store store, String activityId) {
		JsonArray r = new JsonArray();
		for (JsonElement e : store.table("performs")) {
			if (e.getAsJsonObject().get("projectId").getAsString().equals(activityId)) {
				r.add(e);
			}
		}
		return r;
	}

	/** {perform, ticket} of a ticket id, or null. */
	static JsonObject[] ticket(Store store, String ticketId) {
		for (JsonElement e : store.table("performs")) {
			for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tickets")) {
				if (t.getAsJsonObject().get("ticketId").getAsString().equals(ticketId)) {
					return new JsonObject[] {e.getAsJsonObject(), t.getAsJsonObject()};
				}
			}
		}
		return null;
	}

	/** A PNG showing the code. */
	private static byte[] codeImage(String code) throws Exception {
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
		g.drawString(code, 18, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
