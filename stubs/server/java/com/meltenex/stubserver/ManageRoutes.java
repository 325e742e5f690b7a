package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: the paths of the management module's ManageService (com.meltenex.managemodule),
 * over the shared "stock" table (one row per company, address and tray type) and CustomerRoutes'
 * orders: the company's stock list and detail, the stock-ins received into a stock, recovery
 * applications (which take trays off what can be applied for), replenishment applications awaiting
 * audit, the orders on the road from a stock, a scanned order's stock-in info and tray codes, the
 * clients' (downstream) stock, stock checks, and the count in a warehouse. Seed rows:
 * stubs/server/data/manage.json.
 */
public class ManageRoutes implements Routes.Module {
    static final String RECOVERY = "manageRecoveries";
    static final String REPLENISH = "manageReplenishments";
    static final String CHECK = "manageStockChecks";

    @Override
    public void register(Routes r, State s) {
        s.load("manage.json");

        r.post("api/customerStock/getCustomerStockList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : s.where("stock", "companyId", req.companyId())) rows.add(stockView(s, st));
            return req.page(rows);
        });
        r.post("api/customerStock/getCustomerStockDetail", req -> {
            JsonObject st = ownStock(s, req);
            JsonObject v = stockView(s, st);
            int count = CustomerRoutes.intOf(st, "count");
            int applied = 0;
            for (JsonObject a : s.where(RECOVERY, "customerStockId", State.text(st, "id"))) {
                applied += CustomerRoutes.intOf(a, "recycleCount");
            }
            v.addProperty("currentStockCount", String.valueOf(count - applied));
            v.addProperty("recycleApplyCount", String.valueOf(applied));
            v.addProperty("waitRecycleCount", String.valueOf(applied));
            for (String f : new String[]{"defaceCount", "recycleWaitInCount", "leaseRecycleLoadingCount", "waitRecycleSignCount",
                    "waitRecycleStockInCount", "upRecycleLoadingCount"}) {
                v.addProperty(f, "0");
            }
            JsonObject info = new JsonObject();
            info.addProperty("inStockCount", String.valueOf(count));
            info.addProperty("costCount", String.valueOf(count));
            v.add("inStockInfo", info);
            return v;
        });
        r.post("api/customerStock/getCustomerInStockInfoDetail", req -> {
            JsonObject st = ownStock(s, req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : s.where("custStockIn", "companyId", req.companyId())) {
                JsonObject order = s.byId("custOutbound", State.text(in, "outboundOrderId"));
                if (CustomerRoutes.intOf(in, "actualInCount") == 0
                        || !State.text(st, "addressId").equals(State.text(order, "customerReceivingAddressId"))
                        || !State.text(st, "trayTypeId").equals(CustomerRoutes.trayTypeId(s, order))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("arriveTime", State.text(in, "lastStockInTime"));
                row.addProperty("inStockCount", State.text(in, "actualInCount"));
                row.addProperty("costCount", State.text(in, "actualInCount"));
                row.addProperty("costDays", "0");
                rows.add(row);
            }
            return req.page(rows);
        });
        r.post("api/consumerStock/createRecyclingFromCurrent", req -> {
            JsonObject st = ownStock(s, req);
            int count = req.num("recycleCount", 0);
            int applied = 0;
            for (JsonObject a : s.where(RECOVERY, "customerStockId", State.text(st, "id"))) {
                applied += CustomerRoutes.intOf(a, "recycleCount");
            }
            if (count <= 0) throw new ApiError(ApiError.BAD_REQUEST, "请输入回收数量");
            if (count > CustomerRoutes.intOf(st, "count") - applied) throw new ApiError(20160, "回收数量不能大于当前库存");
            JsonObject a = new JsonObject();
            a.addProperty("customerStockId", State.text(st, "id"));
            a.addProperty("recycleCount", String.valueOf(count));
            a.addProperty("pickUpTime", req.need("pickUpTime"));
            return State.text(s.insert(RECOVERY, a), "id");
        });
        r.post("api/customerStock/applyReplenish", req -> {
            JsonObject st = ownStock(s, req);
            int count = req.num("applyCount", 0);
            if (count <= 0) throw new ApiError(ApiError.BAD_REQUEST, "请输入补货数量");
            JsonObject a = new JsonObject();
            a.addProperty("customerStockId", State.text(st, "id"));
            a.addProperty("saleCount", String.valueOf(count));
            a.addProperty("status", "1");
            s.insert(REPLENISH, a);
            a.addProperty("saleOrderCode", "BH" + State.text(a, "id"));
            return State.text(a, "id");
        });
        r.post("api/customerStock/getWaitAuditReplenishList", req -> {
            JsonObject st = ownStock(s, req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where(REPLENISH, "customerStockId", State.text(st, "id"))) {
                if (!"1".equals(State.text(a, "status"))) continue;
                JsonObject row = State.pick(a, "id", "saleOrderCode", "saleCount");
                place(s, row, st);
                rows.add(row);
            }
            return req.page(rows);
        });
        r.post("api/customerStock/getReplenishCount", req -> {
            JsonObject st = ownStock(s, req);
            int waiting = 0;
            for (JsonObject a : s.where(REPLENISH, "customerStockId", State.text(st, "id"))) {
                if ("1".equals(State.text(a, "status"))) waiting += CustomerRoutes.intOf(a, "saleCount");
            }
            JsonObject out = new JsonObject();
            out.addProperty("applyCount", String.valueOf(waiting));
            place(s, out, st);
            JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
            out.addProperty("productCategorySecondId", State.text(tray, "productCategorySecondId"));
            out.addProperty("productCategorySecondName", State.text(tray, "productCategorySecondName"));
            return out;
        });
        r.post("api/customerStock/getRouteList", req -> {
            JsonObject st = ownStock(s, req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where("custOutbound", "customerStockId", State.text(st, "id"))) {
                if (!"2".equals(State.text(o, "state"))) continue;
                JsonObject v = CustomerRoutes.orderView(s, o);
                JsonObject row = new JsonObject();
                row.addProperty("id", State.text(o, "id"));
                row.addProperty("companyName", State.text(v, "receivingCompanyName"));
                row.addProperty("outboundTrayCount", State.text(o, "outboundTrayCount"));
                row.addProperty("provinceName", State.text(v, "receivingProvinceName"));
                row.addProperty("cityName", State.text(v, "receivingCityName"));
                row.addProperty("areaName", State.text(v, "receivingAreaName"));
                row.addProperty("detailAddress", State.text(v, "receivingDetailAddress"));
                row.addProperty("trayTypeName", State.text(v, "productCategoryName"));
                row.addProperty("trayStandard", State.text(v, "productCategorySecondName"));
                rows.add(row);
            }
            return req.page(rows);
        });
        r.post("api/customerstockin/getQrCodeScanInfo", req -> {
            JsonObject order = s.byId("custOutbound", req.need("prepareStockOutId"));
            JsonObject in = s.find("custStockIn", "outboundOrderId", State.text(order, "id"));
            if (in == null || !req.companyId().equals(State.text(in, "companyId"))) {
                throw new ApiError(20170, "该二维码不是发往本单位的出库单");
            }
            JsonObject v = CustomerRoutes.orderView(s, order);
            JsonObject out = new JsonObject();
            out.addProperty("prepareStockOutId", State.text(order, "id"));
            out.addProperty("customerOrderId", State.text(in, "id"));
            out.addProperty("count", State.text(in, "estimatedPickUpCount"));
            out.addProperty("receiveAddressName", State.text(v, "receivingAddressName"));
            out.addProperty("wareHouseName", State.text(v, "shipmentsAddressName"));
            out.addProperty("sendTime", State.text(order, "deliveryDate"));
            out.addProperty("stockInStatus", "3".equals(State.text(in, "state")) ? "1" : "2");
            out.addProperty("stockInTime", State.text(in, "lastStockInTime"));
            out.addProperty("productCategoryName", State.text(v, "productCategoryName"));
            out.addProperty("productCategorySecondName", State.text(v, "productCategorySecondName"));
            out.addProperty("productCategorySecondId", State.text(order, "productCategorySecondId"));
            out.addProperty("productSpec", State.text(v, "productCategorySecondName"));
            out.addProperty("vehicleNumber", State.text(order, "vehicleNumber"));
            return out;
        });
        r.post("api/customerstockin/searchTrayCodeList", req -> {
            // the RFID search names the stock-in (its customerOrderId), whose outbound order holds the codes
            JsonObject in = s.find("custStockIn", "id", req.need("orderId"));
            JsonObject order = s.byId("custOutbound", in == null ? req.need("orderId") : State.text(in, "outboundOrderId"));
            String key = req.str("trayCode", "");
            List<JsonElement> rows = new ArrayList<>();
            JsonArray codes = order.has("trayCodeList") ? order.getAsJsonArray("trayCodeList") : new JsonArray();
            for (JsonElement c : codes) if (c.getAsString().contains(key)) rows.add(new JsonPrimitive(c.getAsString()));
            return req.page(rows);
        });
        r.post("api/customerStock/getCustomerDownStreamStockList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rel : s.where("custClients", "companyId", req.companyId())) {
                String client = State.text(rel, "clientCompanyId");
                for (JsonObject st : s.where("stock", "companyId", client)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("customerStockId", State.text(st, "id"));
                    row.addProperty("downStreamCustomerCompanyName", State.text(s.byId("companies", client), "customerCompanyName"));
                    row.addProperty("canRecycleCount", State.text(st, "count"));
                    row.addProperty("exceedUseCount", "0");
                    row.addProperty("longestUseDuration", "0");
                    row.addProperty("productCategoryName", State.text(s.byId("trayTypes", State.text(st, "trayTypeId")), "productCategoryName"));
                    rows.add(row);
                }
            }
            return req.page(rows);
        });
        r.post("api/customerStock/searchTrayStockCheckList", req -> req.page(s.where(CHECK, "companyId", req.companyId())));
        r.post("api/customerStock/searchCurrentCountByWarehouseAndProduct", req -> {
            JsonObject warehouse = s.byId("warehouses", req.need("stockWarehouseId"));
            int count = 0;
            for (JsonObject st : s.where("stock", "addressId", State.text(warehouse, "addressId"))) {
                JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
                if (req.need("productCategoryId").equals(State.text(tray, "productCategoryId"))
                        && req.str("productCategorySecondId", State.text(tray, "productCategorySecondId"))
                        .equals(State.text(tray, "productCategorySecondId"))) {
                    count += CustomerRoutes.intOf(st, "count");
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("currentCount", String.valueOf(count));
            return out;
        });
    }

    /** A stock row as the list reads it (ManageModel). */
    private static JsonObject stockView(State s, JsonObject st) {
        JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
        JsonObject address = s.byId("addresses", State.text(st, "addressId"));
        JsonObject v = new JsonObject();
        v.addProperty("customerStockId", State.text(st, "id"));
        v.addProperty("productCategoryId", State.text(tray, "productCategoryId"));
        v.addProperty("productCategoryName", State.text(tray, "productCategoryName"));
        v.addProperty("productCategorySecondId", State.text(tray, "productCategorySecondId"));
        v.addProperty("productCategorySecondName", State.text(tray, "productCategorySecondName"));
        v.addProperty("warehouseName", State.text(address, "addressName"));
        v.addProperty("addressDetail", State.text(address, "provinceName") + State.text(address, "cityName")
                + State.text(address, "areaName") + State.text(address, "detailAddress"));
        v.addProperty("inStockCount", State.text(st, "count"));
        v.addProperty("leaseInStockCount", State.text(st, "count"));
        v.addProperty("upstreamInStockCount", "0");
        return v;
    }

    private static void place(State s, JsonObject row, JsonObject st) {
        JsonObject address = s.byId("addresses", State.text(st, "addressId"));
        JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
        for (String f : new String[]{"provinceName", "cityName", "areaName", "detailAddress"}) {
            row.addProperty(f, State.text(address, f));
        }
        row.addProperty("productCategoryName", State.text(tray, "productCategoryName"));
        row.addProperty("productSpec", State.text(tray, "productCategorySecondName"));
    }

    private static JsonObject ownStock(State s, Req req) {
        JsonObject st = s.byId("stock", req.need("customerStockId"));
        if (!req.companyId().equals(State.text(st, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        return st;
    }
}
