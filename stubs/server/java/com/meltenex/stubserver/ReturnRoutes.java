package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: ReturnService's paths (warehouses, returnable stock, return applications and
 * their records) and BaseModuleService's getOrderStockItem (the stock batches a return or a
 * circulation draws on). An application must name stock the company holds, ask for no more
 * than it holds, and, when it lists batches, use exactly the count it asks for; it shows in the
 * records as pending review with the self and pickup totals.
 */
public class ReturnRoutes implements Routes.Module {

    @Override
    public void register(Routes r, State s) {
        r.post("api/warehouse/getWarehouseList", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : s.table("warehouses")) {
                JsonObject a = s.find("addresses", "id", State.text(w, "addressId"));
                JsonObject row = new JsonObject();
                row.addProperty("id", State.text(w, "id"));
                row.addProperty("chineseName", State.text(w, "warehouseName"));
                row.addProperty("cityName", a == null ? "" : State.text(a, "cityName"));
                row.addProperty("areaName", a == null ? "" : State.text(a, "areaName"));
                row.addProperty("detailAddress", a == null ? "" : State.text(a, "detailAddress"));
                out.add(row);
            }
            return out;
        });
        r.post("api/downstreamCustomer/recycle/searchDownstreamRecycleList", req -> req.page(stockRows(req, s)));
        r.post("api/downstreamCustomer/recycle/searchDownstreamRecycleRecord", req -> {
            List<JsonObject> rows = s.where("recycleRecords", "companyId", req.companyId());
            int self = 0, take = 0;
            for (JsonObject rec : rows) {
                int n = Integer.parseInt(State.text(rec, "applyCount"));
                if ("2".equals(State.text(rec, "recycleType"))) take += n;
                else self += n;
            }
            JsonObject out = new JsonObject();
            out.addProperty("ownerReturnCount", String.valueOf(self));
            out.addProperty("dropReturnCount", String.valueOf(take));
            out.addProperty("totalReturnCount", String.valueOf(self + take));
            out.add("recycleRecordList", req.page(rows));
            return out;
        });
        r.post("api/downstreamCustomer/recycle/applyDownstreamRecycle", req -> {
            JsonObject st = s.byId("stock", req.need("downstreamCustomerStockId"));
            String type = req.need("type");
            JsonObject rec = apply(req, s, st, req.num("count", 0), type);
            if ("1".equals(type)) {
                JsonObject w = s.byId("warehouses", req.need("warehouseId"));
                rec.addProperty("vehicleNumber", req.need("vehicleNumber"));
                rec.addProperty("receiveStoreName", State.text(w, "warehouseName"));
                // the warehouse's address, which the records show for a self return
                JsonObject wa = s.find("addresses", "id", State.text(w, "addressId"));
                rec.addProperty("receiveStoreProvinceName", wa == null ? "" : State.text(wa, "provinceName"));
                rec.addProperty("receiveStoreCityName", wa == null ? "" : State.text(wa, "cityName"));
                rec.addProperty("receiveStoreAreaName", wa == null ? "" : State.text(wa, "areaName"));
                rec.addProperty("receiveStoreDetailAddress", wa == null ? "" : State.text(wa, "detailAddress"));
            }
            rec.addProperty("applyTime", req.str("returnDate", MineRoutes.today(s)));
            return State.text(rec, "id");
        });
        r.post("api/downstreamCustomer/genDownStreamRecycleDemand", req -> {
            String addressId = req.need("customerAddressId");
            JsonObject st = null;
            for (JsonObject x : s.where("stock", "companyId", req.companyId())) {
                if (addressId.equals(State.text(x, "addressId"))) st = x;
            }
            if (st == null) throw new ApiError(ApiError.NOT_FOUND, "该地址无库存");
            JsonObject rec = apply(req, s, st, req.num("count", 0), "2");
            rec.addProperty("applyTime", req.str("expectPickGoodsTime", MineRoutes.today(s)));
            rec.addProperty("returnAddressDetail", req.str("fromDetailAddress", ""));
            return State.text(rec, "id");
        });
        r.post("api/downstreamCustomer/stockOut/getOrderStockItem", req -> {
            String category = req.str("productCategoryId", null);
            String addressId = req.str("customerAddressId", null);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject it : s.where("stockItems", "companyId", req.companyId())) {
                if (category != null && !category.equals(State.text(it, "productCategoryId"))) continue;
                if (addressId != null && !addressId.equals(State.text(it, "addressId"))) continue;
                items.add(it);
            }
            Comparator<JsonObject> byTime = Comparator.comparing(it -> State.text(it, "costBeginTime"));
            items.sort("1".equals(req.str("sort", "1")) ? byTime : byTime.reversed());
            int left = Math.max(0, req.num("count", 0));
            JsonArray defaults = new JsonArray();
            Map<String, JsonObject> byCompany = new LinkedHashMap<>();
            for (JsonObject it : items) {
                JsonObject dto = State.pick(it, "id", "orderCode", "customerCompanyId", "customerCompany", "costBeginTime",
                        "inStockCount");
                dto.addProperty("clientOutItemId", State.text(it, "id"));
                int use = Math.min(left, Integer.parseInt(State.text(it, "inStockCount")));
                dto.addProperty("useCount", String.valueOf(use));
                if (use > 0) {
                    defaults.add(dto.deepCopy());
                    left -= use;
                }
                JsonObject company = byCompany.computeIfAbsent(State.text(it, "customerCompanyId"), k -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("companyId", k);
                    c.addProperty("companyName", State.text(it, "customerCompany"));
                    c.add("stockItemList", new JsonArray());
                    return c;
                });
                company.getAsJsonArray("stockItemList").add(dto);
            }
            JsonObject out = new JsonObject();
            out.add("defaultList", defaults);
            out.add("useList", State.array(new ArrayList<>(byCompany.values())));
            return out;
        });
    }

    /** The company's stock rows as the returnable-stock lists read them. */
    private static List<JsonObject> stockRows(Req req, State s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : s.where("stock", "companyId", req.companyId())) {
            JsonObject t = s.find("trayTypes", "id", State.text(st, "trayTypeId"));
            JsonObject a = s.find("addresses", "id", State.text(st, "addressId"));
            JsonObject row = t == null ? new JsonObject() : State.pick(t, "productCategoryId", "productCategoryName",
                    "productCategorySecondId", "productCategorySecondName");
            row.addProperty("customerStockId", State.text(st, "id"));
            row.addProperty("inStockCount", State.text(st, "count"));
            row.addProperty("warehouseName", a == null ? "" : State.text(a, "addressName"));
            row.addProperty("addressDetail", a == null ? "" : State.text(a, "detailAddress"));
            rows.add(row);
        }
        return rows;
    }

    /** Checks and records one return application of count trays from the stock row st. */
    private static JsonObject apply(Req req, State s, JsonObject st, int count, String recycleType) {
        if (!req.companyId().equals(State.text(st, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "库存不存在");
        if (count <= 0) throw new ApiError(ApiError.BAD_REQUEST, "请输入归还数量");
        int held = (int) Double.parseDouble(State.text(st, "count"));
        int pending = 0;
        for (JsonObject rec : s.where("recycleRecords", "stockId", State.text(st, "id"))) {
            if ("0".equals(State.text(rec, "auditStatus"))) pending += Integer.parseInt(State.text(rec, "applyCount"));
        }
        if (count + pending > held) throw new ApiError(ApiError.BAD_REQUEST, "归还数量超过可归还数量");
        JsonElement list = req.get("stockItemList");
        if (list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0) {
            int used = 0;
            for (JsonElement e : list.getAsJsonArray()) {
                used += (int) Double.parseDouble(State.text(e.getAsJsonObject(), "useCount"));
            }
            if (used != count) throw new ApiError(ApiError.BAD_REQUEST, "来源数量与归还数量不一致");
        }
        JsonObject t = s.find("trayTypes", "id", State.text(st, "trayTypeId"));
        JsonObject a = s.find("addresses", "id", State.text(st, "addressId"));
        JsonObject rec = new JsonObject();
        rec.addProperty("companyId", req.companyId());
        rec.addProperty("stockId", State.text(st, "id"));
        rec.addProperty("recycleType", recycleType);
        rec.addProperty("auditStatus", "0");
        rec.addProperty("visible", "1");
        rec.addProperty("applyCount", String.valueOf(count));
        for (String f : new String[]{"confirmCount", "returnedCount", "backCount"}) rec.addProperty(f, "0");
        rec.addProperty("productCategoryName", t == null ? "" : State.text(t, "productCategoryName"));
        rec.addProperty("productSpec", t == null ? "" : State.text(t, "productCategorySecondName"));
        rec.addProperty("returnAddressName", a == null ? "" : State.text(a, "addressName"));
        rec.addProperty("returnAddressProvinceName", a == null ? "" : State.text(a, "provinceName"));
        rec.addProperty("returnAddressCityName", a == null ? "" : State.text(a, "cityName"));
        rec.addProperty("returnAddressAreaName", a == null ? "" : State.text(a, "areaName"));
        rec.addProperty("returnAddressDetail", a == null ? "" : State.text(a, "detailAddress"));
        s.insert("recycleRecords", rec);
        rec.addProperty("recycleOrderId", State.text(rec, "id"));
        return rec;
    }
}
