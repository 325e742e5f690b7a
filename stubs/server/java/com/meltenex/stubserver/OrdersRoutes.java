package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: the sale order paths of the orders module (list by type and status, detail,
 * transport detail, publish options, publish). Orders are rows of "saleOrders" (workbench.json);
 * a published order is pending review ("0") and shows in the lists; a reviewed order goes on to
 * shipped ("3") and completed ("4").
 */
public class OrdersRoutes implements Routes.Module {

    private static final String[] FIELDS = {"id", "saleOrderCode", "orderType", "status", "createdTime", "productCount",
            "customerAddress", "detailAddress", "productCategoryName", "productCategorySecondName", "contractStartTime",
            "contractEndTime", "stockOutCount", "stockInCount", "waitingStockInCount", "remark", "cancelReason"};

    @Override
    public void register(Routes r, State s) {
        r.post("api/saleOrder/getSaleOrderList", req -> {
            String type = req.str("orderType", null);
            String status = req.str("status", null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where("saleOrders", "companyId", req.companyId())) {
                if (type != null && !type.equals(State.text(o, "orderType"))) continue;
                // the reviewed list ("1") holds the reviewed orders whether shipped (3) or completed (4) or not
                String st = State.text(o, "status");
                if (status != null && !status.equals(st) && !("1".equals(status) && st.matches("3|4"))) continue;
                rows.add(State.pick(o, FIELDS));
            }
            return req.page(rows);
        });
        r.post("api/saleOrder/getSaleOrderDetails", req -> State.pick(order(req, s), FIELDS));
        r.post("api/saleOrder/getSaleOrderTransportDetail", req -> {
            JsonObject o = order(req, s);
            JsonArray carriers = o.has("carriers") ? o.getAsJsonArray("carriers") : new JsonArray();
            int pickUp = 0, out = 0, sign = 0, in = 0;
            for (JsonElement e : carriers) {
                JsonObject c = e.getAsJsonObject();
                pickUp += Integer.parseInt(State.text(c, "loadingCount"));
                out += Integer.parseInt(State.text(c, "stockOutCount"));
                sign += Integer.parseInt(State.text(c, "signInCount"));
                in += Integer.parseInt(State.text(c, "stockInCount"));
            }
            JsonObject t = new JsonObject();
            t.addProperty("pickUpCount", String.valueOf(pickUp));
            t.addProperty("stockOutCount", String.valueOf(out));
            t.addProperty("signInCount", String.valueOf(sign));
            t.addProperty("stockInCount", String.valueOf(in));
            t.add("carrierOrderList", carriers.deepCopy());
            return t;
        });
        r.post("api/saleOrder/getAddressesAndTypes", req -> {
            List<JsonObject> out = new ArrayList<>();
            JsonArray types = new JsonArray();
            for (JsonObject t : s.table("trayTypes")) {
                types.add(State.pick(t, "productCategoryId", "productCategoryName", "productCategorySecondId",
                        "productCategorySecondName"));
            }
            for (JsonObject a : s.where("addresses", "companyId", req.companyId())) {
                JsonObject row = State.pick(a, "addressName", "provinceName", "cityName", "areaName", "detailAddress",
                        "contactName", "contactMobile");
                row.addProperty("customerReceivingAddressId", State.text(a, "id"));
                row.add("productTypes", types.deepCopy());
                out.add(row);
            }
            return out;
        });
        r.post("api/saleOrder/publishOrders", req -> {
            int count = req.num("count", 0);
            if (count <= 0 || count >= 800000) throw new ApiError(ApiError.BAD_REQUEST, "租赁数量须大于0且小于800000");
            JsonObject a = s.byId("addresses", req.need("customerReceivingAddressId"));
            if (!req.companyId().equals(State.text(a, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "地址不存在");
            JsonObject type = s.find("trayTypes", "productCategorySecondId", req.need("productCategorySecondId"));
            if (type == null) throw new ApiError(ApiError.NOT_FOUND, "托盘类型不存在");
            JsonObject o = new JsonObject();
            o.addProperty("companyId", req.companyId());
            o.addProperty("orderType", "1");
            o.addProperty("status", "0");
            o.addProperty("createdTime", MineRoutes.today(s));
            o.addProperty("productCount", String.valueOf(count));
            o.addProperty("customerAddress", State.text(a, "provinceName") + " " + State.text(a, "cityName") + " " + State.text(a, "areaName"));
            o.addProperty("detailAddress", State.text(a, "detailAddress"));
            o.addProperty("productCategoryName", State.text(type, "productCategoryName"));
            o.addProperty("productCategorySecondName", State.text(type, "productCategorySecondName"));
            o.addProperty("contractStartTime", "");
            o.addProperty("contractEndTime", req.str("deliveryExpirationDate", ""));
            for (String f : new String[]{"stockOutCount", "stockInCount", "waitingStockInCount"}) o.addProperty(f, "0");
            o.addProperty("remark", req.str("remark", ""));
            o.addProperty("cancelReason", "");
            o.add("carriers", new JsonArray());
            s.insert("saleOrders", o);
            o.addProperty("saleOrderCode", "SO" + State.text(o, "id"));
            return State.text(o, "saleOrderCode");
        });
    }

    private static JsonObject order(Req req, State s) {
        JsonObject o = s.byId("saleOrders", req.need("id"));
        if (!req.companyId().equals(State.text(o, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        return o;
    }
}
