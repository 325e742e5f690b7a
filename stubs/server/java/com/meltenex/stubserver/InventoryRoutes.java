package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in server: the paths of the inventory module's InventoryService (com.meltenex.inventorymodule)
 * for a downstream company, over the shared "stock" table (one row per company, address and tray
 * type) and the stock module's tables: the company's stock list, sums and detail, its clients and
 * their addresses, the sale orders it received, circulation out of a stock to a client (a
 * circulation order, trays taken off the stock) and transfer out of a stock to another of its own
 * addresses (a transfer record, trays moved between the two stock rows). A stock row answers the
 * company and address it stands at; its trays fall due on its dueDate (days left: remainDays), and
 * those of its open overdue bills are overdue; the sums add these up over the company's rows and
 * bills (days times trays), with the company's shiHuaFlag (the overdue detail opens only at "1").
 */
public class InventoryRoutes implements Routes.Module {

    @Override
    public void register(Routes r, State s) {
        s.load("inventory.json");
        r.post("api/customerCompany/getDownstreamC1Company", req -> req.page(clients(s, req, req.str("companyName", ""))));
        r.post("api/customerCompany/getDownstreamC1MemberCompany", req -> req.page(clients(s, req, "")));
        r.post("api/downstreamCustomer/stock/searchDownStreamCustomerStockSumCount", req -> {
            int able = 0, free = 0, overdue = 0;
            long remainDays = 0, overdueDays = 0;
            for (JsonObject st : s.where("stock", "companyId", req.companyId())) {
                JsonObject v = stockView(s, st);
                able += CustomerRoutes.intOf(st, "count");
                if (State.text(v, "remainDays").isEmpty()) continue;
                int n = Math.max(0, CustomerRoutes.intOf(st, "count") - CustomerRoutes.intOf(v, "overdueCount"));
                free += n;
                remainDays += n * Long.parseLong(State.text(v, "remainDays"));
            }
            for (JsonObject bill : s.where("overdueBills", "companyId", req.companyId())) {
                if (!State.text(bill, "endDate").isEmpty()) continue;
                overdue += CustomerRoutes.intOf(bill, "totalOverdueCnt");
                overdueDays += CustomerRoutes.intOf(bill, "totalOverdueCnt") * days(bill);
            }
            JsonObject out = new JsonObject();
            out.addProperty("ableReturnSumCount", String.valueOf(able));
            out.addProperty("overdueSumCount", String.valueOf(overdue));
            out.addProperty("totalRemainDays", String.valueOf(remainDays));
            out.addProperty("totalOverdueCnt", String.valueOf(overdueDays));
            out.addProperty("avgRest", average(remainDays, free));
            out.addProperty("avgOverDue", average(overdueDays, overdue));
            String flag = State.text(s.byId("companies", req.companyId()), "shiHuaFlag");
            out.addProperty("shiHuaFlag", flag == null ? "0" : flag);
            return out;
        });
        r.post("api/downstreamCustomer/stock/calculateAverageUserDuration", req -> true);
        r.post("api/downstreamCustomer/stock/searchDownStreamCustomerStockList", req -> {
            String name = req.str("receiveAddressName", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : s.where("stock", "companyId", req.companyId())) {
                JsonObject v = stockView(s, st);
                if (State.text(v, "receiveAddressName").contains(name)) rows.add(v);
            }
            return req.page(rows);
        });
        r.post("api/downstreamCustomer/stock/getDownStreamCustomerStockDetail", req -> {
            String address = req.need("customerReceiveAddressId");
            for (JsonObject st : s.where("stock", "companyId", req.companyId())) {
                JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
                if (!address.equals(State.text(st, "addressId"))
                        || !req.need("productCategoryId").equals(State.text(tray, "productCategoryId"))
                        || !req.str("productSpecId", State.text(tray, "productCategorySecondId")).equals(State.text(tray, "productCategorySecondId"))) {
                    continue;
                }
                JsonObject detail = stockView(s, st);
                detail.addProperty("downstreamCustomerStockId", State.text(st, "id"));
                JsonArray pending = new JsonArray();
                for (JsonObject in : s.where("custStockIn", "companyId", req.companyId())) {
                    JsonObject order = s.byId("custOutbound", State.text(in, "outboundOrderId"));
                    if ("3".equals(State.text(in, "state")) || !address.equals(State.text(order, "customerReceivingAddressId"))) continue;
                    JsonObject p = new JsonObject();
                    p.addProperty("count", State.text(in, "estimatedPickUpCount"));
                    p.addProperty("deliveryAddress", State.text(s.byId("addresses", State.text(order, "customerDeliveryAddressId")), "addressName"));
                    p.addProperty("deliveryTime", State.text(order, "deliveryDate"));
                    p.addProperty("vehicleNumber", State.text(order, "vehicleNumber"));
                    pending.add(p);
                }
                JsonObject out = new JsonObject();
                out.add("detailData", detail);
                out.add("overdueStockDataList", new JsonArray());
                out.add("pendingStockDataList", pending);
                return out;
            }
            throw new ApiError(ApiError.NOT_FOUND, "库存不存在");
        });
        r.post("api/client/bill/getCustomerOverdueDetail", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject bill : s.where("overdueBills", "companyId", req.companyId())) out.add(overdue(bill));
            return out;
        });
        r.post("api/customer/getRelationAddress", req ->
                req.page(addresses(s, company(s, req.str("trayCustomerCompanyId", req.companyId())), req.str("addressName", ""), null)));
        r.post("api/customer/getAllAddress", req ->
                req.page(addresses(s, company(s, req.str("trayCustomerCompanyId", req.companyId())), req.str("addressName", ""), null)));
        r.post("api/customer/getTransferOutAddress", req -> addresses(s, req.companyId(), "", req.str("address")));
        r.post("api/downstream/stockOut/getMultiCirculationOutOrderInfo", req -> {
            String sale = req.str("chemicalSaleOrderNo", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : s.where("custStockIn", "companyId", req.companyId())) {
                JsonObject o = s.byId("custOutbound", State.text(in, "outboundOrderId"));
                if (!State.text(o, "chemicalSaleOrderNo").contains(sale)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("outOrderCode", State.text(o, "outboundOrderCode"));
                row.addProperty("chemicalSaleOrderNo", State.text(o, "chemicalSaleOrderNo"));
                row.addProperty("outVehicle", State.text(o, "vehicleNumber"));
                row.addProperty("outTonnage", State.text(o, "outboundTonnage"));
                row.addProperty("goodsName", State.text(s.byId("trayTypes", CustomerRoutes.trayTypeId(s, o)), "productCategoryName"));
                row.addProperty("deliveryTime", State.text(o, "deliveryDate"));
                row.addProperty("upDeliveryTime", State.text(o, "deliveryDate"));
                row.addProperty("remark", State.text(o, "remark"));
                rows.add(row);
            }
            return req.page(rows);
        });
        r.post("api/downstream/stockOut/createMultiCirculationOutOrder", req -> {
            String from = req.need("customerDeliveryAddressId");
            JsonObject st = null;
            for (JsonObject x : s.where("stock", "companyId", req.companyId())) {
                JsonObject tray = s.byId("trayTypes", State.text(x, "trayTypeId"));
                if (from.equals(State.text(x, "addressId")) && req.need("productCategoryId").equals(State.text(tray, "productCategoryId"))) st = x;
            }
            if (st == null) throw new ApiError(ApiError.NOT_FOUND, "该地址无库存");
            int count = take(st, req.num("actualOutCount", 0));
            JsonObject client = s.byId("companies", company(s, req.need("downstreamTrayCompanyId")));
            JsonObject o = new JsonObject();
            o.addProperty("companyId", req.companyId());
            o.addProperty("actualOutCount", String.valueOf(count));
            o.addProperty("count", String.valueOf(count));
            o.addProperty("deliveryTime", req.str("outTime", CustomerRoutes.now()));
            o.addProperty("outAddressName", State.text(s.byId("addresses", from), "addressName"));
            o.addProperty("deliveryAddress", State.text(s.byId("addresses", from), "addressName"));
            o.addProperty("productTypeName", State.text(s.byId("trayTypes", State.text(st, "trayTypeId")), "productCategoryName"));
            o.addProperty("productCategoryName", State.text(o, "productTypeName"));
            o.addProperty("state", "1");
            o.addProperty("receiveAddress", req.str("downstreamReceiveAddressName", ""));
            o.addProperty("receivingAddress", req.str("downstreamReceiveAddressName", ""));
            o.addProperty("receiveCustomer", State.text(client, "customerCompanyName"));
            o.addProperty("chemicalSaleOrderNo", req.str("chemicalSaleOrderNo", ""));
            o.addProperty("deliveryCode", req.str("deliveryCode", ""));
            for (String f : new String[]{"shipmentsVisible", "receivingVisible", "deliveryVisible"}) o.addProperty(f, "1");
            s.insert(StockRoutes.CIRCULATION, o);
            o.addProperty("outboundOrderId", State.text(o, "id"));
            o.addProperty("outOrderCode", "LZ" + State.text(o, "id"));
            o.addProperty("customerOrderCode", State.text(o, "outOrderCode"));
            return "";
        });
        r.post("api/downstream/stockOut/transferStockOut", req -> {
            JsonObject st = s.byId("stock", req.need("downstreamCustomerStockId"));
            if (!req.companyId().equals(State.text(st, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "库存不存在");
            JsonObject to = s.byId("addresses", req.need("receiveAddressId"));
            if (!req.companyId().equals(State.text(to, "companyId")) || State.text(to, "id").equals(State.text(st, "addressId"))) {
                throw new ApiError(20180, "请选择本单位的其他收货地址");
            }
            int count = take(st, req.num("transferCount", 0));
            JsonObject target = null;
            for (JsonObject x : s.where("stock", "addressId", State.text(to, "id"))) {
                if (State.text(x, "trayTypeId").equals(State.text(st, "trayTypeId"))) target = x;
            }
            if (target == null) {
                target = new JsonObject();
                target.addProperty("companyId", req.companyId());
                target.addProperty("addressId", State.text(to, "id"));
                target.addProperty("trayTypeId", State.text(st, "trayTypeId"));
                target.addProperty("count", 0);
                s.insert("stock", target);
            }
            target.addProperty("count", CustomerRoutes.intOf(target, "count") + count);
            JsonObject from = s.byId("addresses", State.text(st, "addressId"));
            JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
            JsonObject t = new JsonObject();
            t.addProperty("companyId", req.companyId());
            t.addProperty("count", String.valueOf(count));
            t.addProperty("productCategoryName", State.text(tray, "productCategoryName"));
            t.addProperty("productSpec", State.text(tray, "productCategorySecondName"));
            t.addProperty("deliveryAddress", State.text(from, "addressName"));
            t.addProperty("receivingAddress", State.text(to, "addressName"));
            t.addProperty("deliveryTime", req.str("transferDate", CustomerRoutes.now()));
            t.addProperty("deliveryVisible", "1");
            t.addProperty("receivingVisible", "1");
            t.addProperty("state", "1");
            s.insert(StockRoutes.TRANSFER, t);
            t.addProperty("customerOutboundOrderId", State.text(t, "id"));
            t.addProperty("customerOrderCode", "DB" + State.text(t, "id"));
            return "调拨成功";
        });
    }

    /** The days an overdue bill's trays are overdue: startDate to endDate (today while open), both counted. */
    private static long days(JsonObject bill) {
        String end = State.text(bill, "endDate");
        return ChronoUnit.DAYS.between(LocalDate.parse(State.text(bill, "startDate")), end.isEmpty() ? LocalDate.now() : LocalDate.parse(end)) + 1;
    }

    /** Days per tray, to two decimals ("0" without trays). */
    private static String average(long days, int trays) {
        return trays == 0 ? "0" : String.format(Locale.ROOT, "%.2f", (double) days / trays);
    }

    /**
     * An overdue bill as the overdue screen reads it: trays kept past their free period from
     * startDate to endDate (today while open), charged dailyRate per tray and day.
     */
    private static JsonObject overdue(JsonObject bill) {
        long days = days(bill);
        int count = CustomerRoutes.intOf(bill, "totalOverdueCnt");
        JsonObject out = State.pick(bill, "customerAddressId", "startDate", "endDate", "totalOverdueCnt", "overdueType");
        out.addProperty("totalOverdueDay", String.valueOf(days));
        out.addProperty("totalOverdueMoney", String.format(Locale.ROOT, "%.2f", count * days * Double.parseDouble(State.text(bill, "dailyRate"))));
        return out;
    }

    /** Takes count trays off a stock row, refusing more than it holds. */
    private static int take(JsonObject st, int count) {
        if (count <= 0) throw new ApiError(ApiError.BAD_REQUEST, "请输入出库数量");
        if (count > CustomerRoutes.intOf(st, "count")) throw new ApiError(20112, "出库数量不能大于当前库存");
        st.addProperty("count", CustomerRoutes.intOf(st, "count") - count);
        return count;
    }

    private static List<JsonObject> clients(State s, Req req, String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rel : s.where("custClients", "companyId", req.companyId())) {
            JsonObject c = s.byId("companies", State.text(rel, "clientCompanyId"));
            if (!State.text(c, "customerCompanyName").contains(name)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", State.text(c, "id"));
            row.addProperty("companyName", State.text(c, "customerCompanyName"));
            rows.add(row);
        }
        return rows;
    }

    /** A company's id from its id or its tray customer company id. */
    private static String company(State s, String id) {
        JsonObject c = s.find("companies", "id", id);
        if (c == null) c = s.find("companies", "trayCustomerCompanyId", id);
        if (c == null) throw new ApiError(ApiError.NOT_FOUND, "单位不存在");
        return State.text(c, "id");
    }

    private static List<JsonObject> addresses(State s, String companyId, String name, String except) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.where("addresses", "companyId", companyId)) {
            if (State.text(a, "id").equals(except) || !State.text(a, "addressName").contains(name)) continue;
            JsonObject row = State.pick(a, "id", "addressName", "provinceName", "cityName", "areaName", "detailAddress");
            row.addProperty("visible", "1");
            rows.add(row);
        }
        return rows;
    }

    /** A stock row as the inventory list reads it (InventoryModel). */
    private static JsonObject stockView(State s, JsonObject st) {
        JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
        JsonObject a = s.byId("addresses", State.text(st, "addressId"));
        JsonObject v = State.pick(a, "provinceName", "cityName", "areaName", "detailAddress", "provinceId", "cityId", "areaId");
        v.addProperty("customerStockId", State.text(st, "id"));
        v.addProperty("receiveAddressId", State.text(a, "id"));
        v.addProperty("receiveAddressName", State.text(a, "addressName"));
        v.addProperty("contractName", State.text(a, "contactName"));
        v.addProperty("contractMobile", State.text(a, "contactMobile"));
        v.addProperty("productCategoryId", State.text(tray, "productCategoryId"));
        v.addProperty("productCategoryName", State.text(tray, "productCategoryName"));
        v.addProperty("productSpecId", State.text(tray, "productCategorySecondId"));
        v.addProperty("productSpec", State.text(tray, "productCategorySecondName"));
        v.addProperty("ableReturnCount", State.text(st, "count"));
        v.addProperty("costCount", State.text(st, "count"));
        v.addProperty("stockBeforeCount", State.text(st, "count"));
        v.addProperty("stockAfterCount", State.text(st, "count"));
        v.addProperty("shipmentsCompanyId", State.text(st, "companyId"));
        v.addProperty("shipmentsAddressId", State.text(a, "id"));
        int overdue = 0;
        long longest = 0;
        for (JsonObject bill : s.where("overdueBills", "customerStockId", State.text(st, "id"))) {
            if (!State.text(bill, "endDate").isEmpty()) continue;
            overdue += CustomerRoutes.intOf(bill, "totalOverdueCnt");
            longest = Math.max(longest, days(bill));
        }
        String due = State.text(st, "dueDate");
        v.addProperty("remainDays", due == null ? "" : String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(due)))));
        v.addProperty("overdueDays", String.valueOf(longest));
        v.addProperty("overdueCount", String.valueOf(overdue));
        v.addProperty("overdueCnt", String.valueOf(overdue));
        v.addProperty("averageUserDuration", "0");
        v.add("projectLabelList", new JsonArray());
        v.addProperty("visible", "1");
        return v;
    }
}
