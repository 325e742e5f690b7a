package com.meltenex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: messages (NoticeApi and the message screens): the unread summary per push
 * type, a type's message list, a message's detail (which marks it read), clearing the unread
 * marks, and the CA-certificate notice that shows until the member has seen it once.
 */
public class NoticeRoutes implements Routes.Module {

    @Override
    public void register(Routes r, State s) {
        r.post("api/message/getCaCertificateNoticeShowStatus", req -> {
            JsonObject c = BaseRoutes.company(req, s);
            JsonObject m = AuthRoutes.member(s, State.text(req.user(), "id"), State.text(c, "id"));
            JsonObject out = State.pick(c, "caCertificateNoticeShow", "certificationAuthorityStatus");
            if (m != null && m.has("caNoticeShown")) out.addProperty("caCertificateNoticeShow", "2");
            out.addProperty("ifAdmin", m == null ? "" : State.text(m, "ifAdmin"));
            return out;
        });
        r.post("api/message/caCertificateNoticeAlreadyShow", req -> {
            JsonObject m = AuthRoutes.member(s, State.text(req.user(), "id"), req.companyId());
            if (m != null) m.addProperty("caNoticeShown", true);
            return m != null;
        });
        r.post("api/message/getMessageCollectData", req -> {
            Map<String, JsonObject> byType = new LinkedHashMap<>();
            int unread = 0;
            for (JsonObject n : messages(req, s)) {
                String type = State.text(n, "pushType");
                JsonObject row = byType.get(type);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("lastMessagePushTime", State.text(n, "pushTime"));
                    row.addProperty("lastTitle", State.text(n, "title"));
                    row.addProperty("messageId", State.text(n, "id"));
                    row.addProperty("pushType", type);
                    row.addProperty("unreadCount", "0");
                    byType.put(type, row);
                }
                if ("0".equals(State.text(n, "isRead"))) {
                    unread++;
                    row.addProperty("unreadCount", String.valueOf(row.get("unreadCount").getAsInt() + 1));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", String.valueOf(unread));
            out.add("messageList", State.array(new ArrayList<>(byType.values())));
            return out;
        });
        r.post("api/message/clearUnread", req -> {
            for (JsonObject n : messages(req, s)) n.addProperty("isRead", "1");
            return "";
        });
        r.post("api/message/searchCustomerMessageList", req -> {
            String type = req.str("pushType", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : messages(req, s)) {
                if (!type.isEmpty() && !type.equals(State.text(n, "pushType"))) continue;
                JsonObject row = State.pick(n, "content", "customerAddressName", "isRead", "productName", "pushTime",
                        "title", "messageType", "objectId");
                row.addProperty("messageId", State.text(n, "id"));
                rows.add(row);
            }
            return req.page(rows);
        });
        r.post("api/message/getCustomerMessageDetail", req -> {
            JsonObject n = s.byId("messages", req.need("messageId"));
            if (!req.companyId().equals(State.text(n, "companyId"))) throw new ApiError(ApiError.NOT_FOUND, "消息不存在");
            n.addProperty("isRead", "1");
            JsonObject out = State.pick(n, "content", "customerAddressName", "messageItem", "productName", "pushTime",
                    "title", "customerStockId");
            out.addProperty("messageId", State.text(n, "id"));
            return out;
        });
    }

    /** The current company's messages, newest first. */
    private static List<JsonObject> messages(Req req, State s) {
        List<JsonObject> rows = new ArrayList<>(s.where("messages", "companyId", req.companyId()));
        rows.sort(Comparator.comparing((JsonObject n) -> State.text(n, "pushTime")).reversed());
        return rows;
    }
}
