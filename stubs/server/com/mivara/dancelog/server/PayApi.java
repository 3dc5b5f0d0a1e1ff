// Part of the replacement of the app's API server (stubs/server): orders, prepay, dance coins, coupons, group-buy.
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivara.dancelog.server.ApiServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handlers of this area; its data is the seed's "pay" section (store.section("pay")):
 * "goods" (what can be bought by id: lessons, live tickets, pictures; prices in cents),
 * "group_buying" (group-buy offers, type 1 course / 2 clothes, "ends_in" seconds from the start),
 * "group_orders" (groups: offer, member user ids, "ends_in"), "dance_coin" (balance per user id),
 * "rmb_dance_coin" (cents one coin is worth), "coupons", "recommend_music",
 * "purchase_agreement", "wechat" (merchant account). Carts, orders and purchases are kept there too.
 * Answers carry "result" beside "code": the pay models (BaseResult, PayParamsInfo) read "result".
 */
final class PayApi extends Area {
    /** The balance is too small for a dance-coin payment (PayActivity offers a recharge). */
    static final int COINS_SHORT = 61036;

    PayApi(Store store, String base) {
        super(store, base);
        synchronized (store) {
            JSONObject pay = store.section("pay");
            long now = System.currentTimeMillis();
            for (String list : new String[]{"group_buying", "group_orders"}) {
                for (Object o : arr(pay, list)) {
                    JSONObject g = (JSONObject) o;
                    if (!g.containsKey("end_at")) g.put("end_at", now + g.getLongValue("ends_in") * 1000);
                }
            }
            for (Object o : arr(pay, "coupons")) {
                JSONObject c = (JSONObject) o;
                if (!c.containsKey("expire")) c.put("expire", now / 1000 + c.getLongValue("expires_in_days") * 86400);
            }
        }
    }

    @Override
    void register(Map<String, Endpoints.Handler> routes) {
        routes.put("v2/api/order/add-cart", this::addCart);                            // ADD_CART
        routes.put("v2/api/order/get-pre-pay-data", this::prePayData);                 // GET_PRE_PAY_DATA
        routes.put("v2/api/order/save-order-data", this::saveOrder);                   // SAVE_ORDER_DATA
        routes.put("v2/api/payment/get-pay-bridge-config", this::payBridge);           // GET_PAY_BRIDGE_CONFIG (also the H5 pages' orders)
        routes.put("v2/api/payment/wechat-notify", this::wechatNotify);                // WeChat's pay notice to the server
        routes.put("v2/api/mkt-activity/get-discount-tickets", this::coupons);         // GET_DISCOUNT_TICKETS
        routes.put("v2/api/group-buying/get-group-buying-list", this::groupList);      // GET_GROUP_BUYING_LIST
        routes.put("v2/api/group-buying/get-course-detail", this::groupCourseDetail);  // GET_COURSE_DETAIL
        routes.put("v2/api/group-buying/get-order-detail", this::groupOrderDetail);    // GET_ORDER_DETAIL
        routes.put("v2/api/group-buying/get-recommend-music", this::recommendMusic);   // GET_RECOMMEND_MUSIC, shared with course
    }

    // ---- helpers ----

    private static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        return a;
    }

    private static JSONObject byId(JSONArray list, String key, Object id) {
        for (Object o : list) {
            if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(id))) return (JSONObject) o;
        }
        return null;
    }

    private JSONObject pay() {
        return store.section("pay");
    }

    private static JSONObject res(int code, String msg) {
        JSONObject o = Endpoints.result(code, msg);
        o.put("result", code);
        return o;
    }

    private static JSONObject okWith(Object data) {
        JSONObject o = res(Endpoints.OK, "ok");
        o.put("data", data);
        return o;
    }

    private int coins(JSONObject user) {
        return pay().getJSONObject("dance_coin").getIntValue(user.getString("id"));
    }

    private void setCoins(JSONObject user, int coins) {
        pay().getJSONObject("dance_coin").put(user.getString("id"), coins);
    }

    private static long secondsLeft(JSONObject g) {
        return Math.max(0, (g.getLongValue("end_at") - System.currentTimeMillis()) / 1000);
    }

    /**
     * A sellable item by id: the goods, a group-buy offer's course item (at its original price), a
     * lesson of the course area, the ticket (product_item_id) of a paid live room of the live area, or
     * an album photo.
     */
    private JSONObject item(int id) {
        JSONObject g = byId(arr(pay(), "goods"), "id", id);
        if (g != null) return g;
        JSONObject offer = byId(arr(pay(), "group_buying"), "product_item_id", id);
        JSONObject lesson = byId(arr(store.section("course"), "lessons"), "id", id);
        JSONObject room = id == 0 ? null : byId(arr(store.section("live"), "rooms"), "product_item_id", id);
        JSONObject photo = byId(arr(store.section("album"), "photos"), "id", id); // shared with album: a photo's HD copy
        if (offer == null && lesson == null && room == null && photo == null) return null;
        JSONObject i = new JSONObject(true);
        i.put("id", id);
        if (offer != null) {
            i.put("name", offer.getString("name"));
            i.put("pic", offer.getString("pic"));
            i.put("price", offer.getIntValue("origin_price"));
        } else if (lesson != null) {
            i.put("name", lesson.getString("name"));
            i.put("price", lesson.getIntValue("price"));
            i.put("lesson_time", lesson.getString("lesson_time"));
        } else if (photo != null) {
            i.put("name", photo.getString("name"));
            i.put("pic", photo.getString("pic"));
            i.put("price", photo.getIntValue("price"));
        } else {
            i.put("name", room.getString("live_title"));
            i.put("pic", room.getString("back_pic"));
            i.put("price", room.getIntValue("price"));
        }
        return i;
    }

    /** 2 failed, 3 in progress, 4 succeeded. */
    private int groupStatus(JSONObject group, JSONObject offer) {
        int members = group.getJSONArray("members").size();
        boolean hundred = offer.getIntValue("is_hundred") == 1;
        if (!hundred && members >= offer.getIntValue("people_number")) return 4;
        if (secondsLeft(group) > 0) return 3;
        return members >= offer.getIntValue("people_number") ? 4 : 2;
    }

    /**
     * What an order request buys: {items, offer, group} or a failure answer. shop_type "cart" takes
     * the user's cart item_cart_id; "single" the item item_cart_id, or with group_buying_id the offer's
     * course item; with group_buying_order_id the user joins that group.
     */
    private Object resolve(Req r, JSONObject user) {
        JSONArray items = new JSONArray();
        JSONObject offer = null, group = null;
        if (!r.param("group_buying_id").isEmpty() && !r.param("group_buying_id").equals("0")) {
            offer = byId(arr(pay(), "group_buying"), "id", r.param("group_buying_id"));
            if (offer == null) return res(Endpoints.FAILED, "拼团活动不存在");
            if (!r.param("group_buying_order_id").isEmpty() && !r.param("group_buying_order_id").equals("0")) {
                group = byId(arr(pay(), "group_orders"), "id", r.param("group_buying_order_id"));
                if (group == null || group.getIntValue("group_buying_id") != offer.getIntValue("id")) {
                    return res(Endpoints.FAILED, "拼团不存在");
                }
                int status = groupStatus(group, offer);
                if (status == 4) return res(Endpoints.FAILED, "该拼团已满员");
                if (status == 2) return res(Endpoints.FAILED, "该拼团已结束");
                if (group.getJSONArray("members").contains(user.getIntValue("id"))) return res(Endpoints.FAILED, "您已参加该拼团");
            } else if (secondsLeft(offer) == 0) {
                return res(Endpoints.FAILED, "该拼团活动已结束");
            }
            items.add(item(offer.getIntValue("product_item_id")));
        } else if (r.param("shop_type").equals("cart")) {
            JSONObject cart = byId(arr(pay(), "carts"), "cart_id", r.param("item_cart_id"));
            if (cart == null || cart.getIntValue("user_id") != user.getIntValue("id")) return res(Endpoints.FAILED, "购物车不存在");
            for (Object o : cart.getJSONArray("items")) items.add(item(((JSONObject) o).getIntValue("id")));
        } else {
            JSONObject i;
            try {
                i = item(Integer.parseInt(r.param("item_cart_id")));
            } catch (NumberFormatException e) {
                i = null;
            }
            if (i == null) return res(Endpoints.FAILED, "商品不存在");
            items.add(i);
        }
        return new Object[]{items, offer, group};
    }

    private static int sum(JSONArray items) {
        int total = 0;
        for (Object o : items) total += ((JSONObject) o).getIntValue("price");
        return total;
    }

    /** Origin price less the group price; the whole price when the group starts free. */
    private static int groupDeduct(JSONObject offer) {
        if (offer == null) return 0;
        return offer.getIntValue("origin_price") - (offer.getIntValue("is_free") == 1 ? 0 : offer.getIntValue("price"));
    }

    // ---- ADD_CART (item_list: JSON [{id, num}]) -> data.cart_id ----

    private void addCart(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        JSONArray list;
        try {
            list = JSON.parseArray(r.param("item_list"));
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null || list.isEmpty()) {
            Endpoints.answer(r, res(Endpoints.FAILED, "请选择商品"));
            return;
        }
        synchronized (store) {
            for (Object o : list) {
                if (item(((JSONObject) o).getIntValue("id")) == null) {
                    Endpoints.answer(r, res(Endpoints.FAILED, "商品不存在"));
                    return;
                }
            }
            JSONArray carts = arr(pay(), "carts");
            JSONObject cart = new JSONObject(true);
            cart.put("cart_id", "cart" + (carts.size() + 1));
            cart.put("user_id", user.getIntValue("id"));
            cart.put("items", list);
            carts.add(cart);
            JSONObject d = new JSONObject(true);
            d.put("cart_id", cart.getString("cart_id"));
            Endpoints.answer(r, okWith(d));
        }
    }

    // ---- GET_PRE_PAY_DATA: PrePayDataInfo ----

    private void prePayData(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            Object got = resolve(r, user);
            if (got instanceof JSONObject) {
                Endpoints.answer(r, (JSONObject) got);
                return;
            }
            JSONArray items = (JSONArray) ((Object[]) got)[0];
            int rate = pay().getIntValue("rmb_dance_coin");
            int total = sum(items) - groupDeduct((JSONObject) ((Object[]) got)[1]);
            JSONObject d = new JSONObject(true);
            d.put("dance_coin", coins(user));
            d.put("max_deduct_dance_coin", Math.min(coins(user), (total + rate - 1) / rate));
            d.put("rmb_dance_coin", rate);
            d.put("group_buying_deduct", groupDeduct((JSONObject) ((Object[]) got)[1]));
            d.put("can_wechat_pay", true);
            d.put("purchase_agreement", pay().getString("purchase_agreement"));
            JSONArray list = new JSONArray();
            for (Object o : items) {
                JSONObject i = (JSONObject) o, row = new JSONObject(true);
                row.put("name", i.getString("name"));
                row.put("pic", i.getString("pic"));
                row.put("price", i.getIntValue("price"));
                JSONObject extra = new JSONObject(true);
                extra.put("lesson_time", i.getString("lesson_time"));
                row.put("extra", extra);
                list.add(row);
            }
            d.put("list", list);
            Endpoints.answer(r, okWith(d));
        }
    }

    // ---- SAVE_ORDER_DATA: OrderDataInfo {id, inner_order_no, pay_price} ----

    private void saveOrder(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            Object got = resolve(r, user);
            if (got instanceof JSONObject) {
                Endpoints.answer(r, (JSONObject) got);
                return;
            }
            Object[] parts = (Object[]) got;
            int rate = pay().getIntValue("rmb_dance_coin");
            int total = sum((JSONArray) parts[0]) - groupDeduct((JSONObject) parts[1]);
            int coin = intParam(r, "pay_dance_coin", 0);
            if (coin < 0) coin = 0;
            if (coin > coins(user)) {
                Endpoints.answer(r, res(Endpoints.FAILED, "舞币余额不足"));
                return;
            }
            coin = Math.min(coin, (total + rate - 1) / rate);
            int id = pay().getIntValue("next_order_id");
            pay().put("next_order_id", id + 1);
            JSONObject order = new JSONObject(true);
            order.put("id", String.valueOf(id));
            order.put("inner_order_no", "DL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            order.put("user_id", user.getIntValue("id"));
            order.put("items", parts[0]);
            order.put("pay_type", r.param("pay_type"));
            order.put("pay_dance_coin", coin);
            order.put("pay_price", Math.max(0, total - coin * rate));
            order.put("from", r.param("from"));
            order.put("room_id", r.param("room_id"));
            if (parts[1] != null) order.put("group_buying_id", ((JSONObject) parts[1]).getIntValue("id"));
            if (parts[2] != null) order.put("group_buying_order_id", ((JSONObject) parts[2]).getIntValue("id"));
            order.put("status", "unpaid");
            arr(pay(), "orders").add(order);
            if (order.getIntValue("pay_price") == 0) complete(order, user, 0);
            JSONObject d = new JSONObject(true);
            d.put("id", order.getString("id"));
            d.put("inner_order_no", order.getString("inner_order_no"));
            d.put("pay_price", order.getIntValue("pay_price"));
            Endpoints.answer(r, okWith(d));
        }
    }

    /** Takes the coins, marks the order paid and hands over what it bought (courses, a group place). */
    private void complete(JSONObject order, JSONObject user, int cashCoins) {
        setCoins(user, coins(user) - order.getIntValue("pay_dance_coin") - cashCoins);
        order.put("status", "paid");
        JSONObject bought = pay().getJSONObject("purchased");
        if (bought == null) pay().put("purchased", bought = new JSONObject(true));
        JSONArray mine = arr(bought, user.getString("id"));
        for (Object o : order.getJSONArray("items")) {
            int id = ((JSONObject) o).getIntValue("id");
            mine.add(id);
            // the course and live areas see it too: a lesson bought, a live room paid
            if (byId(arr(store.section("course"), "lessons"), "id", id) != null) {
                JSONObject b = new JSONObject(true);
                b.put("user_id", user.getIntValue("id"));
                b.put("lesson_id", id);
                arr(store.section("course"), "bought").add(b);
            }
            JSONObject room = byId(arr(store.section("live"), "rooms"), "product_item_id", id);
            if (room != null) arr(room, "paid").add(user.getIntValue("id"));
            JSONObject photo = byId(arr(store.section("album"), "photos"), "id", id); // shared with album
            if (photo != null) arr(photo, "buyers").add(user.getIntValue("id"));
        }
        if (order.containsKey("group_buying_order_id")) {
            byId(arr(pay(), "group_orders"), "id", order.get("group_buying_order_id"))
                    .getJSONArray("members").add(user.getIntValue("id"));
        } else if (order.containsKey("group_buying_id")) {
            JSONObject offer = byId(arr(pay(), "group_buying"), "id", order.get("group_buying_id"));
            JSONObject group = new JSONObject(true);
            group.put("id", order.getIntValue("id"));
            group.put("group_buying_id", offer.getIntValue("id"));
            JSONArray members = new JSONArray();
            members.add(user.getIntValue("id"));
            group.put("members", members);
            group.put("end_at", System.currentTimeMillis() + offer.getLongValue("group_hours") * 3600_000L);
            arr(pay(), "group_orders").add(group);
        }
    }

    // ---- GET_PAY_BRIDGE_CONFIG (inner_order_no): PayParamsInfo, the payment under data.payment ----

    private void payBridge(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject order = byId(arr(pay(), "orders"), "inner_order_no", r.param("inner_order_no"));
            if (order == null || order.getIntValue("user_id") != user.getIntValue("id")) {
                Endpoints.answer(r, res(Endpoints.FAILED, "订单不存在"));
                return;
            }
            JSONObject payment = new JSONObject(true);
            if (!order.getString("status").equals("paid") && order.getString("pay_type").equals("wechat")) {
                JSONObject wx = pay().getJSONObject("wechat");
                Map<String, String> p = new TreeMap<>();
                p.put("appid", wx.getString("appid"));
                p.put("partnerid", wx.getString("partnerid"));
                // The prepay id is built here from the order number and no call goes out to WeChat
                // Pay, unlike the WeChat Pay app flow, where the prepay id is issued by WeChat's
                // unified-order call and only a payment made against that id reaches the merchant.
                p.put("prepayid", "wx" + order.getString("inner_order_no"));
                p.put("package", "Sign=WXPay");
                p.put("noncestr", Long.toHexString(System.nanoTime()));
                p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, String> e : p.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
                payment.putAll(p);
                payment.put("timestamp", Integer.parseInt(p.get("timestamp")));
                payment.put("sign", md5(s.append("key=").append(wx.getString("key")).toString()));
                payment.put("status", "wait_pay");
            } else if (!order.getString("status").equals("paid")) {
                int rate = pay().getIntValue("rmb_dance_coin");
                int cash = (order.getIntValue("pay_price") + rate - 1) / rate;
                if (coins(user) < order.getIntValue("pay_dance_coin") + cash) {
                    Endpoints.answer(r, res(COINS_SHORT, "您的余额不足"));
                    return;
                }
                complete(order, user, cash);
                payment.put("status", "order_finish");
            } else {
                payment.put("status", "order_finish");
            }
            JSONObject d = new JSONObject(true);
            d.put("payment", payment);
            Endpoints.answer(r, okWith(d));
        }
    }

    /** WeChat's notice to the server that an order was paid (out_trade_no = inner_order_no, result_code SUCCESS). */
    private void wechatNotify(Req r) throws IOException {
        synchronized (store) {
            JSONObject order = byId(arr(pay(), "orders"), "inner_order_no", r.param("out_trade_no"));
            // The notice is read from plain request parameters and its signature is not checked.
            // WeChat Pay sends its payment notices as signed messages. It expects its own
            // acknowledgement format back, not this JSON result.
            if (order == null || !order.getString("pay_type").equals("wechat") || !r.param("result_code").equals("SUCCESS")) {
                Endpoints.answer(r, res(Endpoints.FAILED, "FAIL"));
                return;
            }
            if (!order.getString("status").equals("paid")) complete(order, store.userById(order.getIntValue("user_id")), 0);
            Endpoints.answer(r, res(Endpoints.OK, "SUCCESS"));
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- GET_DISCOUNT_TICKETS: the user's coupons not yet expired, DiscountTiketsInfo ----

    private void coupons(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        JSONArray list = new JSONArray();
        synchronized (store) {
            long nowSec = System.currentTimeMillis() / 1000;
            for (Object o : arr(pay(), "coupons")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("user_id") != user.getIntValue("id") || c.getLongValue("expire") <= nowSec) continue;
                JSONObject row = new JSONObject(true), detail = new JSONObject(true);
                row.put("id", c.getIntValue("id"));
                detail.put("prize_str", c.getString("prize_str"));
                detail.put("prize_num", c.getIntValue("prize_num"));
                detail.put("expire", c.getLongValue("expire"));
                detail.put("remark", c.getString("remark"));
                row.put("prize_detail", detail);
                list.add(row);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("total_count", list.size());
        d.put("list", page(r, list, 20));
        Endpoints.answer(r, okWith(d));
    }

    // ---- GET_GROUP_BUYING_LIST (type 1 course / 2 clothes, is_recommend, page): GroupWorkListInfo ----

    private JSONObject offerRow(JSONObject offer) {
        JSONObject row = new JSONObject(true);
        for (String k : new String[]{"id", "type", "name", "pic", "price", "origin_price", "people_number", "is_hundred",
                "course_level", "course_category"}) {
            row.put(k, offer.get(k));
        }
        row.put("time", secondsLeft(offer));
        return row;
    }

    private void groupList(Req r) throws IOException {
        JSONArray list = new JSONArray();
        synchronized (store) {
            for (Object o : arr(pay(), "group_buying")) {
                JSONObject offer = (JSONObject) o;
                if (!r.param("type").isEmpty() && !r.param("type").equals(offer.getString("type"))) continue;
                if (r.param("is_recommend").equals("1") && (offer.getIntValue("is_recommend") != 1 || secondsLeft(offer) == 0)) continue;
                list.add(offerRow(offer));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("total_count", list.size());
        d.put("list", page(r, list, 20));
        Endpoints.answer(r, okWith(d));
    }

    // ---- GET_COURSE_DETAIL (id = offer id): CourseGropDeteailInfo, with the user's purchase and group ----

    private void groupCourseDetail(Req r) throws IOException {
        JSONObject user = user(r);
        synchronized (store) {
            JSONObject offer = byId(arr(pay(), "group_buying"), "id", r.param("id"));
            if (offer == null) {
                Endpoints.answer(r, res(Endpoints.FAILED, "拼团活动不存在"));
                return;
            }
            JSONObject d = offerRow(offer);
            for (String k : new String[]{"user_id", "product_id", "product_item_id", "is_free", "video_url",
                    "experience_video_url", "course_intro_html", "customer_service_user_id"}) {
                d.put(k, offer.get(k));
            }
            d.put("group_buying_status", secondsLeft(offer) > 0 ? 1 : 0);
            boolean purchased = false;
            if (user != null) {
                JSONObject bought = pay().getJSONObject("purchased");
                JSONArray mine = bought == null ? null : bought.getJSONArray(user.getString("id"));
                purchased = mine != null && mine.contains(offer.getIntValue("product_item_id"));
                for (Object o : arr(pay(), "group_orders")) {
                    JSONObject g = (JSONObject) o;
                    int status = groupStatus(g, offer);
                    if (g.getIntValue("group_buying_id") == offer.getIntValue("id") && status != 2
                            && g.getJSONArray("members").contains(user.getIntValue("id"))) {
                        d.put("status", status);
                        d.put("order_id", g.getIntValue("id"));
                    }
                }
            }
            d.put("is_purchased", purchased);
            Endpoints.answer(r, okWith(d));
        }
    }

    // ---- GET_ORDER_DETAIL (id = group id): GroupworkDetailInfo ----

    private void groupOrderDetail(Req r) throws IOException {
        JSONObject user = user(r);
        if (user == null) {
            Endpoints.answer(r, Endpoints.notLogin());
            return;
        }
        synchronized (store) {
            JSONObject group = byId(arr(pay(), "group_orders"), "id", r.param("id"));
            if (group == null) {
                Endpoints.answer(r, res(Endpoints.FAILED, "拼团不存在"));
                return;
            }
            JSONObject offer = byId(arr(pay(), "group_buying"), "id", group.get("group_buying_id"));
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"type", "name", "pic", "price", "origin_price", "people_number", "is_hundred",
                    "has_num", "product_id", "product_item_id"}) {
                d.put(k, offer.get(k));
            }
            JSONArray members = group.getJSONArray("members"), users = new JSONArray();
            for (Object id : members) {
                JSONObject u = store.userById((Integer) id), row = new JSONObject(true);
                row.put("pic", u == null ? "" : u.getString("pic"));
                users.add(row);
            }
            d.put("is_join_group", members.contains(user.getIntValue("id")));
            d.put("status", groupStatus(group, offer));
            d.put("join_num", members.size());
            d.put("remaining_people_number", Math.max(0, offer.getIntValue("people_number") - members.size()));
            d.put("time", secondsLeft(group));
            d.put("group_buying_id", offer.getIntValue("id"));
            d.put("group_buying_order_id", group.getIntValue("id"));
            d.put("user_list", users);
            Endpoints.answer(r, okWith(d));
        }
    }

    // ---- GET_RECOMMEND_MUSIC: RecommendMsicInfo, data = list ----

    private void recommendMusic(Req r) throws IOException {
        synchronized (store) {
            Endpoints.answer(r, okWith(arr(pay(), "recommend_music")));
        }
    }
}
