package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: the paths of the packaging-services module (com.telvivo.explorepackagingmodule):
 * ShopService (the user's shop receiving addresses, points orders of packaging goods that take the
 * company's points and wait for shipping until confirmed received, warehouse statements that wait
 * for audit) and LogisticsRecordService (the points goods list and detail, logistics reservations
 * that can be cancelled while waiting, their settlements, which are paid with points once).
 * Seed rows: stubs/server/data/explore.json.
 */
public class ShopRoutes implements Routes.Module {
    static final String GOODS = "scoreGoods";
    static final String ORDERS = "scoreOrders";
    static final String ADDRESSES = "shopAddresses";
    static final String STATEMENTS = "storageStatements";
    static final String RESERVATIONS = "demandReservations";
    static final String SETTLES = "demandSettles";

    @Override
    public void register(Routes r, State s) {
        s.load("explore.json");

        r.post("api/scoreShop/listScoreGoods", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : s.table(GOODS)) {
                rows.add(State.pick(g, "id", "mainGoodsImage", "minBuyCount", "name", "price", "serialNum", "shipType", "weight"));
            }
            return req.page(rows);
        });
        r.post("api/scoreShop/getScoreGoodsDetail", req -> {
            JsonObject g = s.byId(GOODS, req.need("scoreGoodsId"));
            JsonObject out = new JsonObject();
            out.addProperty("goodsDetailCode", "GD" + State.text(g, "id"));
            out.add("scoreGoods", g);
            JsonArray images = new JsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("id", State.text(g, "id") + "-1");
            image.addProperty("num", "1");
            image.addProperty("path", State.text(g, "mainGoodsImage"));
            image.addProperty("scoreGoodsId", State.text(g, "id"));
            image.addProperty("type", "1");
            images.add(image);
            out.add("scoreGoodsImages", images);
            return out;
        });
        r.post("api/scoreShop/addScoreOrder", req -> {
            JsonObject g = s.byId(GOODS, req.need("scoreGoodsId"));
            JsonObject address = ownAddress(s, req, req.need("shopReceiveAddressId"));
            int count = req.num("count", 0);
            if (count < Math.max(1, CustomerRoutes.intOf(g, "minBuyCount"))) throw new ApiError(ApiError.BAD_REQUEST, "购买数量不能小于起订量");
            double total = count * Double.parseDouble(State.text(g, "price"));
            JsonObject company = BaseRoutes.company(req, s);
            double score = company.has("score") ? company.get("score").getAsDouble() : 0;
            if (score < total) throw new ApiError(20190, "积分不足");
            company.addProperty("score", score - total);
            JsonObject o = new JsonObject();
            o.addProperty("companyId", req.companyId());
            o.addProperty("customerCompanyName", State.text(company, "customerCompanyName"));
            o.addProperty("goodsName", State.text(g, "name"));
            o.addProperty("goodsImage", State.text(g, "mainGoodsImage"));
            o.addProperty("goodsPrice", State.text(g, "price"));
            o.addProperty("goodsCount", String.valueOf(count));
            o.addProperty("goodsAmount", String.valueOf(total));
            o.addProperty("expressAmount", "0");
            o.addProperty("totalAmount", String.valueOf(total));
            o.addProperty("expressNum", "");
            o.addProperty("shipType", State.text(g, "shipType"));
            o.addProperty("receiveUserName", State.text(address, "userName"));
            o.addProperty("receiveUserMobile", State.text(address, "userMobile"));
            o.addProperty("receiveAddressProvince", State.text(address, "provinceName"));
            o.addProperty("receiveAddressCity", State.text(address, "cityName"));
            o.addProperty("receiveAddressArea", State.text(address, "areaName"));
            o.addProperty("receiveAddressDetail", State.text(address, "addressDetail"));
            o.addProperty("status", "0");
            s.insert(ORDERS, o);
            o.addProperty("orderCode", "JF" + State.text(o, "id"));
            return State.text(o, "id");
        });
        r.post("api/scoreShop/listScoreOrder", req -> {
            String status = req.str("status", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where(ORDERS, "companyId", req.companyId())) {
                if (status.isEmpty() || status.equals(State.text(o, "status"))) rows.add(o);
            }
            return req.page(rows);
        });
        r.post("api/scoreShop/getScoreOrderDetail", req -> ownOrder(s, req));
        r.post("api/scoreShop/confirmReceiveOrder", req -> {
            JsonObject o = ownOrder(s, req);
            if (!"1".equals(State.text(o, "status"))) throw new ApiError(20191, "订单未发货");
            o.addProperty("status", "2");
            return true;
        });

        r.post("api/shopreceiveaddress/listCustomerShopReceiveAddress", req ->
                s.where(ADDRESSES, "userId", State.text(req.user(), "id")));
        r.post("api/shopreceiveaddress/getCustomerShopReceiveAddressDetail", req -> {
            String id = req.str("shopReceiveAddressId", "");
            JsonObject address = null;
            if (!id.isEmpty()) {
                address = ownAddress(s, req, id);
            } else {
                for (JsonObject a : s.where(ADDRESSES, "userId", State.text(req.user(), "id"))) {
                    if (address == null || "1".equals(State.text(a, "isDefault"))) address = a;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("shopReceiveAddressCode", address == null ? "" : "SA" + State.text(address, "id"));
            if (address != null) out.add("customerShopReceiveAddress", address);
            return out;
        });
        r.post("api/shopreceiveaddress/addOrEditCustomerShopReceiveAddress", req -> {
            String id = req.str("shopReceiveAddressId", "");
            JsonObject a = id.isEmpty() ? new JsonObject() : ownAddress(s, req, id);
            for (String f : new String[]{"addressDetail", "areaId", "areaName", "cityId", "cityName", "provinceId", "provinceName",
                    "userMobile", "userName"}) {
                a.addProperty(f, req.need(f));
            }
            String isDefault = req.str("isDefault", "0");
            if ("1".equals(isDefault)) {
                for (JsonObject other : s.where(ADDRESSES, "userId", State.text(req.user(), "id"))) other.addProperty("isDefault", "0");
            }
            a.addProperty("isDefault", isDefault);
            if (id.isEmpty()) {
                a.addProperty("userId", State.text(req.user(), "id"));
                a.addProperty("trayCustomerCompanyId", req.companyId());
                s.insert(ADDRESSES, a);
            }
            return State.text(a, "id");
        });

        r.post("api/customerStorageStatement/launchStorageStatement", req -> {
            JsonObject st = new JsonObject();
            st.addProperty("companyId", req.companyId());
            st.addProperty("billPath", req.need("billPath"));
            st.addProperty("statementScore", req.need("statementScore"));
            st.addProperty("launchTime", CustomerRoutes.now());
            st.addProperty("launchUserName", State.text(req.user(), "userName"));
            st.addProperty("rejectedReason", "");
            st.addProperty("status", "0");
            s.insert(STATEMENTS, st);
            st.addProperty("statementCode", "CK" + State.text(st, "id"));
            return State.text(st, "id");
        });
        r.post("api/customerStorageStatement/searchStorageStatementList", req -> req.page(byState(s, STATEMENTS, req, "status")));

        r.post("api/demandReservation/applyDemandReservation", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("companyId", req.companyId());
            for (String side : new String[]{"from", "to"}) {
                for (String f : new String[]{"ProvinceId", "ProvinceName", "CityId", "CityName", "AreaId", "AreaName",
                        "DetailAddress", "ContactName", "ContactMobile"}) {
                    d.addProperty(side + f, req.str(side + f, ""));
                }
            }
            d.addProperty("expectPickGoodsTime", req.need("expectPickGoodsTime"));
            d.addProperty("expectArrivalGoodsTime", req.str("expectArrivalGoodsTime", ""));
            JsonElement goods = req.get("goods");
            if (goods == null || !goods.isJsonArray() || goods.getAsJsonArray().size() == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "请添加货物");
            }
            d.add("goods", goods);
            d.addProperty("reservationTime", CustomerRoutes.now());
            d.addProperty("state", "1000");
            d.addProperty("cancelReason", "");
            s.insert(RESERVATIONS, d);
            d.addProperty("demandReservationId", State.text(d, "id"));
            d.addProperty("demandCode", "YY" + State.text(d, "id"));
            return true;
        });
        r.post("api/demandReservation/searchDemandReservationList", req -> req.page(byState(s, RESERVATIONS, req, "state")));
        r.post("api/demandReservation/getDemandReservationDetail", req -> own(s, RESERVATIONS, req, "demandReservationId"));
        r.post("api/demandReservation/cancel", req -> {
            JsonObject d = own(s, RESERVATIONS, req, "demandReservationId");
            if (!"1000".equals(State.text(d, "state"))) throw new ApiError(20192, "该预约不能取消");
            d.addProperty("state", "-1");
            d.addProperty("cancelReason", req.str("cancelReason", ""));
            return true;
        });
        r.post("api/demandReservation/searchDemandReservationSettleList", req -> req.page(byState(s, SETTLES, req, "state")));
        r.post("api/demandReservation/getDemandReservationSettleDetail", req -> own(s, SETTLES, req, "demandReservationSettleId"));
        r.post("api/demandReservation/completeSettle", req -> {
            JsonObject d = own(s, SETTLES, req, "demandReservationSettleId");
            if (!"1".equals(State.text(d, "state"))) throw new ApiError(20193, "该账单已结算");
            double amount = Double.parseDouble(req.need("scoreAmount"));
            JsonObject company = BaseRoutes.company(req, s);
            double score = company.has("score") ? company.get("score").getAsDouble() : 0;
            if (score < amount) throw new ApiError(20190, "积分不足");
            company.addProperty("score", score - amount);
            d.addProperty("state", "3");
            return true;
        });
    }

    private static List<JsonObject> byState(State s, String table, Req req, String field) {
        String state = req.str(field, "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.where(table, "companyId", req.companyId())) {
            if (state.isEmpty() || state.equals(State.text(row, field))) rows.add(row);
        }
        return rows;
    }

    private static JsonObject own(State s, String table, Req req, String idField) {
        JsonObject row = s.find(table, idField, req.need(idField));
        if (row == null || !req.companyId().equals(State.text(row, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        return row;
    }

    private static JsonObject ownOrder(State s, Req req) {
        JsonObject o = s.byId(ORDERS, req.need("scoreGoodsOrderId"));
        if (!req.companyId().equals(State.text(o, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        return o;
    }

    private static JsonObject ownAddress(State s, Req req, String id) {
        JsonObject a = s.byId(ADDRESSES, id);
        if (!State.text(req.user(), "id").equals(State.text(a, "userId"))) throw new ApiError(ApiError.NOT_FOUND, "地址不存在");
        return a;
    }
}
