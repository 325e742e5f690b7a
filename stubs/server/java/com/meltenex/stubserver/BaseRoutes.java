package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * Stand-in server: the shared paths of BaseModuleService and AppService: app config, splash and
 * welcome pictures, file upload and download, tray types in stock, the RFID code rule, the gate
 * device's warehouse, the region of a map point, and the company's flags (CA and agreement
 * status, level, auto-confirm, membership signing, ...).
 */
public class BaseRoutes implements Routes.Module {

    @Override
    public void register(Routes r, State s) {
        r.open("api/baseBusinessConfig/getBaseBusinessConfig", req -> {
            JsonObject out = new JsonObject();
            out.add("aboutUs", setting(s, "aboutUs", "companyAddress", "companyAddressMap", "contactInformation", "email", "fax"));
            out.add("map", setting(s, "appMap", "appJsonSrc", "appJsonVersion"));
            return out;
        });
        r.open("appBaseConfig/getAppStartPicture", req -> setting(s, "splash", "pictureUrl"));
        r.open("api/user/getStarFigure4Customer", req ->
                setting(s, "starFigure", "starTheFigure", "figureSkipLinks", "figureShowTime"));

        r.post("api/uploadFile/uploadFileImage", req -> {
            JsonArray out = new JsonArray();
            for (Req.Part p : req.files()) {
                JsonObject f = new JsonObject();
                f.addProperty("name", p.fileName);
                f.addProperty("contentType", p.contentType);
                f.addProperty("bytes", Base64.getEncoder().encodeToString(p.bytes));
                f.addProperty("userId", State.text(req.user(), "id"));
                s.insert("files", f);
                String relative = "files/" + State.text(f, "id") + "/" + p.fileName;
                JsonObject m = new JsonObject();
                m.addProperty("id", State.text(f, "id"));
                m.addProperty("relativePath", relative);
                m.addProperty("src", req.baseUrl + "/" + relative);
                m.addProperty("imageType", "");
                out.add(m);
            }
            if (out.size() == 0) throw new ApiError(ApiError.BAD_REQUEST, "请选择文件");
            return out;
        });
        // Downloads (@Url): the links that uploads answer, "files/<id>/<name>".
        r.getUnder("files/", req -> {
            String[] parts = req.path.split("/");
            JsonObject f = s.find("files", "id", parts.length > 1 ? parts[1] : "");
            if (f == null) throw new ApiError(ApiError.NOT_FOUND, "文件不存在");
            return new Raw(State.text(f, "contentType"), Base64.getDecoder().decode(State.text(f, "bytes")));
        });

        r.post("api/customer/getTrayTypeList", req -> trayTypes(req, s));
        r.post("api/scanning/getTrayCodeRegex", req -> setting(s, "rfidRule", "productCodeRegex"));
        r.post("api/scanning/getEquipmentByScanning", req -> {
            String code = req.any("equipmentCode", "deviceId");
            if (code == null) throw new ApiError(ApiError.BAD_REQUEST, "缺少参数: equipmentCode");
            JsonObject e = s.find("equipment", "equipmentCode", code);
            if (e == null) e = s.find("equipment", "deviceId", code);
            if (e == null) throw new ApiError(ApiError.NOT_FOUND, "设备未登记");
            JsonObject w = s.byId("warehouses", State.text(e, "installWarehouseId"));
            JsonObject a = s.byId("addresses", State.text(w, "addressId"));
            JsonObject out = State.pick(e, "equipmentCode", "equipmentType", "installTime", "installWarehouseId",
                    "modelType", "stockOutType", "warehouseDoor", "enabled");
            out.addProperty("equipmentId", State.text(e, "id"));
            out.addProperty("installWarehouseName", State.text(w, "warehouseName"));
            out.addProperty("warehouseType", State.text(w, "warehouseType"));
            for (String f : new String[]{"provinceName", "cityName", "areaName", "detailAddress"}) {
                out.addProperty(f, State.text(a, f));
            }
            return out;
        });
        r.post("api/customer/getMapByLonLat", req -> {
            String lonText = req.any("longitude", "lon");
            String latText = req.any("latitude", "lat");
            if (lonText == null || latText == null) throw new ApiError(ApiError.BAD_REQUEST, "缺少参数: longitude, latitude");
            double lon = Double.parseDouble(lonText);
            double lat = Double.parseDouble(latText);
            JsonObject best = null;
            double bestD = Double.MAX_VALUE;
            for (JsonObject a : s.table("addresses")) {
                double d = Math.pow(a.get("lon").getAsDouble() - lon, 2) + Math.pow(a.get("lat").getAsDouble() - lat, 2);
                if (d < bestD) {
                    bestD = d;
                    best = a;
                }
            }
            if (best == null) throw new ApiError(ApiError.NOT_FOUND, "未找到该位置");
            return State.pick(best, "provinceId", "provinceName", "cityId", "cityName", "areaId", "areaName");
        });

        r.post("api/company/getAdministratorAccount", req -> {
            for (JsonObject m : s.where("members", "companyId", req.companyId())) {
                if (!"1".equals(State.text(m, "ifAdmin"))) continue;
                JsonObject u = s.byId("users", State.text(m, "userId"));
                JsonObject out = new JsonObject();
                out.addProperty("customerContactId", State.text(m, "id"));
                out.addProperty("trayCustomerCompanyId", State.text(company(req, s), "trayCustomerCompanyId"));
                out.addProperty("userAccount", State.text(u, "userAccount"));
                return out;
            }
            throw new ApiError(ApiError.NOT_FOUND, "该公司暂无管理员");
        });
        r.post("api/company/getBasicCompanyInfo", req -> {
            JsonObject c = company(req, s);
            JsonObject out = State.pick(c, "auditStatus", "contactName", "legalPerson", "trayCustomerCompanyId",
                    "unifiedSocialCreditCode");
            out.addProperty("companyName", State.text(c, "customerCompanyName"));
            out.addProperty("companyType", State.text(c, "type"));
            String manType = State.text(c, "submitInfoManType");
            String idNumber = State.text(c, "identityNumber");
            out.addProperty("contactType", manType == null || manType.isEmpty() ? "1" : manType);
            out.addProperty("identityNumber", idNumber == null || idNumber.isEmpty()
                    ? State.text(req.user(), "identityNumber") : idNumber);
            out.addProperty("rejectReason", "");
            for (String f : new String[]{"authorizationFile", "tradingCertificateImage"}) {
                String path = State.text(c, f);
                JsonObject image = new JsonObject();
                image.addProperty("id", "");
                image.addProperty("relativePath", path == null ? "" : path);
                image.addProperty("src", path == null || path.isEmpty() ? "" : req.baseUrl + "/" + path);
                image.addProperty("imageType", "");
                out.add(f, image);
            }
            return out;
        });
        r.post("api/customer/getProjectLabel", req -> State.pick(company(req, s), "projectLabelList"));
        r.post("api/customerCompany/getCustomerMemberByInvitationCode", req -> {
            JsonObject u = s.find("users", "invitationCode", req.any("invitationCode", "code"));
            JsonObject m = u == null ? null : AuthRoutes.member(s, State.text(u, "id"), State.text(u, "defaultCompanyId"));
            if (m == null) throw new ApiError(ApiError.NOT_FOUND, "邀请码无效");
            JsonObject c = s.byId("companies", State.text(m, "companyId"));
            JsonObject out = State.pick(c, "customerCompanyName", "trayCustomerCompanyId");
            out.addProperty("ttrayCustomerCompanyMemberId", State.text(m, "id"));
            return out;
        });
        r.post("api/company/getAuthVerifyCode", req -> {
            JsonObject u = req.user();
            String target = State.text(u, "mobile").isEmpty() ? State.text(u, "email") : State.text(u, "mobile");
            s.issueCode(target, "auth");
            req.session().codeTarget = target;
            return "";
        });
        // The scanned tray codes of a stock-in against the codes its outbound order shipped
        // (CustomerRoutes' tables "custOutbound" and "custStockIn").
        r.post("api/customerStockIn/getDifferenceCode", req -> {
            String code = req.need("orderCode");
            JsonObject order = s.find("custOutbound", "outboundOrderCode", code);
            JsonObject in = order == null ? s.find("custStockIn", "objectCode", code) : null;
            if (in != null) order = s.find("custOutbound", "id", State.text(in, "outboundOrderId"));
            if (order == null) throw new ApiError(ApiError.NOT_FOUND, "订单不存在: " + code);
            java.util.Set<String> shipped = new java.util.LinkedHashSet<>();
            if (order.has("trayCodeList")) {
                for (com.google.gson.JsonElement e : order.getAsJsonArray("trayCodeList")) shipped.add(e.getAsString());
            }
            java.util.Set<String> scanned = new java.util.LinkedHashSet<>(req.list("productCodeList"));
            JsonArray right = new JsonArray();
            JsonArray extra = new JsonArray();
            JsonArray missing = new JsonArray();
            for (String c : scanned) (shipped.contains(c) ? right : extra).add(c);
            for (String c : shipped) if (!scanned.contains(c)) missing.add(c);
            JsonObject out = new JsonObject();
            out.add("errorInStockCodeList", extra);
            out.add("errorOutStockCodeList", missing);
            out.add("rightCodeList", right);
            out.addProperty("outStockCodeCount", String.valueOf(shipped.size()));
            return out;
        });
        r.post("api/customer/getYuhongCompany", req -> State.pick(company(req, s), "isYuhongCompany"));
        // The CA certificate (an outside signing service): while it is being issued or once it is
        // there the URL is empty; otherwise it is this server's agreement page, whose button
        // starts the issuing.
        r.post("api/customer/getCaAgreeInfo", req -> {
            JsonObject c = company(req, s);
            boolean started = State.text(c, "certificationAuthorityStatus").matches("10|20|30|40");
            JsonObject out = new JsonObject();
            out.addProperty("orderNo", "CA" + State.text(c, "id"));
            out.addProperty("caAgreementUrl", started ? "" : req.baseUrl + "/deal/ca_agreement.html?company=" + State.text(c, "id"));
            out.addProperty("sid", State.text(c, "id"));
            return out;
        });
        r.get("deal/ca_agreement.html", false, req -> {
            JsonObject c = s.byId("companies", req.need("company"));
            String page = "<html><body><h3>CA certificate agreement</h3><p>" + State.text(c, "customerCompanyName")
                    + "</p><form method=\"post\" action=\"ca_agreement.html?company=" + State.text(c, "id")
                    + "\"><button type=\"submit\">同意并申请证书</button></form></body></html>";
            return new Raw("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        r.open("deal/ca_agreement.html", req -> {
            JsonObject c = s.byId("companies", req.need("company"));
            c.addProperty("certificationAuthorityStatus", "20");
            c.addProperty("agreeResult", "1");
            return new Raw("text/html; charset=utf-8", "<html><body>证书下发中</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        r.post("api/customerCompany/signingMember", req -> {
            JsonObject c = company(req, s);
            if ("1".equals(State.text(c, "memberAuditStatus"))) throw new ApiError(ApiError.BAD_REQUEST, "已是会员");
            c.addProperty("memberAuditStatus", "1");
            c.addProperty("goodsSourceType", req.str("goodsSourceType", ""));
            // the member whose invitation code was given counts the company as invited by them
            JsonObject inviter = req.str("invitationCode", "").isEmpty() ? null : s.find("users", "invitationCode", req.str("invitationCode"));
            if (inviter != null && c.get("invitedBy") == null) {
                c.addProperty("invitedBy", State.text(inviter, "id"));
                c.addProperty("invitedTime", MineRoutes.today(s));
            }
            return "签约已提交";
        });
        r.post("api/customerCompany/mandatoryProtocolQuery", req -> setting(s, "mandatoryProtocol", "status"));
        r.post("api/customer/getRecycleStockFlag", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("flag", State.text(company(req, s), "recycleStockFlag"));
            return out;
        });
        r.post("api/company/getCompanyCaAndAgreementStatus", req ->
                State.pick(company(req, s), "trayCustomerCompanyId", "certificationAuthorityStatus", "agreeResult"));
        r.post("api/config/logisticsSwitch", req -> setting(s, "logisticsSwitch", "value"));
        r.post("api/customerCompany/getCompanyLevel", req -> State.pick(company(req, s), "companyLevel"));
        r.post("api/customer/getCompanyAutoConfirmStatus", req -> State.pick(company(req, s), "autoScanStatus"));
    }

    /** The company a request is about: the one it names (by id or trayCustomerCompanyId), else the session's. */
    static JsonObject company(Req req, State s) {
        String id = req.any("customerCompanyId", "companyId", "trayCustomerCompanyId", "id");
        JsonObject c = id == null ? null : s.find("companies", "id", id);
        if (c == null && id != null) c = s.find("companies", "trayCustomerCompanyId", id);
        if (c == null) c = s.find("companies", "id", req.companyId());
        if (c == null) throw new ApiError(ApiError.NOT_FOUND, "请先选择公司");
        return c;
    }

    private static JsonObject setting(State s, String id, String... fields) {
        return State.pick(s.byId("settings", id), fields);
    }

    /**
     * TrayTypeResponse rows for an address (addressId, or a warehouse's): type "0" only the tray
     * types with stock there (with its customerStockId), otherwise every tray type.
     */
    private static JsonArray trayTypes(Req req, State s) {
        String addressId = req.any("addressId", "customerAddressId", "customerDeliveryAddressId");
        String warehouseId = req.any("warehouseId", "installWarehouseId");
        if (addressId == null && warehouseId != null) addressId = State.text(s.byId("warehouses", warehouseId), "addressId");
        boolean stockOnly = "0".equals(req.str("type", "0"));
        JsonArray out = new JsonArray();
        for (JsonObject t : s.table("trayTypes")) {
            JsonObject stock = null;
            for (JsonObject st : s.where("stock", "trayTypeId", State.text(t, "id"))) {
                if (State.text(st, "companyId").equals(req.companyId())
                        && (addressId == null || addressId.equals(State.text(st, "addressId")))) {
                    stock = st;
                }
            }
            if (stockOnly && (stock == null || stock.get("count").getAsInt() <= 0)) continue;
            JsonObject row = State.pick(t, "productCategoryId", "productCategoryName", "productCategorySecondId",
                    "productCategorySecondName");
            row.addProperty("customerStockId", stock == null ? "" : State.text(stock, "id"));
            row.addProperty("errorCode", "");
            out.add(row);
        }
        return out;
    }
}
