package com.meltenex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Stand-in server: the RFID scan paths of both RfidService interfaces that no other module serves
 * (the regex, stock-in and stock-out paths are BaseRoutes' and CustomerRoutes'). Tray codes are the
 * seed's rfidCodes; an inventory check lands in ManageRoutes' check list.
 */
public class RfidRoutes implements Routes.Module {

    @Override
    public void register(Routes r, State s) {
        // the scanned codes that are trays of the signed-in company, each once, in scan order
        r.post("api/scanning/filterProductCode4Scan", req -> {
            List<String> known = new ArrayList<>();
            for (String code : new LinkedHashSet<>(req.list("productCodes"))) {
                JsonObject tray = s.find("rfidCodes", "code", code);
                if (tray != null && req.companyId().equals(State.text(tray, "companyId"))) known.add(code);
            }
            return known;
        });
        // an inventory check: the trays counted at a warehouse against its stock of that tray type
        r.post("api/scanning/trayStockCheck", req -> {
            JsonObject warehouse = s.byId("warehouses", req.need("stockWarehouseId"));
            if (warehouse == null) throw new ApiError(ApiError.NOT_FOUND, "仓库不存在");
            String category = req.need("productCategoryId");
            String spec = req.str("productCategorySecondId", "");
            int current = 0;
            JsonObject trayType = null;
            for (JsonObject st : s.where("stock", "addressId", State.text(warehouse, "addressId"))) {
                JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
                if (category.equals(State.text(tray, "productCategoryId"))
                        && (spec.isEmpty() || spec.equals(State.text(tray, "productCategorySecondId")))) {
                    current += CustomerRoutes.intOf(st, "count");
                    trayType = tray;
                }
            }
            int counted = new LinkedHashSet<>(req.list("productCodes")).size();
            int diff = Math.abs(current - counted);
            JsonObject user = req.user();
            JsonObject check = new JsonObject();
            check.addProperty("companyId", req.companyId());
            check.addProperty("warehouseName", State.text(warehouse, "warehouseName"));
            check.addProperty("addressName", State.text(warehouse, "warehouseName"));
            check.addProperty("checkBy", State.text(user, "userName"));
            check.addProperty("contact", State.text(user, "mobile"));
            check.addProperty("checkTime", CustomerRoutes.now());
            check.addProperty("currentCount", String.valueOf(current));
            check.addProperty("checkStockCount", String.valueOf(counted));
            check.addProperty("errorStockCount", String.valueOf(diff));
            check.addProperty("errorRate", current == 0 ? "0%" : String.format("%.2f%%", diff * 100.0 / current));
            check.addProperty("productCategoryName", trayType == null ? "" : State.text(trayType, "productCategoryName"));
            check.addProperty("productSpec", trayType == null ? "" : State.text(trayType, "productCategorySecondName"));
            s.insert(ManageRoutes.CHECK, check);
            check.addProperty("customerCheckStockId", State.text(check, "id"));
            return check;
        });
    }
}
