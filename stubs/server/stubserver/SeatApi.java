// Stand-in for the app's servers: the seat area's endpoints of the replacement backend (venue map with its stands, seat
// map and seat states of a stand, seats no longer free, the seat order's confirmation and creation).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Tables of seed.json: stands (one project's, "pis" = outline in pixels of the venue picture "seatimg"), seats
 * ("standid", "priceLevel" = price id, "state": 2 free, other values taken), sessions, prices. Creating a seat order
 * (BuyApi's order checks and row in "orders") holds its seats: state HELD and "orderid".
 */
final class SeatApi {
	static final int FREE = 2;
	static final int HELD = 3;
	static final String TAKEN = "您所选择的座位存在已被人购买的，请重新选择其它!";

	static void register(ReplacementServer s) {
		final Store store = s.store;

		// venue map of a session: cityid, pfId, m → Appendix A (seatQuYu)
		s.on("/seat/region.json", req -> {
			if (store.userByM(req.param("m")) == null) {
				return loginFail(req);
			}
			JsonObject session = store.byId("sessions", req.param("pfId"));
			if (session == null) {
				return Replies.fail(2, "场次不存在");
			}
			JsonArray prices = new JsonArray();
			for (JsonElement e : store.table("prices")) {
				JsonObject p = e.getAsJsonObject();
				if (p.get("sessionid").getAsString().equals(session.get("id").getAsString())) {
					JsonObject row = new JsonObject();
					row.add("c", p.get("color"));
					row.addProperty("dm", "");
					row.add("damaiPriceId", p.get("id"));
					row.add("maitixPriceId", p.get("id"));
					row.add("p", p.get("p"));
					row.addProperty("sum", free(store, "priceLevel", p.get("id").getAsString()));
					prices.add(row);
				}
			}
			JsonArray quyu = new JsonArray();
			String seatimg = "";
			for (JsonObject st : stands(store, session.get("projectid").getAsString())) {
				JsonObject row = new JsonObject();
				row.add("i", st.get("id"));
				row.add("n", st.get("n"));
				row.addProperty("s", st.get("s").getAsInt() == 1 && free(store, "standid", st.get("id").getAsString()) > 0 ? 1 : 0);
				row.add("c", st.get("c"));
				row.add("pis", st.get("pis"));
				row.add("j", st.get("j"));
				quyu.add(row);
				seatimg = st.get("seatimg").getAsString();
			}
			JsonObject q = new JsonObject();
			q.add("seatPriceList", prices);
			q.add("maitixPfId", session.get("id"));
			q.addProperty("var", 1);
			q.add("quyu", quyu);
			q.addProperty("seatimg", seatimg);
			JsonObject data = new JsonObject();
			data.add("seatQuYu", q);
			return Replies.ok(data);
		});

		// the venue pictures the stands are drawn on, large enough for every outline
		for (JsonElement e : store.table("stands")) {
			final String url = e.getAsJsonObject().get("seatimg").getAsString();
			s.on(URI.create(url).getPath(), req -> venuePicture(store, url));
		}

		// seat map of a stand: cityid, pfId, standId → SeatData (Appendix C)
		s.on("/seat/seatinfo.json", req -> {
			JsonObject stand = stand(store, req);
			if (stand == null) {
				return Replies.fail(2, "看台不存在");
			}
			List<JsonObject> seats = seats(store, stand);
			JsonArray prices = new JsonArray();
			Set<String> floors = new LinkedHashSet<String>();
			int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE, maxx = 0, maxy = 0;
			JsonArray list = new JsonArray();
			for (JsonObject seat : seats) {
				floors.add(seat.get("louName").getAsString());
				minx = Math.min(minx, seat.get("x").getAsInt());
				miny = Math.min(miny, seat.get("y").getAsInt());
				maxx = Math.max(maxx, seat.get("x").getAsInt());
				maxy = Math.max(maxy, seat.get("y").getAsInt());
				list.add(seat);
			}
			// every price of the session: the chosen seats of other stands are priced from it too
			for (JsonElement e : store.table("prices")) {
				JsonObject p = e.getAsJsonObject();
				if (!p.get("sessionid").getAsString().equals(req.param("pfId"))) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.add("priceLevelId", p.get("id"));
				row.add("priceLevelName", p.get("n"));
				row.add("priceColor", p.get("color"));
				row.add("priceValue", p.get("p"));
				row.addProperty("sum", free(store, "priceLevel", p.get("id").getAsString()));
				row.add("maitixPriceId", p.get("id"));
				prices.add(row);
			}
			JsonObject info = new JsonObject();
			info.addProperty("minx", minx);
			info.addProperty("miny", miny);
			info.addProperty("maxx", maxx);
			info.addProperty("maxy", maxy);
			info.add("fnames", Replies.GSON.toJsonTree(floors));
			info.add("seatList", list);
			JsonObject data = new JsonObject();
			data.add("seatPriceList", prices);
			data.add("regionSeatInfo", info);
			data.add("seatState", seatState(stand, seats));
			return Replies.ok(data);
		});

		// fresh seat states of a stand: cityid, pfId, standId → SeatState
		s.on("/seat/seatstate.json", req -> {
			JsonObject stand = stand(store, req);
			return stand == null ? Replies.fail(2, "看台不存在") : Replies.ok(seatState(stand, seats(store, stand)));
		});

		// which of the seats (seatids "1,2") are no longer free
		s.on("/seat/invalid.json", req -> {
			JsonArray taken = new JsonArray();
			for (String id : ids(req)) {
				JsonObject seat = store.byId("seats", id);
				if (seat == null || seat.get("state").getAsInt() != FREE) {
					taken.add(Long.parseLong(id));
				}
			}
			return Replies.ok(taken);
		});

		// confirmation of the seat order: cityid, seatids, m, DelivMethodId, DeliveryAddressId → as BuyNowV1 + seat rows
		s.on("/mapi/Order/BuySeatv1.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			List<JsonObject> seats = new ArrayList<JsonObject>();
			String wrong = chosen(store, req, seats);
			if (wrong != null) {
				return Replies.fail(2, wrong);
			}
			JsonObject project = store.byId("projects", seats.get(0).get("projectid").getAsString());
			JsonObject data = BuyApi.confirmInfo(store, me, project, session(store, project), amount(seats), seats.size(),
					req.intParam("DelivMethodId", 0), req.param("DeliveryAddressId"));
			data.add("data", seatRows(seats));
			data.addProperty("cityId", req.intParam("cityid", 0));
			data.addProperty("tickSum", seats.size());
			return Replies.ok(data);
		});

		// create the seat order (params as NOdCfmByBuyNow with cityid, seatids): the seats must still be free, then held
		s.on("/mapi/NOdCfmByOLSeat.json", req -> {
			JsonObject me = store.userByM(req.param("m"));
			if (me == null) {
				return loginFail(req);
			}
			synchronized (store) {
				List<JsonObject> seats = new ArrayList<JsonObject>();
				String wrong = chosen(store, req, seats);
				if (wrong != null) {
					return Replies.fail(2, wrong);
				}
				JsonObject project = store.byId("projects", seats.get(0).get("projectid").getAsString());
				JsonObject order = BuyApi.createOrder(store, me, req, project, amount(seats) / seats.size(), seats.size());
				if (!order.has("id")) {
					return Replies.fail(2, order.get("error").getAsString());
				}
				order.add("sessionid", session(store, project).get("id"));
				order.add("priceid", seats.get(0).get("priceLevel"));
				order.addProperty("seatids", req.param("seatids"));
				order.add("seatList", seatRows(seats));
				for (JsonObject seat : seats) {
					seat.addProperty("state", HELD);
					seat.add("orderid", order.get("id"));
				}
				JsonObject data = new JsonObject();
				data.addProperty("os", true);
				data.addProperty("us", 0);
				data.addProperty("orderid", order.get("id").getAsLong());
				data.addProperty("PayParm", BuyApi.payParm(order, req.intParam("payid", 0)));
				return Replies.ok(data);
			}
		});
	}

	/** Fills seats with the chosen seats (seatids) and says why they can't be ordered, or null. */
	static String chosen(Store store, Request req, List<JsonObject> seats) {
		for (String id : ids(req)) {
			JsonObject seat = store.byId("seats", id);
			if (seat == null || seat.get("state").getAsInt() != FREE) {
				return TAKEN;
			}
			if (!seats.isEmpty() && !seat.get("projectid").equals(seats.get(0).get("projectid"))) {
				return "请选择同一场演出的座位";
			}
			seats.add(seat);
		}
		if (seats.isEmpty()) {
			return "请选择座位!";
		}
		int limit = session(store, store.byId("projects", seats.get(0).get("projectid").getAsString())).get("sum").getAsInt();
		return seats.size() > limit ? "每单最多选择" + limit + "个座位" : null;
	}

	private static List<String> ids(Request req) {
		List<String> ids = new ArrayList<String>();
		for (String id : (req.param("seatids") == null ? "" : req.param("seatids")).split(",")) {
			if (id.trim().matches("\\d+")) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/** The stand of the request (standId) if it belongs to the session's project (pfId), else null. */
	private static JsonObject stand(Store store, Request req) {
		JsonObject stand = store.byId("stands", req.param("standId"));
		JsonObject session = store.byId("sessions", req.param("pfId"));
		return stand == null || session == null || !stand.get("projectid").equals(session.get("projectid")) ? null : stand;
	}

	private static List<JsonObject> stands(Store store, String projectId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("stands")) {
			if (e.getAsJsonObject().get("projectid").getAsString().equals(projectId)) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	private static List<JsonObject> seats(Store store, JsonObject stand) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : store.table("seats")) {
			if (e.getAsJsonObject().get("standid").equals(stand.get("id"))) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	/** Free seats whose field equals value (a stand's or a price's). */
	private static int free(Store store, String field, String value) {
		int n = 0;
		for (JsonElement e : store.table("seats")) {
			JsonObject seat = e.getAsJsonObject();
			if (seat.get(field).getAsString().equals(value) && seat.get("state").getAsInt() == FREE) {
				n++;
			}
		}
		return n;
	}

	private static JsonObject seatState(JsonObject stand, List<JsonObject> seats) {
		JsonArray states = new JsonArray();
		for (JsonObject seat : seats) {
			JsonObject row = new JsonObject();
			row.add("seatId", seat.get("id"));
			row.add("seatState", seat.get("state"));
			states.add(row);
		}
		JsonObject r = new JsonObject();
		r.add("seatBaseId", stand.get("id"));
		r.add("seatInfo", states);
		return r;
	}

	/** The project's seat-choice session (the first with "isxz"). */
	private static JsonObject session(Store store, JsonObject project) {
		for (JsonElement e : store.table("sessions")) {
			JsonObject session = e.getAsJsonObject();
			if (session.get("projectid").equals(project.get("id")) && session.has("isxz") && session.get("isxz").getAsBoolean()) {
				return session;
			}
		}
		return null;
	}

	private static double amount(List<JsonObject> seats) {
		double sum = 0;
		for (JsonObject seat : seats) {
			sum += seat.get("seatValue").getAsDouble();
		}
		return sum;
	}

	/** The seats as the order shows them: {area, seatNo, seatPrice}. */
	private static JsonArray seatRows(List<JsonObject> seats) {
		JsonArray rows = new JsonArray();
		for (JsonObject seat : seats) {
			JsonObject row = new JsonObject();
			row.addProperty("area", seat.get("louName").getAsString() + seat.get("regionName").getAsString());
			row.addProperty("seatNo", seat.get("rowNumber").getAsString() + "排" + seat.get("seatNumber").getAsString() + "号");
			row.addProperty("seatPrice", String.format("￥%.2f", seat.get("seatValue").getAsDouble()));
			rows.add(row);
		}
		return rows;
	}

	/** A light picture with a stage at the top, 40 pixels wider and higher than the stands drawn on it. */
	private static byte[] venuePicture(Store store, String url) throws Exception {
		int w = 0, h = 0;
		for (JsonElement e : store.table("stands")) {
			if (e.getAsJsonObject().get("seatimg").getAsString().equals(url)) {
				for (String point : e.getAsJsonObject().get("pis").getAsString().split("\\|")) {
					w = Math.max(w, Integer.parseInt(point.split(",")[0].trim()));
					h = Math.max(h, Integer.parseInt(point.split(",")[1].trim()));
				}
			}
		}
		BufferedImage img = new BufferedImage(w + 40, h + 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xeeeeee));
		g.fillRect(0, 0, w + 40, h + 40);
		g.setColor(new Color(0x666666));
		g.fillRect(w / 4, 10, w / 2, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static JsonObject loginFail(Request req) {
		return Replies.fail(req.param("m") == null || req.param("m").isEmpty() ? 1 : 3, "请先登录");
	}
}
