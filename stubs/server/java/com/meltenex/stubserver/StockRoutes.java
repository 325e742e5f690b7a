package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: the paths of the stock module's StockService (com.meltenex.stockmodule) and the
 * arrival confirm of BaseModuleService, for the downstream (receiving) company:
 * - stock-in: the stock-ins opened for this company when a sender's outbound order went on the road
 *   (CustomerRoutes' tables); confirming arrival receives the trays into this company's stock;
 * - recycle out (counter offer): pickups of trays from this company; a counter offer sets the
 *   actual count, logs it and closes the order (state 2);
 * - transfers, circulation orders and the return applications of ReturnRoutes (their detail), cancellable
 *   while they are still valid (a return while it awaits review);
 * - pallet deductions per order code; logistics demands whose items' back counts are confirmed.
 * Seed rows: stubs/server/data/stock.json.
 */
public class StockRoutes implements Routes.Module {
    static final String RECYCLE_OUT = "stockRecycleOut";
    static final String TRANSFER = "stockTransfers";
    static final String CIRCULATION = "stockCirculations";
    static final String DEDUCTION = "stockDeductions";
    static final String DEMAND = "stockLogisticsDemands";

    @Override
    public void register(Routes r, State s) {
        s.load("stock.json");

        r.post("api/downstreamCustomer/stockIn/searchDownstreamStockInList", req -> {
            String stockKey = req.str("stockKey", "");
            String orderKey = req.str("orderKey", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : s.where("custStockIn", "companyId", req.companyId())) {
                JsonObject v = downstreamStockIn(s, in);
                if (matches(v, stockKey, "vehicleNumber", "customerOrderCode")
                        && matches(v, orderKey, "chemicalSaleOrderNo", "deliveryCode")) {
                    rows.add(v);
                }
            }
            return req.page(rows);
        });
        r.post("api/downstreamCustomer/stockIn/getDownstreamStockInDetail", req ->
                downstreamStockIn(s, ownStockIn(s, req, req.need("outboundOrderId"))));
        r.post("api/downstreamCustomer/stockIn/confirmArriveDownstreamStockIn", req -> {
            String id = req.str("stockInId");
            JsonObject in = id == null || id.isEmpty() ? stockInOf(s, req, req.need("orderNo")) : ownStockIn(s, req, id);
            int left = CustomerRoutes.intOf(in, "estimatedPickUpCount") - CustomerRoutes.intOf(in, "actualInCount");
            if (left <= 0) throw new ApiError(20120, "该单据已入库");
            in.addProperty("arriveTime", CustomerRoutes.now());
            in.addProperty("lastStockInTime", State.text(in, "arriveTime"));
            in.addProperty("imagePath", req.str("signatureUrl", ""));
            in.addProperty("confirmStatus", req.str("confirmStatus", ""));
            CustomerRoutes.receive(s, in, left);
            return "签收成功";
        });
        r.post("api/downstreamCustomer/stockIn/getLocationByVehicleNumber", req -> {
            String vehicle = req.need("vehicleNumber");
            JsonObject order = s.find("custOutbound", "vehicleNumber", vehicle);
            JsonObject out = new JsonObject();
            out.addProperty("vehicleNumber", vehicle);
            out.addProperty("isAccessNetWork", order != null ? "1" : "0");
            if (order != null) {
                JsonObject a = s.byId("addresses", State.text(order, "customerDeliveryAddressId"));
                // the vehicle's position as its terminal reports it: in units of 1/600000 degree
                JsonObject at = new JsonObject();
                at.addProperty("lat", String.valueOf(Math.round(a.get("lat").getAsDouble() * 600000)));
                at.addProperty("lon", String.valueOf(Math.round(a.get("lon").getAsDouble() * 600000)));
                out.add("locationInfo", at);
            }
            return out;
        });
        r.post("api/downstreamCustomer/stockIn/getMoreCode", req -> {
            JsonObject order = s.find("custOutbound", "outboundOrderCode", req.need("orderCode"));
            List<JsonObject> rows = new ArrayList<>();
            if (order != null) {
                JsonObject code = new JsonObject();
                code.addProperty("checimalCode", State.text(order, "chemicalSaleOrderNo"));
                code.addProperty("deliveryCode", State.text(order, "deliveryCode"));
                rows.add(code);
            }
            return req.page(rows);
        });

        r.post("api/downstream/stockOut/searchRecycleOutList", req -> {
            String key = req.str("vehicleNumberOrOrderCode", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where(RECYCLE_OUT, "companyId", req.companyId())) {
                if (matches(o, key, "vehicleNumber", "carrierOrderCode")) rows.add(o);
            }
            return req.page(rows);
        });
        r.post("api/downstream/stockOut/getRecycleOutDetail", req -> own(s, RECYCLE_OUT, req, req.need("carrierOrderId")));
        r.post("api/downstream/stockOut/counterOfferOut", req -> {
            JsonObject o = own(s, RECYCLE_OUT, req, req.need("carrierOrderId"));
            int count = req.num("count", -1);
            if (!"1".equals(State.text(o, "customerOutState"))) throw new ApiError(20130, "该运单已确认");
            if (count < 0 || count > CustomerRoutes.intOf(o, "estimatedPickUpCount")) {
                throw new ApiError(20131, "出库数量不能大于计划归还数");
            }
            o.addProperty("actualOutCount", String.valueOf(count));
            o.addProperty("customerOutState", "2");
            JsonArray log = o.has("recycleConfirmLogList") ? o.getAsJsonArray("recycleConfirmLogList") : new JsonArray();
            JsonObject entry = new JsonObject();
            entry.addProperty("operator", State.text(req.user(), "userName"));
            entry.addProperty("operatorContactMobile", State.text(req.user(), "mobile"));
            entry.addProperty("confirmCount", String.valueOf(count));
            entry.addProperty("operationTime", CustomerRoutes.now());
            log.add(entry);
            o.add("recycleConfirmLogList", log);
            return "确认成功";
        });

        r.post("api/downstream/stockOut/searchMultiCirculationOrderList", req ->
                req.page(s.where(CIRCULATION, "companyId", req.companyId())));
        r.post("api/downstream/stockOut/getRecycleRecordDetail", req -> returnRecord(ownReturn(s, req, req.need("recycleOrderId"))));
        r.post("api/downstream/stockOut/searchTransferList", req -> req.page(s.where(TRANSFER, "companyId", req.companyId())));
        r.post("api/downstream/stockOut/getTransferDetail", req -> {
            // the out-circulation detail reads its orders through this path too
            String id = req.need("customerOutboundOrderId");
            return s.find(CIRCULATION, "outboundOrderId", id) != null ? own(s, CIRCULATION, req, id) : own(s, TRANSFER, req, id);
        });
        r.post("api/downstreamCustomer/recycle/cancelTransfer", req -> {
            String id = req.need("outboundOrderId");
            JsonObject transfer = s.find(TRANSFER, "customerOutboundOrderId", id);
            if (transfer != null) return cancel(transfer, req, "state", "1", "0");
            JsonObject circulation = s.find(CIRCULATION, "outboundOrderId", id);
            if (circulation != null) return cancel(circulation, req, "state", "1", "-1");
            JsonObject recycle = s.find("recycleRecords", "recycleOrderId", id);
            if (recycle != null) return cancel(recycle, req, "auditStatus", "0", "-1");
            throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        });
        r.post("api/downstream/stockOut/getDeductionDetail", req -> s.where(DEDUCTION, "orderCode", req.need("orderCode")));

        r.post("api/downstreamCustomer/recycle/searchLogisticsItem", req -> req.page(s.where(DEMAND, "companyId", req.companyId())));
        r.post("api/downstreamCustomer/recycle/getLogisticsItem", req -> {
            JsonObject d = ownDemand(s, req);
            JsonObject out = State.pick(d, "count", "backCount", "recycleCode");
            out.addProperty("recycleCount", State.text(d, "applyCount"));
            out.add("responseDTOS", d.getAsJsonArray("items"));
            return out;
        });
        r.post("api/downstreamCustomer/recycle/shippingRecordConfirm", req -> {
            JsonObject d = ownDemand(s, req);
            if (!"1".equals(State.text(d, "canConfirm"))) throw new ApiError(20140, "该记录已确认");
            JsonElement sent = req.get("items");
            JsonArray items = sent == null || !sent.isJsonArray() ? new JsonArray() : sent.getAsJsonArray();
            int back = 0;
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                for (JsonElement mine : d.getAsJsonArray("items")) {
                    JsonObject row = mine.getAsJsonObject();
                    if (!State.text(row, "clientOutItemId").equals(State.text(item, "clientOutItemId"))) continue;
                    int use = CustomerRoutes.intOf(item, "useCount");
                    if (use < 0 || use > CustomerRoutes.intOf(row, "canUseCount")) {
                        throw new ApiError(20141, "回退数量不能大于可用数量");
                    }
                    back += use;
                }
            }
            // the trays given back must all be put against the orders they came from
            if (back != CustomerRoutes.intOf(d, "backCount")) throw new ApiError(20142, "请注意已回收数！");
            for (JsonElement e : items) {
                for (JsonElement mine : d.getAsJsonArray("items")) {
                    JsonObject row = mine.getAsJsonObject();
                    if (State.text(row, "clientOutItemId").equals(State.text(e.getAsJsonObject(), "clientOutItemId"))) {
                        row.addProperty("useCount", State.text(e.getAsJsonObject(), "useCount"));
                    }
                }
            }
            d.addProperty("canConfirm", "0");
            d.addProperty("logisticsDemandStatus", "2");
            d.addProperty("logisticsDemandStatusStr", "已确认");
            return "确认成功";
        });
    }

    /** A stock-in of CustomerRoutes as the downstream list reads it (state 1 on the road, 2 arrived). */
    private static JsonObject downstreamStockIn(State s, JsonObject in) {
        JsonObject order = s.byId("custOutbound", State.text(in, "outboundOrderId"));
        JsonObject v = CustomerRoutes.orderView(s, order);
        v.addProperty("outboundOrderId", State.text(in, "id"));
        v.addProperty("outboundTrayCount", State.text(in, "estimatedPickUpCount"));
        v.addProperty("state", "3".equals(State.text(in, "state")) ? "2" : "1");
        v.addProperty("canScan", "1");
        v.addProperty("deliveryTime", State.text(order, "deliveryDate"));
        v.addProperty("arriveTime", State.text(in, "arriveTime"));
        v.addProperty("imagePath", State.text(in, "imagePath"));
        v.add("deliveryCodeList", codes(order, "deliveryCode"));
        v.add("chemicalSaleOrderNoList", codes(order, "chemicalSaleOrderNo"));
        v.addProperty("shipmentsAddressVisible", "1");
        v.addProperty("receivingAddressVisible", "1");
        return v;
    }

    /** A return application of ReturnRoutes as the return record detail reads it. */
    private static JsonObject returnRecord(JsonObject rec) {
        JsonObject v = new JsonObject();
        v.addProperty("customerOrderCode", State.text(rec, "recycleOrderId"));
        v.addProperty("count", State.text(rec, "applyCount"));
        v.addProperty("productCategoryName", State.text(rec, "productCategoryName"));
        v.addProperty("deliveryAddress", State.text(rec, "returnAddressName"));
        for (String f : new String[]{"Province", "City", "Area"}) {
            v.addProperty("deliveryAddress" + f, State.text(rec, "returnAddress" + f + "Name"));
        }
        v.addProperty("deliveryAddressDetail", State.text(rec, "returnAddressDetail"));
        v.addProperty("receivingAddress", State.text(rec, "receiveStoreName"));
        v.addProperty("deliveryTime", State.text(rec, "applyTime"));
        v.addProperty("deliveryVisible", State.text(rec, "visible"));
        v.addProperty("receivingVisible", State.text(rec, "visible"));
        v.addProperty("auditStatus", State.text(rec, "auditStatus"));
        return v;
    }

    private static JsonObject ownReturn(State s, Req req, String id) {
        JsonObject rec = s.find("recycleRecords", "recycleOrderId", id);
        if (rec == null || !req.companyId().equals(State.text(rec, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        return rec;
    }

    private static JsonObject ownStockIn(State s, Req req, String id) {
        JsonObject in = s.byId("custStockIn", id);
        if (!req.companyId().equals(State.text(in, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        return in;
    }

    /** The company's stock-in of an outbound order (a scanned QR's order), else its stock-in of that id. */
    private static JsonObject stockInOf(State s, Req req, String orderNo) {
        for (JsonObject in : s.where("custStockIn", "companyId", req.companyId())) {
            if (orderNo.equals(State.text(in, "outboundOrderId"))) return in;
        }
        return ownStockIn(s, req, orderNo);
    }

    private static JsonObject own(State s, String table, Req req, String id) {
        for (JsonObject row : s.where(table, "companyId", req.companyId())) {
            for (String key : new String[]{"id", "carrierOrderId", "customerOutboundOrderId", "outboundOrderId", "recycleOrderId"}) {
                if (id.equals(State.text(row, key))) return row;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
    }

    private static JsonObject ownDemand(State s, Req req) {
        JsonObject d = s.find(DEMAND, "logisticsDemandCode", req.need("logisticsDemandCode"));
        if (d == null || !req.companyId().equals(State.text(d, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        return d;
    }

    private static String cancel(JsonObject row, Req req, String field, String valid, String cancelled) {
        if (!req.companyId().equals(State.text(row, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        if (!valid.equals(State.text(row, field))) throw new ApiError(20150, "该单据不能取消");
        row.addProperty(field, cancelled);
        row.addProperty("cancelTime", CustomerRoutes.now());
        return "取消成功";
    }

    private static JsonArray codes(JsonObject order, String field) {
        JsonArray out = new JsonArray();
        String code = State.text(order, field);
        if (code != null && !code.isEmpty()) out.add(code);
        return out;
    }

    private static boolean matches(JsonObject row, String key, String... fields) {
        if (key == null || key.isEmpty()) return true;
        for (String f : fields) {
            String v = State.text(row, f);
            if (v != null && v.contains(key)) return true;
        }
        return false;
    }
}
