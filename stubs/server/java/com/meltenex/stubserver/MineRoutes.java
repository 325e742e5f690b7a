package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: MineService's shop, coupon, integral, bean, balance and address paths (the
 * mine tab's lists). Shop goods, coupons, ledgers and balance logs are rows of workbench.json;
 * exchanging goods spends the company's score and adds a coupon; addresses come from the shared
 * "addresses" table with the stock held there. Settlement: a month's statements (rent, orders,
 * upstream integral) are worked out from the sale orders' stock-ins, the returns and the rates of
 * "settleRates"; a closed month's statement waits for the customer (state 1) until confirmed (or,
 * for points, rejected); confirming the integral statement credits its points. Also the app's
 * update check (AppService) against "appVersions".
 */
public class MineRoutes implements Routes.Module {

    @Override
    public void register(Routes r, State s) {
        s.load("workbench.json");
        r.post("api/scoreShop/getAllGoods", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("score", ledger(s, BaseRoutes.company(req, s)));
            out.add("goodsList", State.array(s.table("goods")));
            return out;
        });
        r.post("api/scoreShop/getGoodsDetail", req -> {
            JsonObject g = goods(s, req.need("goodsItemId"));
            JsonObject out = State.pick(g, "couponAmount", "goodsId", "goodsName", "goodsPrice", "goodsPriceUnit",
                    "validityDate", "validityDateUnit");
            out.addProperty("goodsImageUrl", State.text(g, "goodsImage"));
            out.addProperty("goodsDetail", State.text(g, "exchangeText"));
            out.addProperty("importantNotes", State.text(g, "useText"));
            out.addProperty("goodsType", "1");
            out.addProperty("score", ledger(s, BaseRoutes.company(req, s)));
            return out;
        });
        r.post("api/scoreShop/exchangeGoods", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject g = goods(s, req.need("goodsItemId"));
            double have = Double.parseDouble(ledger(s, c));
            double price = Double.parseDouble(State.text(g, "goodsPrice"));
            if (have < price) throw new ApiError(ApiError.BAD_REQUEST, "积分不足");
            JsonObject coupon = State.pick(g, "goodsId", "goodsName", "goodsImage", "couponAmount");
            coupon.addProperty("companyId", State.text(c, "id"));
            coupon.addProperty("goodsState", "1");
            coupon.addProperty("validBeginDate", today(s));
            coupon.addProperty("validEndDate", "");
            s.insert("coupons", coupon);
            coupon.addProperty("customerShoppingRecordId", State.text(coupon, "id"));
            c.addProperty("couponCount", String.valueOf(s.where("coupons", "companyId", State.text(c, "id")).size()));
            JsonObject item = new JsonObject();
            item.addProperty("companyId", State.text(c, "id"));
            item.addProperty("type", "2");
            item.addProperty("orderCode", "EX" + State.text(coupon, "id"));
            item.addProperty("createTime", today(s));
            item.addProperty("scoreChange", trim(-price));
            s.insert("integrationItems", item);
            c.addProperty("score", ledger(s, c));
            return "兑换成功";
        });
        r.post("api/scoreShop/getCurrentUserCoupon", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cp : s.where("coupons", "companyId", req.companyId())) {
                out.add(State.pick(cp, "couponAmount", "customerShoppingRecordId", "goodsId", "goodsImage", "goodsName",
                        "goodsState", "validBeginDate", "validEndDate"));
            }
            return out;
        });
        r.post("api/integration/integrationItemList", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject out = new JsonObject();
            out.addProperty("integrationScore", ledger(s, c));
            out.add("items", req.page(s.where("integrationItems", "companyId", State.text(c, "id"))));
            return out;
        });
        r.post("api/trayAccount/getScore", req -> {
            JsonObject u = req.user();
            JsonObject out = new JsonObject();
            out.addProperty("trayAccountId", State.text(u, "id"));
            out.addProperty("userName", State.text(u, "userName"));
            out.addProperty("userAccount", State.text(u, "userAccount"));
            double beans = 0;
            for (JsonObject b : s.where("beans", "companyId", req.companyId())) beans += Double.parseDouble(State.text(b, "score"));
            out.addProperty("environmentalScore", trim(beans));
            return out;
        });
        r.post("api/trayAccount/getTrayAccountItem", req -> req.page(s.where("beans", "companyId", req.companyId())));
        r.post("api/scoreShop/getBalanceLogInfo", req -> {
            JsonObject out = new JsonObject();
            double sum = 0;
            List<JsonObject> logs = s.where("balanceLogs", "companyId", req.companyId());
            // operationType 1 top-up, 2 refund, 7 payment (as the app shows them); amounts are unsigned
            for (JsonObject l : logs) sum += ("1".equals(State.text(l, "operationType")) ? 1 : -1) * Double.parseDouble(State.text(l, "amount"));
            out.addProperty("currentAmount", String.format("%.2f", sum));
            out.add("balanceLogList", State.array(logs));
            return out;
        });
        r.post("api/receiveAddress/getReceiveAddressList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("addresses", "companyId", req.companyId())) rows.add(address(s, a));
            JsonObject page = req.page(rows);
            page.addProperty("hasNextPage", String.valueOf(page.get("hasNextPage").getAsBoolean()));
            page.addProperty("total", String.valueOf(page.get("total").getAsInt()));
            return page;
        });
        r.post("api/receiveAddress/getReceiveAddressDetail", req -> {
            JsonObject a = s.byId("addresses", req.need("receiveAddressId"));
            if (!req.companyId().equals(State.text(a, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "地址不存在");
            JsonObject out = address(s, a);
            out.addProperty("cityDetail", State.text(a, "provinceName") + State.text(a, "cityName") + State.text(a, "areaName"));
            return out;
        });
        r.post("api/customerAddress/getCustomerAddressList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("addresses", "companyId", req.companyId())) {
                JsonObject row = address(s, a);
                row.addProperty("customerChineseName", State.text(s.byId("companies", req.companyId()), "customerCompanyName"));
                rows.add(row);
            }
            return req.page(rows);
        });
        settlement(r, s);
    }

    private static void settlement(Routes r, State s) {
        r.post("api/settlementManagement/getRentSettleStatement", req -> {
            String month = closedMonth(req, s);
            JsonObject st = statement(s, req.companyId(), "rent", month);
            JsonArray days = new JsonArray();
            double rent = 0;
            for (String day : days(month)) {
                int trays = 0;
                for (JsonObject lot : lots(s, req.companyId(), day)) trays += Integer.parseInt(State.text(lot, "productCount"));
                double amount = trays * rate(s, "dailyRent");
                rent += amount;
                JsonObject row = new JsonObject();
                row.addProperty("costDay", day);
                row.addProperty("totalTrayCount", String.valueOf(trays));
                row.addProperty("rentAmount", money(amount));
                days.add(row);
            }
            JsonObject out = head(st, month);
            out.addProperty("rentAmount", money(rent));
            out.addProperty("totalAmount", money(rent));
            out.add("rentSettlementList", days);
            return out;
        });
        r.post("api/settlementManagement/getSameDayRentSettleStatement", req -> {
            JsonObject st = s.byId("settleStatements", req.need("settleStatementId"));
            if (!req.companyId().equals(State.text(st, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "账单不存在");
            String day = req.need("costDay");
            JsonObject out = new JsonObject();
            out.addProperty("costDay", day);
            out.add("rentSettlementDetailList", State.array(lots(s, req.companyId(), day)));
            return out;
        });
        r.post("api/settlementManagement/getOrderSettleStatement", req -> {
            String month = closedMonth(req, s);
            JsonObject st = statement(s, req.companyId(), "order", month);
            JsonArray rows = new JsonArray();
            double orders = 0;
            for (JsonObject o : s.where("saleOrders", "companyId", req.companyId())) {
                if (!State.text(o, "createdTime").startsWith(month)) continue;
                int n = Integer.parseInt(State.text(o, "productCount"));
                double amount = n * (rate(s, "orderUnitPrice") + rate(s, "codeFee"));
                orders += amount;
                JsonObject row = new JsonObject();
                row.addProperty("orderCode", State.text(o, "saleOrderCode"));
                row.addProperty("arriveTime", State.text(o, "createdTime"));
                row.addProperty("productCount", String.valueOf(n));
                row.addProperty("unitPrice", money(rate(s, "orderUnitPrice")));
                row.addProperty("codeCount", money(n * rate(s, "codeFee")));
                row.addProperty("freeUseDay", State.text(s.byId("settleRates", "rates"), "freeUseDay"));
                row.addProperty("orderAmount", money(amount));
                rows.add(row);
            }
            JsonObject out = head(st, month);
            out.addProperty("orderAmount", money(orders));
            out.addProperty("totalAmount", money(orders));
            out.add("orderSettlementList", rows);
            return out;
        });
        r.post("api/settlementManagement/confirmSettleStatement", req -> {
            JsonObject st = s.byId("settleStatements", req.need("settleStatementId"));
            if (!req.companyId().equals(State.text(st, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "账单不存在");
            if (!"1".equals(State.text(st, "state"))) throw new ApiError(ApiError.BAD_REQUEST, "该对账单已确认");
            st.addProperty("state", "2");
            return "确认成功";
        });
        r.post("api/integralSettlement/getUpstreamIntegralStatement", req -> {
            String month = closedMonth(req, s);
            JsonObject st = statement(s, req.companyId(), "integral", month);
            JsonArray groups = new JsonArray();
            int sum = 0;
            for (JsonObject c : s.table("companies")) {
                // a downstream company: one whose stock came from this company
                JsonObject from = s.find("stockItems", "companyId", State.text(c, "id"));
                if (from == null || !req.companyId().equals(State.text(from, "customerCompanyId"))) continue;
                JsonArray items = new JsonArray();
                int count = 0;
                for (JsonObject rec : s.where("recycleRecords", "companyId", State.text(c, "id"))) {
                    if (!State.text(rec, "applyTime").startsWith(month) || "0".equals(State.text(rec, "auditStatus"))) continue;
                    int n = Integer.parseInt(State.text(rec, "applyCount"));
                    count += n;
                    JsonObject item = new JsonObject();
                    item.addProperty("id", State.text(rec, "id"));
                    item.addProperty("recycleOrderCode", State.text(rec, "recycleOrderCode"));
                    item.addProperty("applyRecycleTime", State.text(rec, "applyTime"));
                    item.addProperty("recycleOrderCreatedTime", State.text(rec, "applyTime"));
                    item.addProperty("recycleCount", String.valueOf(n));
                    item.addProperty("rewardScore", trim(n * rate(s, "recycleScore")));
                    item.addProperty("trayCustomerCompanyName", State.text(c, "customerCompanyName"));
                    item.addProperty("upstreamScoreStatementId", State.text(st, "id"));
                    items.add(item);
                }
                if (count == 0) continue;
                JsonObject g = new JsonObject();
                g.addProperty("applyRecycletrayCustomerCompanyName", State.text(c, "customerCompanyName"));
                g.addProperty("recycleCount", String.valueOf(count));
                g.addProperty("rewardScore", trim(count * rate(s, "recycleScore")));
                g.add("upstreamScoreStatementItemDtoList", items);
                groups.add(g);
                sum += (int) (count * rate(s, "recycleScore"));
            }
            st.addProperty("scoreSum", String.valueOf(sum));
            JsonObject out = new JsonObject();
            out.addProperty("state", State.text(st, "state"));
            out.addProperty("upstreamScoreStatementId", State.text(st, "id"));
            out.addProperty("scoreSum", String.valueOf(sum));
            out.add("getIntegralSettleStatementResponse", groups);
            return out;
        });
        r.post("api/integralSettlement/confirmUpstreamIntegralStatements", req -> {
            JsonObject st = waiting(req, s);
            st.addProperty("state", "3");
            JsonObject item = new JsonObject();
            item.addProperty("companyId", req.companyId());
            item.addProperty("type", "3");
            item.addProperty("orderCode", "ST" + State.text(st, "id"));
            item.addProperty("createTime", today(s));
            item.addProperty("scoreChange", State.text(st, "scoreSum"));
            s.insert("integrationItems", item);
            return "确认成功";
        });
        r.post("api/integralSettlement/rejectedUpstreamIntegralStatements", req -> {
            JsonObject st = waiting(req, s);
            String reason = req.need("rejectReason");
            if (reason.trim().isEmpty()) throw new ApiError(ApiError.BAD_REQUEST, "请输入驳回原因");
            st.addProperty("state", "2");
            st.addProperty("rejectReason", reason);
            return "驳回成功";
        });
        r.post("api/integration/getCustomerCompanyScoreDetailList", req -> {
            String type = req.str("id", null);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : s.where("integrationItems", "companyId", req.companyId())) {
                if (type != null && !type.equals(State.text(i, "type"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("createdTime", State.text(i, "createTime"));
                row.addProperty("operationType", State.text(i, "type"));
                row.addProperty("operationTypeText", State.text(i, "orderCode"));
                row.addProperty("score", State.text(i, "scoreChange"));
                out.add(row);
            }
            return out;
        });
        r.open("appBaseConfig/getAppUpdateInfo", req -> {
            JsonObject v = s.find("appVersions", "platform", req.need("platform"));
            if (v == null) throw new ApiError(ApiError.NOT_FOUND, "不支持的平台");
            JsonObject out = new JsonObject();
            int latest = Integer.parseInt(State.text(v, "versionCode"));
            out.addProperty("isNeedUpdate", latest > req.num("versionCode", 0));
            out.addProperty("isForce", "1".equals(State.text(v, "force")));
            out.addProperty("versionCode", latest);
            out.addProperty("appUpdateDesc", State.text(v, "appUpdateDesc"));
            out.addProperty("appDownloadUrl", State.text(v, "appDownloadUrl"));
            return out;
        });
    }

    /** The month asked for ("yyyy-MM"); only a month that has ended has statements. */
    private static String closedMonth(Req req, State s) {
        String month = req.need("statementYearMonth");
        if (!month.matches("\\d{4}-\\d{2}")) throw new ApiError(ApiError.BAD_REQUEST, "账期格式错误");
        if (month.compareTo(today(s).substring(0, 7)) >= 0) throw new ApiError(ApiError.NOT_FOUND, "该月对账单尚未生成");
        return month;
    }

    /** The company's statement of one kind for a month, made (waiting for the customer) on first ask. */
    private static JsonObject statement(State s, String companyId, String kind, String month) {
        for (JsonObject st : s.where("settleStatements", "companyId", companyId)) {
            if (kind.equals(State.text(st, "kind")) && month.equals(State.text(st, "month"))) return st;
        }
        JsonObject st = new JsonObject();
        st.addProperty("companyId", companyId);
        st.addProperty("kind", kind);
        st.addProperty("month", month);
        st.addProperty("state", "1");
        return s.insert("settleStatements", st);
    }

    private static JsonObject waiting(Req req, State s) {
        JsonObject st = s.byId("settleStatements", req.need("id"));
        if (!req.companyId().equals(State.text(st, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "账单不存在");
        if (!"1".equals(State.text(st, "state"))) throw new ApiError(ApiError.BAD_REQUEST, "该对账单已处理");
        return st;
    }

    private static JsonObject head(JsonObject st, String month) {
        JsonObject out = new JsonObject();
        String[] d = days(month);
        out.addProperty("settleStatementId", State.text(st, "id"));
        out.addProperty("state", State.text(st, "state"));
        out.addProperty("statementCycleBeginDate", d[0]);
        out.addProperty("statementCycleEndDate", d[d.length - 1]);
        out.addProperty("statementDate", d[d.length - 1]);
        out.addProperty("statementOrderCode", "ST" + month.replace("-", "") + State.text(st, "id"));
        return out;
    }

    /** The trays the company held on a day: each stock-in of its orders by then, less the trays it returned by then. */
    private static List<JsonObject> lots(State s, String companyId, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.where("saleOrders", "companyId", companyId)) {
            if (!o.has("carriers")) continue;
            for (JsonElement e : o.getAsJsonArray("carriers")) {
                JsonObject c = e.getAsJsonObject();
                String in = State.text(c, "stockInTime");
                if (in == null || in.isEmpty() || date(in).compareTo(day) > 0) continue;
                JsonObject lot = new JsonObject();
                lot.addProperty("objectCode", State.text(o, "saleOrderCode"));
                lot.addProperty("arriveTime", in);
                lot.addProperty("costBeginDate", date(in));
                lot.addProperty("costEndDate", day);
                lot.addProperty("productCount", State.text(c, "stockInCount"));
                lot.addProperty("receiverAddress", State.text(o, "customerAddress") + State.text(o, "detailAddress"));
                lot.addProperty("deliveryAddress", "");
                lot.addProperty("upstreamCustomerCompanyName", "");
                lot.addProperty("remark", "");
                out.add(lot);
            }
        }
        for (JsonObject rec : s.where("recycleRecords", "companyId", companyId)) {
            String at = State.text(rec, "applyTime");
            if (at == null || at.isEmpty() || date(at).compareTo(day) > 0) continue;
            JsonObject lot = new JsonObject();
            lot.addProperty("objectCode", State.text(rec, "recycleOrderCode"));
            lot.addProperty("arriveTime", at);
            lot.addProperty("costBeginDate", date(at));
            lot.addProperty("costEndDate", date(at));
            lot.addProperty("productCount", "-" + State.text(rec, "applyCount"));
            lot.addProperty("stopCostReasonType", "1");
            lot.addProperty("remark", "");
            out.add(lot);
        }
        return out;
    }

    private static String date(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    private static String[] days(String month) {
        java.time.YearMonth ym = java.time.YearMonth.parse(month);
        String[] out = new String[ym.lengthOfMonth()];
        for (int i = 0; i < out.length; i++) out[i] = ym.atDay(i + 1).toString();
        return out;
    }

    private static double rate(State s, String name) {
        return Double.parseDouble(State.text(s.byId("settleRates", "rates"), name));
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static JsonObject goods(State s, String goodsItemId) {
        JsonObject g = s.find("goods", "goodsItemId", goodsItemId);
        if (g == null) throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        return g;
    }

    /** The company's points: the sum of its integral ledger. */
    private static String ledger(State s, JsonObject company) {
        double sum = 0;
        for (JsonObject i : s.where("integrationItems", "companyId", State.text(company, "id"))) {
            sum += Double.parseDouble(State.text(i, "scoreChange"));
        }
        return trim(sum);
    }

    private static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String today(State s) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(s.now()));
    }

    /** A receiving address with the tray type and the share of the company's stock held there. */
    private static JsonObject address(State s, JsonObject a) {
        JsonObject out = State.pick(a, "addressName", "provinceName", "cityName", "areaName", "detailAddress",
                "contactName", "contactMobile");
        String id = State.text(a, "id");
        out.addProperty("addressId", id);
        out.addProperty("id", id);
        out.addProperty("enabled", "1");
        out.addProperty("auditStatus", "1");
        int here = 0, all = 0;
        JsonObject type = null;
        for (JsonObject st : s.where("stock", "companyId", State.text(a, "companyId"))) {
            int n = (int) Double.parseDouble(State.text(st, "count"));
            all += n;
            if (id.equals(State.text(st, "addressId"))) {
                here += n;
                if (type == null) type = s.find("trayTypes", "id", State.text(st, "trayTypeId"));
            }
        }
        out.addProperty("productCategoryName", type == null ? "" : State.text(type, "productCategoryName"));
        out.addProperty("productCategorySecondName", type == null ? "" : State.text(type, "productCategorySecondName"));
        out.addProperty("productPercent", all == 0 ? "0" : String.valueOf(here * 100 / all));
        return out;
    }
}
