/*
 * Loads the seed rows once at registration, then serves every route from the shared State tables,
 * so stock counts and order states changed by one call are seen by the next. Most order, stock-in
 * and recycle reads check the row's companyId against the caller's company and answer not found
 * when they differ. Replies are built from deep copies of rows, so adding derived fields never
 * alters the stored data. Stock moves only in createOrConfirm, which subtracts from the sender,
 * and receive, which adds to the receiver.
 */
package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in server: the paths of the customer module's CustomerService (com.meltenex.setting).
 * Outbound orders ("custOutbound"): one created without customerOutboundOrderId waits (state 1)
 * until it is confirmed (created again with its id, or created with scanned tray codes "items"
 * from the RFID screens, which share this path), which puts it on the road (state 2), takes
 * its trays off the sender's stock and opens a stock-in order ("custStockIn") for the receiving
 * company; confirming that stock-in adds the trays to the receiver's stock (state 2 partly, 3 all)
 * and ends the outbound order (state 3). Seed rows: stubs/server/data/customer.json.
 */
public class CustomerRoutes implements Routes.Module {
    private static final String OUT = "custOutbound";
    private static final String IN = "custStockIn";
    private static final String RECYCLE = "custRecycle";

    @Override
    public void register(Routes r, State s) {
        s.load("customer.json");

        r.post("api/customer/getDeliveryAddressList", req -> addresses(s, req.companyId(), null));
        r.post("api/customer/getReceiveAddressList", req -> addresses(s, company(s, req.need("customerCompanyId")), null));
        r.post("api/customer/getCustomerTransferOutAddress", req ->
                addresses(s, company(s, req.need("customerCompanyId")), req.str("addressId")));
        r.post("api/customer/getReceiveCompanyList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject rel : s.where("custClients", "companyId", req.companyId())) {
                JsonObject c = s.byId("companies", State.text(rel, "clientCompanyId"));
                out.add(receiveCompany(c, State.text(rel, "id")));
            }
            return out;
        });
        r.post("api/customer/getDeliveryCompany", req -> receiveCompany(s.byId("companies", req.companyId()), ""));
        r.post("api/customer/getCustomerStockOutInType", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("stockOutInType", State.text(s.byId("companies", req.companyId()), "stockOutInType"));
            return out;
        });
        r.post("api/customerStock/getCurrentCount", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("currentCount", State.text(s.byId("stock", req.need("customerStockId")), "count"));
            return out;
        });
        r.post("api/customer/getEquipmentList", req -> {
            String place = req.need("installWarehouseId");
            JsonArray out = new JsonArray();
            for (JsonObject e : s.table("equipment")) {
                String wh = State.text(e, "installWarehouseId");
                JsonObject w = s.find("warehouses", "id", wh);
                if (place.equals(wh) || (w != null && place.equals(State.text(w, "addressId")))) {
                    JsonObject row = State.pick(e, "equipmentCode", "equipmentType", "installTime", "installWarehouseId",
                            "modelType", "warehouseDoor", "enabled");
                    row.addProperty("equipmentId", State.text(e, "id"));
                    row.addProperty("installWarehouseName", w == null ? "" : State.text(w, "warehouseName"));
                    out.add(row);
                }
            }
            return out;
        });
        r.post("api/customer/verifyEquipmentTrayType", req -> {
            JsonObject stock = s.byId("stock", req.need("customerStockId"));
            int valid = 0;
            for (JsonObject c : s.where("rfidCodes", "addressId", State.text(stock, "addressId"))) {
                if (State.text(stock, "trayTypeId").equals(State.text(c, "trayTypeId"))) valid++;
            }
            return verifyCounts(Math.min(valid, req.num("count", valid)), Math.max(0, req.num("count", valid) - valid));
        });
        r.post("api/customerstockin/verifyStockInEquipmentTrayType", req -> {
            JsonObject in = stockIn(s, req, req.need("customerOrderId"));
            JsonObject order = s.byId(OUT, State.text(in, "outboundOrderId"));
            int codes = order.has("trayCodeList") ? order.getAsJsonArray("trayCodeList").size() : 0;
            return verifyCounts(codes, 0);
        });
        r.post("api/customer/isDriverPickUpPeoplePhone", req ->
                s.find("users", "mobile", req.need("pickUpPeoplePhone")) != null);

        r.post("api/scanning/getDeliveryInfo", req -> {
            String key = req.any("icguid", "icMainId", "truckMainId");
            JsonObject plan = key == null ? null : s.find("custDeliveryPlans", "id", key);
            if (plan == null) throw new ApiError(20101, "未查询到出货信息");
            if ("9".equals(req.str("type")) && !State.text(plan, "idCard").equalsIgnoreCase(req.str("idCard", ""))) {
                throw new ApiError(20102, "收货人身份证号不匹配");
            }
            return State.pick(plan, "deliveryCode", "planStockOutCount", "vehicleNumber", "chemicalSaleOrderNo");
        });
        r.post("api/scanning/searchYuHongStockOutListByVehicle", req -> {
            String vehicle = req.str("vehicle", "").toUpperCase();
            JsonArray out = new JsonArray();
            for (JsonObject p : s.table("custDeliveryPlans")) {
                if (!vehicle.isEmpty() && State.text(p, "vehicleNumber").toUpperCase().contains(vehicle)) {
                    JsonObject row = State.pick(p, "memberName", "productName", "outTonnage");
                    row.addProperty("tmsDeliveryCode", State.text(p, "deliveryCode"));
                    row.addProperty("vehicle", State.text(p, "vehicleNumber"));
                    out.add(row);
                }
            }
            return out;
        });

        r.post("api/customer/createCustomerOutboundOrder", req -> createOrConfirm(s, req));
        r.post("api/customer/searchWaitStockOut", req -> req.page(orders(s, req, "1")));
        r.post("api/customer/v1.2.0/searchOnRoute", req -> {
            List<JsonObject> rows = orders(s, req, "2");
            for (JsonObject v : rows) waybill(v);
            return req.page(rows);
        });
        r.post("api/customer/deleteWaitStockOut", req -> {
            JsonObject order = ownOrder(s, req);
            if (!"1".equals(State.text(order, "state")) || !"1".equals(State.text(order, "isDelete"))) {
                throw new ApiError(20110, "该出库单不能删除");
            }
            s.table(OUT).remove(order);
            return "删除成功";
        });
        r.post("api/customer/getWaitStockOutDetail", req -> orderView(s, ownOrder(s, req)));
        r.post("api/customer/getOnRouteDetail", req -> waybill(withQrCode(req, orderView(s, ownOrder(s, req)))));
        // the outbound order's QR code, which the receiving company scans (its content is "LY-" and the order's id)
        r.get("api/customer/outboundQrCode", false, req -> new Raw("image/png",
                qrCodePng("LY-" + State.text(s.byId(OUT, req.need("outboundOrderId")), "id"))));
        r.post("api/customer/getOutBill", req -> {
            JsonObject order = ownOrder(s, req);
            JsonObject out = new JsonObject();
            out.addProperty("imgPath", req.baseUrl + "/api/customer/outBillFile?outboundOrderId=" + State.text(order, "id"));
            return out;
        });
        r.get("api/customer/outBillFile", false, req -> new Raw("application/pdf",
                outBillPdf(orderView(s, s.byId(OUT, req.need("outboundOrderId"))))));
        r.post("api/downstreamCustomer/stockIn/getDetailByQRCode", req -> orderView(s, s.byId(OUT, req.need("outboundOrderId"))));
        r.post("api/customerstockin/getStockInInfoByScan", req -> {
            JsonObject order = s.find(OUT, "outboundOrderCode", req.need("outboundOrderCode"));
            if (order == null) throw new ApiError(ApiError.NOT_FOUND, "未查询到出库单");
            return orderView(s, order);
        });
        r.post("api/customerStock/getOnTheWayTrayInfo", req -> {
            JsonObject v = orderView(s, ownOrder(s, req, "id"));
            v.add("lastLocation", point(s.byId("addresses", State.text(v, "customerDeliveryAddressId"))));
            v.addProperty("lastLocationTime", State.text(v, "deliveryDate"));
            v.add("productCodeList", v.has("trayCodeList") ? v.get("trayCodeList") : new JsonArray());
            return v;
        });
        r.post("api/customerStock/getOnTheWayTrayLocationInfo", req -> {
            JsonObject v = orderView(s, ownOrder(s, req, "id"));
            JsonObject from = point(s.byId("addresses", State.text(v, "customerDeliveryAddressId")));
            JsonObject out = new JsonObject();
            out.add("lastLocation", from);
            out.addProperty("lastLocationTime", State.text(v, "deliveryDate"));
            out.addProperty("outboundTrayCount", State.text(v, "outboundTrayCount"));
            JsonArray line = new JsonArray();
            line.add(from);
            out.add("lonAndLatList", line);
            return out;
        });

        r.post("api/customerstockin/searchCustomerStockInList", req -> {
            String keyword = req.str("keyword", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject in : s.where(IN, "companyId", req.companyId())) {
                JsonObject v = stockInView(s, in);
                if (keyword.isEmpty() || State.text(v, "vehicleNumber").contains(keyword) || State.text(v, "objectCode").contains(keyword)) {
                    rows.add(v);
                }
            }
            return req.page(rows);
        });
        r.post("api/customerstockin/getCustomerStockInDetail", req -> stockInView(s, stockIn(s, req, req.need("customerOrderId"))));
        r.post("api/customerstockin/confirmFinishCustomerStockIn", req -> {
            JsonObject in = stockIn(s, req, req.need("customerOrderId"));
            int count = req.num("count", 0);
            if (count <= 0) throw new ApiError(ApiError.BAD_REQUEST, "请输入正确的实收数量");
            JsonArray bills = in.has("billList") ? in.getAsJsonArray("billList") : new JsonArray();
            for (String src : req.list("billImageSrc")) {
                JsonObject bill = new JsonObject();
                bill.addProperty("relativePath", src);
                bill.addProperty("src", src.startsWith("http") ? src : req.baseUrl + "/" + src.replaceAll("^/", ""));
                bills.add(bill);
            }
            in.add("billList", bills);
            in.addProperty("stockInType", req.str("stockInType", ""));
            in.addProperty("lastStockInTime", req.str("stockInTime", now()));
            receive(s, in, count);
            return "入库成功";
        });
        r.post("api/customerstockin/confirmCustomerStockInFinish", req -> {
            String id = req.need("customerOrderId");
            JsonObject in = s.find(IN, "outboundOrderId", id);
            if (in == null) in = s.byId(IN, id);
            int left = intOf(in, "estimatedPickUpCount") - intOf(in, "actualInCount");
            if (left <= 0) throw new ApiError(20120, "该单据已入库");
            in.addProperty("unloadAddress", req.str("unloadAddress", ""));
            in.addProperty("lastStockInTime", now());
            receive(s, in, left);
            return "入库成功";
        });

        r.post("api/customer/searchRecycleOrder", req -> req.page(recycles(s, req)));
        r.post("api/customer/searchCustomerRecycleOrder", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : recycles(s, req)) {
                JsonObject row = State.pick(rec, "recycleOrderId", "recycleCode", "recycleDate", "count", "recycleCount", "cancelCount");
                row.addProperty("customerCompanyName", State.text(rec, "clientCompanyName"));
                rows.add(row);
            }
            return req.page(rows);
        });
        r.post("api/customer/recyclingDetail", req -> {
            JsonObject rec = s.byId(RECYCLE, req.need("recycleOrderId"));
            if (!req.companyId().equals(State.text(rec, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
            return rec;
        });
        r.post("api/customer/searchWaitRecycling", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : s.where("stock", "companyId", req.companyId())) {
                JsonObject tray = s.byId("trayTypes", State.text(st, "trayTypeId"));
                JsonObject row = new JsonObject();
                row.addProperty("customerStockId", State.text(st, "id"));
                row.addProperty("productCategoryName", State.text(tray, "productCategoryName"));
                row.addProperty("productSpec", State.text(tray, "productCategorySecondName"));
                row.addProperty("canRecycleCount", State.text(st, "count"));
                row.addProperty("costCount", State.text(st, "count"));
                row.addProperty("overdueCount", "0");
                row.addProperty("clientCompanyName", State.text(s.byId("addresses", State.text(st, "addressId")), "addressName"));
                rows.add(row);
            }
            return req.page(rows);
        });
    }

    /** Creates a waiting order, or confirms the waiting order named by customerOutboundOrderId. */
    private static JsonObject createOrConfirm(State s, Req req) {
        String company = req.companyId();
        String confirmId = req.str("customerOutboundOrderId", "");
        JsonObject order;
        if (!confirmId.isEmpty()) {
            order = s.byId(OUT, confirmId);
            if (!company.equals(State.text(order, "companyId")) || !"1".equals(State.text(order, "state"))) {
                throw new ApiError(20111, "该出库单已出库");
            }
        } else {
            order = new JsonObject();
            order.addProperty("companyId", company);
            order.addProperty("customerDeliveryAddressId", req.need("customerDeliveryAddressId"));
            order.addProperty("customerReceivingAddressId", req.need("customerReceivingAddressId"));
            order.addProperty("customerCompanyClientRelationId", req.str("customerCompanyClientRelationId", ""));
            order.addProperty("receivingCompanyId", State.text(companyRow(s, req.need("customerCompanyId")), "id"));
            JsonObject tray = req.str("productCategoryId", "").isEmpty() ? s.byId("trayTypes", req.need("trayTypeId")) : null;
            order.addProperty("productCategoryId", tray == null ? req.need("productCategoryId") : State.text(tray, "productCategoryId"));
            order.addProperty("productCategorySecondId", tray == null ? req.need("productCategorySecondId") : State.text(tray, "productCategorySecondId"));
            order.addProperty("type", req.str("type", "1"));
            order.addProperty("isDelete", "1");
        }
        for (String f : new String[]{"transportType", "outboundTonnage", "deliveryCode", "chemicalSaleOrderNo",
                "remark", "pickUpPeoplePhone", "billImageSrc", "stockOutType"}) {
            String v = req.str(f);
            if (v != null && (confirmId.isEmpty() || !v.isEmpty())) order.addProperty(f, v);
        }
        String billSrc = State.text(order, "billImageSrc");
        if (billSrc != null && !billSrc.isEmpty()) order.addProperty("billImageUrl", req.baseUrl + "/" + billSrc.replaceAll("^/", ""));
        String vehicle = req.str("outboundVehicle");
        if (vehicle != null && (confirmId.isEmpty() || !vehicle.isEmpty())) order.addProperty("vehicleNumber", vehicle);
        int plan = req.num("outboundPlanTrayCount", intOf(order, "outboundPlanTrayCount"));
        if (plan <= 0) throw new ApiError(ApiError.BAD_REQUEST, "请输入计划出库数量");
        JsonObject stock = stockOf(s, company, State.text(order, "customerDeliveryAddressId"), trayTypeId(s, order));
        if (stock == null || intOf(stock, "count") < plan) throw new ApiError(20112, "计划出库数量不能大于当前库存");
        order.addProperty("outboundPlanTrayCount", String.valueOf(plan));
        order.addProperty("customerStockId", State.text(stock, "id"));

        List<String> codes = req.list("items");
        if (codes.isEmpty()) codes = req.list("trayCodeList");
        if (confirmId.isEmpty()) {
            order.addProperty("state", "1");
            order.addProperty("outboundTrayCount", "0");
            order.addProperty("createdTime", now());
            s.insert(OUT, order);
            order.addProperty("outboundOrderCode", "CK" + State.text(order, "id"));
        }
        // scanned tray codes confirm the order at once, as confirming a waiting order does
        if (!confirmId.isEmpty() || !codes.isEmpty()) {
            int count = req.num("outboundTrayCount", plan);
            if (count <= 0 || count > intOf(stock, "count")) throw new ApiError(20112, "实际出库数量不能大于当前库存");
            stock.addProperty("count", intOf(stock, "count") - count);
            JsonArray scanned = new JsonArray();
            for (String c : codes) scanned.add(c);
            order.add("trayCodeList", scanned);
            order.addProperty("outboundTrayCount", String.valueOf(count));
            order.addProperty("state", "2");
            order.addProperty("deliveryDate", now());
            JsonObject in = new JsonObject();
            in.addProperty("companyId", State.text(order, "receivingCompanyId"));
            in.addProperty("outboundOrderId", State.text(order, "id"));
            in.addProperty("estimatedPickUpCount", String.valueOf(count));
            in.addProperty("actualInCount", "0");
            in.addProperty("state", "1");
            in.addProperty("createdTime", now());
            s.insert(IN, in);
            in.addProperty("objectCode", "RK" + State.text(in, "id"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("customerOutBoundId", State.text(order, "id"));
        return out;
    }

    /** Adds count trays of a stock-in to the receiver's stock and moves both orders on. */
    static void receive(State s, JsonObject in, int count) {
        JsonObject order = s.byId(OUT, State.text(in, "outboundOrderId"));
        int expected = intOf(in, "estimatedPickUpCount");
        int actual = intOf(in, "actualInCount") + count;
        if (actual > expected) throw new ApiError(20121, "实收数量不能大于计划数量");
        String company = State.text(in, "companyId");
        String address = State.text(order, "customerReceivingAddressId");
        String tray = trayTypeId(s, order);
        JsonObject stock = stockOf(s, company, address, tray);
        if (stock == null) {
            stock = new JsonObject();
            stock.addProperty("companyId", company);
            stock.addProperty("addressId", address);
            stock.addProperty("trayTypeId", tray);
            stock.addProperty("count", 0);
            s.insert("stock", stock);
        }
        stock.addProperty("count", intOf(stock, "count") + count);
        in.addProperty("actualInCount", String.valueOf(actual));
        in.addProperty("state", actual >= expected ? "3" : "2");
        if (actual >= expected) order.addProperty("state", "3");
    }

    private static List<JsonObject> orders(State s, Req req, String state) {
        String keyword = req.str("keyword", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.where(OUT, "companyId", req.companyId())) {
            if (!state.equals(State.text(o, "state"))) continue;
            JsonObject v = orderView(s, o);
            if (keyword.isEmpty() || State.text(v, "vehicleNumber").contains(keyword)
                    || State.text(v, "deliveryCode").contains(keyword) || State.text(v, "outboundOrderCode").contains(keyword)) {
                rows.add(v);
            }
        }
        return rows;
    }

    /** An outbound order with the names of its companies, addresses and tray type filled in. */
    static JsonObject orderView(State s, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("outboundOrderId", State.text(o, "id"));
        v.addProperty("customerOrderCode", State.text(o, "outboundOrderCode"));
        v.addProperty("objectCode", State.text(o, "outboundOrderCode"));
        v.addProperty("customerCompanyId", State.text(o, "receivingCompanyId"));
        v.addProperty("outTonnage", State.text(o, "outboundTonnage"));
        v.addProperty("shipmentsCompanyName", State.text(s.byId("companies", State.text(o, "companyId")), "customerCompanyName"));
        v.addProperty("receivingCompanyName", State.text(s.byId("companies", State.text(o, "receivingCompanyId")), "customerCompanyName"));
        place(v, "shipments", s.byId("addresses", State.text(o, "customerDeliveryAddressId")));
        place(v, "receiving", s.byId("addresses", State.text(o, "customerReceivingAddressId")));
        JsonObject tray = s.byId("trayTypes", trayTypeId(s, o));
        v.addProperty("productCategoryName", State.text(tray, "productCategoryName"));
        v.addProperty("productCategorySecondName", State.text(tray, "productCategorySecondName"));
        v.addProperty("goodsName", State.text(tray, "productCategoryName"));
        JsonArray urls = new JsonArray();
        String bill = State.text(o, "billImageSrc");
        if (bill != null && !bill.isEmpty()) {
            JsonObject pic = new JsonObject();
            pic.addProperty("imageType", "1");
            pic.addProperty("relativePath", bill);
            pic.addProperty("src", State.text(o, "billImageUrl"));
            urls.add(pic);
        }
        v.add("srcUrlList", urls);
        return v;
    }

    /** The order's pictures with its outbound QR code (picture type 4). */
    private static JsonObject withQrCode(Req req, JsonObject v) {
        JsonObject qr = new JsonObject();
        qr.addProperty("imageType", "4");
        qr.addProperty("src", req.baseUrl + "/api/customer/outboundQrCode?outboundOrderId=" + State.text(v, "id"));
        v.getAsJsonArray("srcUrlList").add(qr);
        return v;
    }

    static byte[] qrCodePng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The on-road views read the waybill state (0 to pick up, 1 in transit, 2 delivered), one below the order's own. */
    private static JsonObject waybill(JsonObject v) {
        v.addProperty("state", String.valueOf(intOf(v, "state") - 1));
        return v;
    }

    static JsonObject stockInView(State s, JsonObject in) {
        JsonObject order = orderView(s, s.byId(OUT, State.text(in, "outboundOrderId")));
        JsonObject v = in.deepCopy();
        v.addProperty("customerOrderId", State.text(in, "id"));
        for (String f : new String[]{"vehicleNumber", "transportType", "type", "productCategoryName", "productCategorySecondName",
                "productCategorySecondId", "customerReceivingAddressId", "receivingAddressName", "receivingProvinceName",
                "receivingCityName", "receivingAreaName", "receivingDetailAddress", "shipmentsProvinceName",
                "shipmentsCityName", "shipmentsAreaName", "shipmentsDetailAddress", "remark"}) {
            v.add(f, order.has(f) ? order.get(f) : new JsonPrimitive(""));
        }
        v.addProperty("shipmentAddressName", State.text(order, "shipmentsAddressName"));
        v.addProperty("customerCompanyName", State.text(order, "shipmentsCompanyName"));
        v.addProperty("canScan", "1");
        v.addProperty("visible", "1");
        if (!v.has("billList")) v.add("billList", new JsonArray());
        return v;
    }

    private static void place(JsonObject v, String prefix, JsonObject a) {
        v.addProperty(prefix + "AddressName", State.text(a, "addressName"));
        v.addProperty(prefix + "ProvinceName", State.text(a, "provinceName"));
        v.addProperty(prefix + "CityName", State.text(a, "cityName"));
        v.addProperty(prefix + "AreaName", State.text(a, "areaName"));
        v.addProperty(prefix + "DetailAddress", State.text(a, "detailAddress"));
    }

    private static JsonObject point(JsonObject address) {
        JsonObject p = new JsonObject();
        p.addProperty("lng", State.text(address, "lon"));
        p.addProperty("lat", State.text(address, "lat"));
        return p;
    }

    private static JsonObject ownOrder(State s, Req req) {
        return ownOrder(s, req, "outboundOrderId");
    }

    private static JsonObject ownOrder(State s, Req req, String field) {
        JsonObject order = s.byId(OUT, req.need(field));
        if (!req.companyId().equals(State.text(order, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        return order;
    }

    private static JsonObject stockIn(State s, Req req, String id) {
        JsonObject in = s.byId(IN, id);
        if (!req.companyId().equals(State.text(in, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        return in;
    }

    private static List<JsonObject> recycles(State s, Req req) {
        return s.where(RECYCLE, "companyId", req.companyId());
    }

    private static JsonArray addresses(State s, String companyId, String except) {
        JsonArray out = new JsonArray();
        for (JsonObject a : s.where("addresses", "companyId", companyId)) {
            if (State.text(a, "id").equals(except)) continue;
            JsonObject row = State.pick(a, "addressName", "provinceName", "cityName", "areaName", "detailAddress");
            row.addProperty("addressId", State.text(a, "id"));
            row.addProperty("errorCode", "0");
            out.add(row);
        }
        return out;
    }

    private static JsonObject receiveCompany(JsonObject c, String relationId) {
        JsonObject row = new JsonObject();
        row.addProperty("chineseName", State.text(c, "customerCompanyName"));
        row.addProperty("englishName", "");
        row.addProperty("customerCompanyId", State.text(c, "id"));
        row.addProperty("customerCompanyClientRelationId", relationId);
        return row;
    }

    /** A company named by its id or by its tray customer company id. */
    private static JsonObject companyRow(State s, String id) {
        JsonObject c = s.find("companies", "id", id);
        if (c == null) c = s.find("companies", "trayCustomerCompanyId", id);
        if (c == null) throw new ApiError(ApiError.NOT_FOUND, "收货单位不存在");
        return c;
    }

    private static String company(State s, String id) {
        return State.text(companyRow(s, id), "id");
    }

    static String trayTypeId(State s, JsonObject order) {
        for (JsonObject t : s.where("trayTypes", "productCategorySecondId", State.text(order, "productCategorySecondId"))) {
            if (State.text(t, "productCategoryId").equals(State.text(order, "productCategoryId"))) return State.text(t, "id");
        }
        throw new ApiError(ApiError.NOT_FOUND, "托盘类型不存在");
    }

    private static JsonObject stockOf(State s, String company, String address, String trayType) {
        for (JsonObject st : s.where("stock", "companyId", company)) {
            if (address.equals(State.text(st, "addressId")) && trayType.equals(State.text(st, "trayTypeId"))) return st;
        }
        return null;
    }

    private static JsonObject verifyCounts(int valid, int invalid) {
        JsonObject out = new JsonObject();
        out.addProperty("validCount", String.valueOf(valid));
        out.addProperty("inValidCount", String.valueOf(invalid));
        return out;
    }

    static int intOf(JsonObject row, String field) {
        String v = State.text(row, field);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A one-page PDF that lists the outbound order (ASCII fields only, as the stand-in has no CJK font). */
    private static byte[] outBillPdf(JsonObject v) {
        String text = "Outbound bill " + State.text(v, "outboundOrderCode") + "  vehicle " + State.text(v, "vehicleNumber")
                + "  trays " + State.text(v, "outboundTrayCount") + "/" + State.text(v, "outboundPlanTrayCount");
        text = text.replaceAll("[^\\x20-\\x7e]", "?").replace("(", "[").replace(")", "]");
        String stream = "BT /F1 12 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
