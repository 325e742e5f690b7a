package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: the member's own account and company (MineService, MineC1Service and
 * AppService.getMineInfo): the "mine" summary, company and member status, administrator
 * application, binding a phone, cancelling the account, the company's accounts and invitations,
 * and the C1 shipping addresses. MineService's shop, integral, coupon, balance, settlement,
 * bean, address-book and qualification-submission paths belong to MineRoutes.
 */
public class AccountRoutes implements Routes.Module {

    @Override
    public void register(Routes r, State s) {
        r.post("api/scoreShop/getMineScoreShopInfo", req -> mineInfo(req, s));
        r.post("api/downstreamCustomer/userCenter/getUserInfo", req -> mineInfo(req, s));
        r.post("api/company/getUserCompanyStatusInfo", req -> {
            if (req.companyId().isEmpty()) {
                // no company yet: its qualification starts with the licence
                JsonObject none = new JsonObject();
                none.addProperty("status", "1");
                none.addProperty("auditStatus", "0");
                none.addProperty("authorizedWaitAuditStatus", "0");
                return none;
            }
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject out = State.pick(c, "customerCompanyName", "memberAuditStatus", "status", "auditStatus");
            JsonObject pending = s.find("adminApplications", "companyId", State.text(c, "id"));
            out.addProperty("tradingCertificateIsAmend", "0");
            out.addProperty("authorizeContactId", pending == null ? "" : State.text(pending, "userId"));
            out.addProperty("authorizeRejectReason", "");
            out.addProperty("authorizedWaitAuditStatus", pending == null ? "0" : "1");
            return out;
        });
        r.post("api/company/getCompanyCredentialInfo", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject out = State.pick(c, "unifiedSocialCreditCode");
            out.addProperty("companyName", State.text(c, "customerCompanyName"));
            out.addProperty("credentialCode", "PT" + State.text(c, "trayCustomerCompanyId").toUpperCase());
            return out;
        });
        r.post("api/customerCompany/getCompanyAuthInfo", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject out = State.pick(c, "bankAccount", "bankCode", "bankName", "branchBankName", "cityId",
                    "cityName", "provinceId", "provinceName");
            out.addProperty("companyName", State.text(c, "customerCompanyName"));
            return out;
        });
        r.post("api/user/applyAdministrator", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            checkSignedInCode(req, s, req.need("verificationCode"));
            if (s.find("adminApplications", "companyId", State.text(c, "id")) != null) {
                throw new ApiError(ApiError.BAD_REQUEST, "已有管理员申请在审核中");
            }
            JsonObject a = new JsonObject();
            a.addProperty("companyId", State.text(c, "id"));
            a.addProperty("userId", State.text(req.user(), "id"));
            a.addProperty("identityNumber", req.need("identityNumber"));
            a.addProperty("submitInfoManType", req.str("submitInfoManType", "1"));
            a.addProperty("authorizationFile", req.str("authorizationFile", ""));
            s.insert("adminApplications", a);
            return "";
        });
        r.post("api/user/checkUserCanDelete", req -> {
            JsonArray names = new JsonArray();
            for (JsonObject m : s.where("members", "userId", State.text(req.user(), "id"))) {
                if ("1".equals(State.text(m, "ifAdmin"))) {
                    names.add(State.text(s.byId("companies", State.text(m, "companyId")), "customerCompanyName"));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("canDelete", names.size() == 0 ? "1" : "0");
            out.add("companyNameList", names);
            return out;
        });
        r.post("api/user/cancellationAccount", req -> {
            JsonObject u = req.user();
            checkSignedInCode(req, s, req.any("smsCode", "verificationCode"));
            for (JsonObject m : s.where("members", "userId", State.text(u, "id"))) {
                if ("1".equals(State.text(m, "ifAdmin"))) throw new ApiError(ApiError.BAD_REQUEST, "请先移交管理员权限");
            }
            s.table("members").removeIf(m -> State.text(u, "id").equals(State.text(m, "userId")));
            s.table("users").remove(u);
            s.signOut(req.token());
            return "";
        });
        r.post("api/user/bindMobile", req -> {
            JsonObject u = req.user();
            checkSignedInCode(req, s, req.need("verificationCode"));
            String target = req.session().codeTarget;
            // The app sends the new phone encrypted; the server keeps the one the code went to
            // when it could read it.
            if (target.matches("1\\d{10}")) {
                for (JsonObject other : s.table("users")) {
                    if (other != u && target.equals(State.text(other, "mobile"))) {
                        throw new ApiError(ApiError.BAD_REQUEST, "该手机号已被绑定");
                    }
                }
                u.addProperty("mobile", target);
                if (!State.text(u, "userAccount").contains("@")) u.addProperty("userAccount", target);
            }
            u.addProperty("mobileBound", true);
            return "";
        });
        r.post("api/customerCompany/searchCustomerAccount", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("members", "companyId", req.companyId())) {
                JsonObject u = s.byId("users", State.text(m, "userId"));
                JsonObject row = State.pick(u, "id", "userAccount", "userName");
                row.addProperty("customerContactId", State.text(m, "id"));
                row.addProperty("auditStatus", "2");
                row.addProperty("enabled", "1");
                row.addProperty("remark", "");
                row.addProperty("roleName", "1".equals(State.text(m, "ifAdmin")) ? "1" : "3");
                row.addProperty("type", State.text(m, "role"));
                rows.add(row);
            }
            return req.page(rows);
        });
        r.post("api/customerCompany/getCustomerInvitationDetail", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject u = req.user();
            JsonArray invited = new JsonArray();
            for (JsonObject other : s.where("companies", "invitedBy", State.text(u, "id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("auditTime", State.text(other, "invitedTime"));
                row.addProperty("invitedCustomerCompanyName", State.text(other, "customerCompanyName"));
                invited.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("customerCompanyName", State.text(c, "customerCompanyName"));
            out.addProperty("invitationCode", State.text(u, "invitationCode"));
            out.addProperty("invitedCustomerNum", String.valueOf(invited.size()));
            out.addProperty("totalInvitationScore", String.valueOf(invited.size() * 100));
            out.add("invitedCustomerResponseList", invited);
            return out;
        });
        r.post("api/customerCompany/updateMemberVipLogo", req -> {
            BaseRoutes.company(req, s).addProperty("vipLogoShow", "0");
            return "";
        });
        r.post("api/company/submitBasicCompanyInfo", req -> {
            String creditCode = req.need("unifiedSocialCreditCode");
            if (s.find("companies", "unifiedSocialCreditCode", creditCode) != null) {
                throw new ApiError(ApiError.BAD_REQUEST, "该企业已认证");
            }
            JsonObject c = new JsonObject();
            c.addProperty("customerCompanyName", req.need("companyName"));
            c.addProperty("type", "1");
            c.addProperty("unifiedSocialCreditCode", creditCode);
            c.addProperty("auditStatus", "1");
            c.addProperty("memberAuditStatus", "0");
            // the qualification step the app shows (1 licence, 2 in review, 4 SMS, 5 payment, 6 done, 7 details)
            c.addProperty("status", "2");
            c.addProperty("companyLevel", "1");
            c.addProperty("certificationAuthorityStatus", "0");
            c.addProperty("agreeResult", "0");
            c.addProperty("caCertificateNoticeShow", "1");
            c.addProperty("autoScanStatus", "0");
            c.addProperty("recycleStockFlag", "0");
            c.addProperty("isYuhongCompany", false);
            c.add("projectLabelList", new JsonArray());
            c.addProperty("vipLogoShow", "0");
            c.addProperty("deposit", "0.00");
            c.addProperty("amount", "0.00");
            c.addProperty("memberContractPath", "");
            s.insert("companies", c);
            c.addProperty("trayCustomerCompanyId", "t" + State.text(c, "id"));
            companyInfo(req, c);
            JsonObject m = new JsonObject();
            m.addProperty("userId", State.text(req.user(), "id"));
            m.addProperty("companyId", State.text(c, "id"));
            m.addProperty("role", "1");
            m.addProperty("ifAdmin", "1");
            m.add("permissionCodeList", new JsonArray());
            s.insert("members", m);
            // the submitting user now works in the new company (the app keeps it as the user's company)
            req.session().companyId = State.text(c, "id");
            if (State.text(req.user(), "defaultCompanyId").isEmpty()) req.user().addProperty("defaultCompanyId", State.text(c, "id"));
            JsonObject out = new JsonObject();
            out.addProperty("customerCompanyId", State.text(c, "id"));
            return out;
        });
        r.post("api/company/updateBasicCompanyInfo", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            companyInfo(req, c);
            c.addProperty("auditStatus", "1");
            c.addProperty("status", "2");
            return "";
        });
        r.post("api/company/submitAuthInfo", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            for (String f : new String[]{"bankAccount", "bankCode", "bankName", "branchBankName", "cityId", "cityName",
                    "provinceId", "provinceName"}) {
                c.addProperty(f, f.startsWith("bank") ? req.need(f) : req.str(f, ""));
            }
            // The platform remits a small amount to the account; the member reads it off the
            // bank statement (here: the server's output) and enters it.
            String amount = String.format("0.%02d", 1 + s.randomInt(99));
            c.addProperty("payAuthAmount", amount);
            c.addProperty("payAuthTries", 0);
            int count = c.has("payCount") ? c.get("payCount").getAsInt() + 1 : 1;
            c.addProperty("payCount", count);
            System.out.println("[stub] remitted " + amount + " to " + State.text(c, "bankAccount"));
            JsonObject out = new JsonObject();
            out.addProperty("payCount", String.valueOf(count));
            return out;
        });
        r.post("api/company/verifyPayAuthAmount", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            String status;
            if (!req.str("verificationCode", "").isEmpty()) {
                checkSignedInCode(req, s, req.str("verificationCode"));
                status = "1";
            } else if (!c.has("payAuthAmount")) {
                throw new ApiError(ApiError.BAD_REQUEST, "请先提交对公账户信息");
            } else if (c.get("payAuthTries").getAsInt() >= 6) {
                status = "2";
            } else if (new java.math.BigDecimal(req.need("amount")).compareTo(new java.math.BigDecimal(State.text(c, "payAuthAmount"))) == 0) {
                status = "1";
            } else {
                c.addProperty("payAuthTries", c.get("payAuthTries").getAsInt() + 1);
                status = "0";
            }
            if ("1".equals(status)) {
                c.addProperty("auditStatus", "2");
                c.addProperty("status", "6");
            }
            JsonObject out = new JsonObject();
            out.addProperty("verifyStatus", status);
            out.addProperty("ifNeedCashDeposit", "0.00".equals(State.text(c, "deposit")) ? "1" : "0");
            return out;
        });
        r.post("api/customerCompany/getPersonalVerifyCode", req -> {
            // applying to be the administrator oneself names no account: the signed-in user
            String accountId = req.str("accountId", null);
            JsonObject u = accountId == null ? req.user() : s.byId("users", accountId);
            if (AuthRoutes.member(s, State.text(u, "id"), req.companyId()) == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "该账号不是本公司成员");
            }
            if (!req.need("identityNumber").equalsIgnoreCase(State.text(u, "identityNumber"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "身份证号与账号不符");
            }
            String target = State.text(u, "mobile").isEmpty() ? State.text(u, "email") : State.text(u, "mobile");
            s.issueCode(target, "authorize");
            req.session().codeTarget = target;
            return "";
        });
        r.post("api/company/authorizeAdministrator", req -> {
            JsonObject to = s.byId("members", req.need("customerContactId"));
            if (!req.companyId().equals(State.text(to, "companyId"))) throw new ApiError(ApiError.BAD_REQUEST, "该账号不是本公司成员");
            checkSignedInCode(req, s, req.need("verificationCode"));
            for (JsonObject m : s.where("members", "companyId", req.companyId())) m.addProperty("ifAdmin", "2");
            to.addProperty("ifAdmin", "1");
            to.addProperty("contactType", req.str("submitInfoManType", "1"));
            to.addProperty("authorizationFile", req.str("authorizationFile", ""));
            s.byId("users", State.text(to, "userId")).addProperty("identityNumber", req.need("identityNumber"));
            return "";
        });
        r.post("api/company/getCustomerContactDetail", req -> {
            JsonObject m = s.byId("members", req.need("customerContactId"));
            JsonObject u = s.byId("users", State.text(m, "userId"));
            String file = State.text(m, "authorizationFile");
            JsonObject out = State.pick(u, "identityNumber", "userName");
            out.addProperty("id", State.text(m, "id"));
            out.addProperty("contactType", m.has("contactType") ? State.text(m, "contactType") : "1");
            out.addProperty("relativeAuthorizationFile", file == null ? "" : file);
            out.addProperty("authorizationFile", file == null || file.isEmpty() ? "" : req.baseUrl + "/" + file);
            out.addProperty("trayCustomerCompanyId", State.text(s.byId("companies", State.text(m, "companyId")), "trayCustomerCompanyId"));
            return out;
        });
        // The membership agreement for the chosen goods source types, as a PDF.
        r.get("api/customerCompany/getContractFileBySourceId", false, req -> new Raw("application/pdf",
                pdf("Membership agreement, goods source types: " + req.str("sourceIds", ""))));
        r.post("api/downstreamCustomer/userCenter/searchAddressList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("addresses", "companyId", req.companyId())) {
                JsonObject row = State.pick(a, "addressName", "provinceName", "cityName", "areaName", "detailAddress",
                        "contactName", "contactMobile");
                row.addProperty("addressId", State.text(a, "id"));
                row.addProperty("auditStatus", "2");
                row.addProperty("enabled", "1");
                row.addProperty("visible", "1");
                // The tray type kept there most, with its share of the address's stock.
                JsonObject top = null;
                int total = 0;
                for (JsonObject st : s.where("stock", "addressId", State.text(a, "id"))) {
                    total += st.get("count").getAsInt();
                    if (top == null || st.get("count").getAsInt() > top.get("count").getAsInt()) top = st;
                }
                JsonObject t = top == null ? null : s.find("trayTypes", "id", State.text(top, "trayTypeId"));
                row.addProperty("productCategoryName", t == null ? "" : State.text(t, "productCategoryName"));
                row.addProperty("productCategorySecondName", t == null ? "" : State.text(t, "productCategorySecondName"));
                row.addProperty("productPercent", top == null || total == 0 ? ""
                        : (100 * top.get("count").getAsInt() / total) + "%");
                rows.add(row);
            }
            return req.page(rows);
        });
        r.post("api/downstreamCustomer/userCenter/addAddress", req -> {
            JsonObject a = new JsonObject();
            a.addProperty("companyId", req.companyId());
            a.addProperty("addressName", req.need("receivingAddressName"));
            a.addProperty("provinceId", req.str("receivingAddressProvinceId", ""));
            a.addProperty("provinceName", req.str("receivingAddressProvinceName", ""));
            a.addProperty("cityId", req.str("receivingAddressCityId", ""));
            a.addProperty("cityName", req.str("receivingAddressCityName", ""));
            a.addProperty("areaId", req.str("receivingAddressAreaId", ""));
            a.addProperty("areaName", req.str("receivingAddressAreaName", ""));
            a.addProperty("detailAddress", req.need("receivingAddressDetailAddress"));
            a.addProperty("contactName", req.need("receivingAddressContactName"));
            a.addProperty("contactMobile", req.need("mobile"));
            a.addProperty("lon", 0);
            a.addProperty("lat", 0);
            s.insert("addresses", a);
            return true;
        });
    }

    /** The company fields that the qualification forms send. */
    private static void companyInfo(Req req, JsonObject c) {
        String person = req.str("legalPerson", "");
        // legalPerson is sent as the flag "is the legal person" by submit/updateBasicCompanyInfo.
        if (!person.isEmpty() && !"true".equals(person) && !"false".equals(person)) c.addProperty("legalPerson", person);
        c.addProperty("contactName", req.str("contactName", ""));
        c.addProperty("identityNumber", req.str("identityNumber", ""));
        c.addProperty("submitInfoManType", req.str("submitInfoManType", "1"));
        c.addProperty("authorizationFile", req.str("authorizationFile", ""));
        if (req.str("tradingCertificateImage") != null) c.addProperty("tradingCertificateImage", req.str("tradingCertificateImage"));
    }

    /** A one-page PDF showing the text (ASCII). */
    static byte[] pdf(String text) {
        String safe = text.replaceAll("[^ -~]", "?").replace("\\", "").replace("(", "[").replace(")", "]");
        String stream = "BT /F1 14 Tf 50 780 Td (" + safe + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** A code the signed-in user asked for (getVerificationCode, getAuthVerifyCode), used up. */
    static void checkSignedInCode(Req req, State s, String code) {
        s.checkCode(req.session().codeTarget, null, code, true);
    }

    /** MineInfoModel: the user in the current company with the company's membership figures. */
    private static JsonObject mineInfo(Req req, State s) {
        JsonObject u = req.user();
        JsonObject out = new JsonObject();
        out.addProperty("userName", State.text(u, "userName"));
        out.addProperty("userMobile", State.text(u, "mobile"));
        String companyId = req.companyId();
        JsonObject c = s.find("companies", "id", companyId);
        JsonObject m = companyId.isEmpty() ? null : AuthRoutes.member(s, State.text(u, "id"), companyId);
        boolean hasAdmin = false;
        for (JsonObject other : s.where("members", "companyId", companyId)) {
            hasAdmin |= "1".equals(State.text(other, "ifAdmin"));
        }
        out.addProperty("customerCompanyId", c == null ? "" : companyId);
        out.addProperty("customerCompanyName", c == null ? "" : State.text(c, "customerCompanyName"));
        out.addProperty("ifAdmin", m == null ? "" : State.text(m, "ifAdmin"));
        out.addProperty("ifHaveAdmin", hasAdmin ? "1" : "0");
        int addresses = c == null ? 0 : s.where("addresses", "companyId", companyId).size();
        out.addProperty("addressStatus", addresses > 0 ? "1" : "0");
        for (String f : new String[]{"memberAuditStatus", "vipLogoShow", "memberContractPath", "amount", "deposit"}) {
            out.addProperty(f, c == null ? "" : State.text(c, f));
        }
        // the company's certification as the mine page reads it (4 done, 3 certificate being issued,
        // -1 to do): its qualification step (6/7 done) and its CA certificate (10/20 issuing, 30/40 issued)
        String ca = c == null ? "" : State.text(c, "certificationAuthorityStatus");
        boolean qualified = c != null && State.text(c, "status").matches("6|7");
        out.addProperty("certificationAuthorityStatus", !qualified ? "-1" : ca.matches("30|40") ? "4" : ca.matches("10|20") ? "3" : "-1");
        out.addProperty("memberSource", c == null ? "" : State.text(c, "type"));
        out.addProperty("balanceScorePermission", m != null && "1".equals(State.text(m, "ifAdmin")) ? "1" : "0");
        for (String f : new String[]{"score", "environmentalScore", "couponCount"}) {
            String v = c == null ? null : State.text(c, f);
            out.addProperty(f, v == null || v.isEmpty() ? "0" : v);
        }
        // points: the company's integral ledger (MineRoutes' "integrationItems"), shown when it has one
        List<JsonObject> points = c == null ? new ArrayList<>() : s.where("integrationItems", "companyId", companyId);
        double sum = 0;
        for (JsonObject i : points) sum += Double.parseDouble(State.text(i, "scoreChange"));
        out.addProperty("integrationScore", sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum));
        out.addProperty("ifExistIntegrationScore", points.isEmpty() ? "0" : "1");
        return out;
    }
}
