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
            return null;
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
            return null;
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
            return null;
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
            for (JsonObject other : s.where("users", "invitedBy", State.text(u, "id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("auditTime", State.text(other, "invitedTime"));
                row.addProperty("invitedCustomerCompanyName", State.text(other, "userAccount"));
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
            return null;
        });
        r.post("api/downstreamCustomer/userCenter/searchAddressList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("addresses", "companyId", req.companyId())) {
                JsonObject row = State.pick(a, "addressName", "provinceName", "cityName", "areaName", "detailAddress",
                        "contactName", "contactMobile");
                row.addProperty("addressId", State.text(a, "id"));
                row.addProperty("auditStatus", "2");
                row.addProperty("enabled", "1");
                row.addProperty("visible", "1");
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
        for (String f : new String[]{"memberAuditStatus", "vipLogoShow", "certificationAuthorityStatus",
                "memberContractPath", "amount", "deposit"}) {
            out.addProperty(f, c == null ? "" : State.text(c, f));
        }
        out.addProperty("memberSource", c == null ? "" : State.text(c, "type"));
        out.addProperty("balanceScorePermission", m != null && "1".equals(State.text(m, "ifAdmin")) ? "1" : "0");
        for (String f : new String[]{"integrationScore", "score", "environmentalScore", "couponCount"}) {
            String v = c == null ? null : State.text(c, f);
            out.addProperty(f, v == null || v.isEmpty() ? "0" : v);
        }
        return out;
    }
}
