/*
 * Exercises StubServer directly over HTTP, without Android, to pin the rules that sign-in, tokens,
 * codes and lists rest on: login lockout, token expiry and logout, page order, and codes that are
 * issued once. Each test builds its own server with port 0, reaches it through server.url() and
 * stops it afterwards, so no state carries over between tests. Time is moved forward by raising
 * server.state.clockOffsetMillis instead of sleeping. The test reads issued codes from
 * server.state, so it can finish flows that would otherwise need an SMS or an image.
 */
package com.meltenex.stubserver;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stand-in server's rules that sign-in, tokens, codes and lists rest on, over HTTP. */
public class StubServerTest {
    /**
     * Built fresh before each test and stopped after it; tests read and change its state field
     * directly.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer(0).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * keyValues alternate key and value, and a value may be a number or a string, as the paging
     * test shows by mixing both.
     */
    private JsonObject post(String path, Object... keyValues) {
        return TestServer.postTo(server.url(), path, keyValues);
    }

    /**
     * The business result code in the JSON envelope: 0 is success, and 401 marks a missing,
     * forged, expired or logged-out token.
     */
    private static int code(JsonObject result) {
        return result.get("code").getAsInt();
    }

    private static JsonObject data(JsonObject result) {
        // Uses the whole response as the failure message when the code is not 0, so a failing test
        // shows what the server answered.
        assertEquals(result.toString(), 0, code(result));
        return result.getAsJsonObject("data");
    }

    @Test
    public void wrongPasswordsCountDownThenLockTheAccount() {
        // The first wrong password gets 70003 with a message that gives the remaining tries, "4次".
        JsonObject first = post("api/user/login", "account", "wang@example.com", "password", "nope");
        assertEquals(70003, code(first));
        assertTrue(first.get("message").getAsString().contains("4次"));
        // Three more failures make four; the fifth wrong attempt is answered with 70002, locked.
        for (int i = 0; i < 3; i++) post("api/user/login", "account", "wang@example.com", "password", "nope");
        assertEquals(70002, code(post("api/user/login", "account", "wang@example.com", "password", "nope")));
        // Locked: even the right password is refused until the lock ends.
        assertEquals(70002, code(post("api/user/login", "account", "wang@example.com", "password", "Pallet@123")));
        // Moving the clock one second past LOCK_MILLIS ends the lock without waiting.
        server.state.clockOffsetMillis += AuthRoutes.LOCK_MILLIS + 1000;
        assertEquals("wang@example.com", data(post("api/user/login", "account", "wang@example.com",
                "password", "Pallet@123")).get("userAccount").getAsString());
        // An unknown account gets 10193, the same code that registering an existing account gets
        // below.
        assertEquals(10193, code(post("api/user/login", "account", "13999999999", "password", "x")));
    }

    @Test
    public void pathsNeedALiveToken() {
        String token = data(post("api/user/login", "account", "13800000001", "password", "Pallet@123"))
                .get("token").getAsString();
        assertEquals("c1", data(post("api/scoreShop/getMineScoreShopInfo", "token", token))
                .get("customerCompanyId").getAsString());
        // A call with no token and a call with an unknown token are both refused with 401.
        assertEquals(401, code(post("api/scoreShop/getMineScoreShopInfo")));
        assertEquals(401, code(post("api/scoreShop/getMineScoreShopInfo", "token", "forged")));
        // Advancing the clock by the whole token lifetime expires the token issued above.
        server.state.clockOffsetMillis += server.state.tokenLifetimeMillis;
        assertEquals(401, code(post("api/scoreShop/getMineScoreShopInfo", "token", token)));

        String other = data(post("api/user/login", "account", "13800000002", "password", "Pallet@123"))
                .get("token").getAsString();
        // The logout path has no "api/" prefix; after logout the same token gets 401 on other
        // paths too.
        assertEquals(0, code(post("user/userLogout", "token", other)));
        assertEquals(401, code(post("api/message/getMessageCollectData", "token", other)));
    }

    @Test
    public void listsPageNewestFirst() {
        String token = data(post("api/user/login", "account", "13800000001", "password", "Pallet@123"))
                .get("token").getAsString();
        // With 3 messages and a page size of 2 there are 2 pages, and the newest message, n3,
        // comes first.
        JsonObject page1 = data(post("api/message/searchCustomerMessageList", "token", token, "pageNum", 1, "pageSize", "2"));
        assertEquals(3, page1.get("total").getAsInt());
        assertEquals(2, page1.get("pages").getAsInt());
        assertTrue(page1.get("hasNextPage").getAsBoolean());
        assertEquals("n3", page1.getAsJsonArray("list").get(0).getAsJsonObject().get("messageId").getAsString());
        JsonObject page2 = data(post("api/message/searchCustomerMessageList", "token", token, "pageNum", "2", "pageSize", "2"));
        assertEquals(1, page2.getAsJsonArray("list").size());
        assertFalse(page2.get("hasNextPage").getAsBoolean());
        // A page past the end returns an empty list, not an error.
        assertEquals(0, data(post("api/message/searchCustomerMessageList", "token", token, "pageNum", "3",
                "pageSize", "2")).getAsJsonArray("list").size());
    }

    @Test
    public void codesAreIssuedOnceThenChecked() {
        String phone = "13700000009";
        // A code request without a captcha verificationId is refused with 400.
        assertEquals(400, code(post("api/user/getVerificationCode", "account", phone, "type", "4")));
        String captcha = data(post("api/user/getImageVerificationCode")).get("verificationId").getAsString();
        assertEquals(0, code(post("api/user/getVerificationCode", "account", phone, "type", "4",
                "verificationId", captcha, "locationX", "120.5")));
        // The captcha is spent, and a second code within a minute is refused.
        assertEquals(400, code(post("api/user/getVerificationCode", "account", phone, "type", "4",
                "verificationId", captcha, "locationX", "120.5")));
        // lastCode gives the code the server last issued for this phone.
        String code = server.state.lastCode(phone);
        assertEquals(10194, code(post("api/user/register", "userType", "1", "account", phone,
                "password", "Secret@1", "confirmPassword", "Secret@1", "code", "000000".equals(code) ? "111111" : "000000")));
        assertEquals(phone, data(post("api/user/register", "userType", "1", "account", phone,
                "password", "Secret@1", "confirmPassword", "Secret@1", "code", code)).get("userAccount").getAsString());
        // Registering the same phone a second time is refused with 10193.
        assertEquals(10193, code(post("api/user/register", "userType", "1", "account", phone,
                "password", "Secret@1", "confirmPassword", "Secret@1", "code", code)));

        // Password reset: a used code does not prepare a reset; a fresh one does, once.
        assertEquals(10194, code(post("api/user/findPasswordPrepare", "mobile", phone, "verificationCode", code)));
        // 61 seconds clears the one-minute limit on a second code for the same phone.
        server.state.clockOffsetMillis += 61_000;
        String picture = "uuid-1";
        // issueCode makes the server hold a picture code for this uuid, so the test knows the code
        // without reading an image.
        String pic = server.state.issueCode(picture, "picture");
        assertEquals(0, code(post("api/user/getVerificationCode", "mobile", phone, "type", "2", "uuid", picture, "picCode", pic)));
        String reset = data(post("api/user/findPasswordPrepare", "mobile", phone, "verificationCode", server.state.lastCode(phone)))
                .get("updatePasswordToken").getAsString();
        // Setting the current password again is refused with 10194 and leaves the reset token
        // usable.
        assertEquals(10194, code(post("api/user/findPassword", "updatePasswordToken", reset, "password", "Secret@1")));
        assertEquals(0, code(post("api/user/findPassword", "updatePasswordToken", reset, "password", "Newer@22")));
        // The reset token is spent after one successful reset, so a second reset is refused with
        // 400.
        assertEquals(400, code(post("api/user/findPassword", "updatePasswordToken", reset, "password", "Other@33")));
        // After the reset the old password counts as a wrong one, 70003.
        assertEquals(70003, code(post("api/user/login", "account", phone, "password", "Secret@1")));
        assertEquals(0, code(post("api/user/login", "account", phone, "password", "Newer@22")));
    }
}
