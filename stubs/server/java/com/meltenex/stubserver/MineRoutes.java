package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: MineService's shop, coupon, integral, bean, balance and address paths (the
 * mine tab's lists). Shop goods, coupons, ledgers and balance logs are rows of workbench.json;
 * exchanging goods spends the company's score and adds a coupon; addresses come from the shared
 * "addresses" table with the stock held there.
 */
public class MineRoutes implements Routes.Module {

    @Override
    public void register(Routes r, State s) {
        s.load("workbench.json");
        r.post("api/scoreShop/getAllGoods", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("score", ledger(s, BaseRoutes.company(req, s)));
            out.add("goodsList", State.array(s.table("goods")));
            return out;
        });
        r.post("api/scoreShop/getGoodsDetail", req -> {
            JsonObject g = goods(s, req.need("goodsItemId"));
            JsonObject out = State.pick(g, "couponAmount", "goodsId", "goodsName", "goodsPrice", "goodsPriceUnit",
                    "validityDate", "validityDateUnit");
            out.addProperty("goodsImageUrl", State.text(g, "goodsImage"));
            out.addProperty("goodsDetail", State.text(g, "exchangeText"));
            out.addProperty("importantNotes", State.text(g, "useText"));
            out.addProperty("goodsType", "1");
            out.addProperty("score", ledger(s, BaseRoutes.company(req, s)));
            return out;
        });
        r.post("api/scoreShop/exchangeGoods", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject g = goods(s, req.need("goodsItemId"));
            double have = Double.parseDouble(ledger(s, c));
            double price = Double.parseDouble(State.text(g, "goodsPrice"));
            if (have < price) throw new ApiError(ApiError.BAD_REQUEST, "积分不足");
            JsonObject coupon = State.pick(g, "goodsId", "goodsName", "goodsImage", "couponAmount");
            coupon.addProperty("companyId", State.text(c, "id"));
            coupon.addProperty("goodsState", "1");
            coupon.addProperty("validBeginDate", today(s));
            coupon.addProperty("validEndDate", "");
            s.insert("coupons", coupon);
            coupon.addProperty("customerShoppingRecordId", State.text(coupon, "id"));
            c.addProperty("couponCount", String.valueOf(s.where("coupons", "companyId", State.text(c, "id")).size()));
            JsonObject item = new JsonObject();
            item.addProperty("companyId", State.text(c, "id"));
            item.addProperty("type", "2");
            item.addProperty("orderCode", "EX" + State.text(coupon, "id"));
            item.addProperty("createTime", today(s));
            item.addProperty("scoreChange", trim(-price));
            s.insert("integrationItems", item);
            c.addProperty("score", ledger(s, c));
            return "兑换成功";
        });
        r.post("api/scoreShop/getCurrentUserCoupon", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cp : s.where("coupons", "companyId", req.companyId())) {
                out.add(State.pick(cp, "couponAmount", "customerShoppingRecordId", "goodsId", "goodsImage", "goodsName",
                        "goodsState", "validBeginDate", "validEndDate"));
            }
            return out;
        });
        r.post("api/integration/integrationItemList", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject out = new JsonObject();
            out.addProperty("integrationScore", ledger(s, c));
            out.add("items", req.page(s.where("integrationItems", "companyId", State.text(c, "id"))));
            return out;
        });
        r.post("api/trayAccount/getScore", req -> {
            JsonObject u = req.user();
            JsonObject out = new JsonObject();
            out.addProperty("trayAccountId", State.text(u, "id"));
            out.addProperty("userName", State.text(u, "userName"));
            out.addProperty("userAccount", State.text(u, "userAccount"));
            double beans = 0;
            for (JsonObject b : s.where("beans", "companyId", req.companyId())) beans += Double.parseDouble(State.text(b, "score"));
            out.addProperty("environmentalScore", trim(beans));
            return out;
        });
        r.post("api/trayAccount/getTrayAccountItem", req -> req.page(s.where("beans", "companyId", req.companyId())));
        r.post("api/scoreShop/getBalanceLogInfo", req -> {
            JsonObject out = new JsonObject();
            double sum = 0;
            List<JsonObject> logs = s.where("balanceLogs", "companyId", req.companyId());
            for (JsonObject l : logs) sum += Double.parseDouble(State.text(l, "amount"));
            out.addProperty("currentAmount", String.format("%.2f", sum));
            out.add("balanceLogList", State.array(logs));
            return out;
        });
        r.post("api/receiveAddress/getReceiveAddressList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("addresses", "companyId", req.companyId())) rows.add(address(s, a));
            JsonObject page = req.page(rows);
            page.addProperty("hasNextPage", String.valueOf(page.get("hasNextPage").getAsBoolean()));
            page.addProperty("total", String.valueOf(page.get("total").getAsInt()));
            return page;
        });
        r.post("api/receiveAddress/getReceiveAddressDetail", req -> {
            JsonObject a = s.byId("addresses", req.need("receiveAddressId"));
            if (!req.companyId().equals(State.text(a, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "地址不存在");
            JsonObject out = address(s, a);
            out.addProperty("cityDetail", State.text(a, "provinceName") + State.text(a, "cityName") + State.text(a, "areaName"));
            return out;
        });
        r.post("api/customerAddress/getCustomerAddressList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("addresses", "companyId", req.companyId())) rows.add(address(s, a));
            return req.page(rows);
        });
    }

    private static JsonObject goods(State s, String goodsItemId) {
        JsonObject g = s.find("goods", "goodsItemId", goodsItemId);
        if (g == null) throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        return g;
    }

    /** The company's points: the sum of its integral ledger. */
    private static String ledger(State s, JsonObject company) {
        double sum = 0;
        for (JsonObject i : s.where("integrationItems", "companyId", State.text(company, "id"))) {
            sum += Double.parseDouble(State.text(i, "scoreChange"));
        }
        return trim(sum);
    }

    private static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String today(State s) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(s.now()));
    }

    /** A receiving address with the tray type and the share of the company's stock held there. */
    private static JsonObject address(State s, JsonObject a) {
        JsonObject out = State.pick(a, "addressName", "provinceName", "cityName", "areaName", "detailAddress",
                "contactName", "contactMobile");
        String id = State.text(a, "id");
        out.addProperty("addressId", id);
        out.addProperty("id", id);
        out.addProperty("enabled", "1");
        out.addProperty("auditStatus", "2");
        int here = 0, all = 0;
        JsonObject type = null;
        for (JsonObject st : s.where("stock", "companyId", State.text(a, "companyId"))) {
            int n = (int) Double.parseDouble(State.text(st, "count"));
            all += n;
            if (id.equals(State.text(st, "addressId"))) {
                here += n;
                if (type == null) type = s.find("trayTypes", "id", State.text(st, "trayTypeId"));
            }
        }
        out.addProperty("productCategoryName", type == null ? "" : State.text(type, "productCategoryName"));
        out.addProperty("productCategorySecondName", type == null ? "" : State.text(type, "productCategorySecondName"));
        out.addProperty("productPercent", all == 0 ? "0" : String.valueOf(here * 100 / all));
        return out;
    }
}
