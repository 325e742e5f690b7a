package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in server: sign-in and accounts (LoginService, the code and company-switch paths of
 * BaseModuleService, AppService.externalLogin, VerificationService, user/userLogout): passwords
 * are checked, five wrong ones in a row lock the account for 30 minutes, codes are issued and
 * then checked, a sign-in issues the token later calls carry.
 */
public class AuthRoutes implements Routes.Module {
    static final int MAX_WRONG_PASSWORDS = 5;
    static final long LOCK_MILLIS = 30 * 60 * 1000L;
    static final String REGISTER_TYPE = "4";
    /** The password-reset screen asks for its code with no captcha. */
    static final String PASSWORD_RETRIEVE_TYPE = "2";

    @Override
    public void register(Routes r, State s) {
        r.open("api/user/getImageVerificationCode", req -> {
            JsonObject c = new JsonObject();
            c.addProperty("random", String.valueOf(1 + s.randomInt(99)));
            c.addProperty("used", false);
            s.insert("captchas", c);
            JsonObject out = State.pick(c, "random");
            out.addProperty("verificationId", State.text(c, "id"));
            return out;
        });
        r.get("api/user/getPictureVerificationCode", false, req -> {
            String uuid = req.need("uuid");
            String code = s.lastCode(uuid);
            return picture(code != null ? code : s.issueCode(uuid, "picture"));
        });
        r.open("api/user/getVerificationCode", req -> sendCode(req, s));
        r.open("api/user/getSignVerificationCode", req -> sendCode(req, s));
        r.open("api/user/checkVerificationCode", req -> {
            s.checkCode(target(req), req.str("type"), req.any("verificationCode", "code", "msgCode"), false);
            return "";
        });
        r.open("api/user/checkSignVerificationCode", req -> {
            s.checkCode(target(req), req.str("type"), req.any("verificationCode", "code", "msgCode"), false);
            return "";
        });
        r.open("api/user/login", req -> login(req, s));
        r.open("api/user/checkAccountStatus", req -> {
            JsonObject user = account(s, req.need("account"));
            checkNotLocked(s, user);
            return State.pick(user, "mfastatus", "passwordStatus");
        });
        r.open("api/user/register", req -> register(req, s));
        r.open("api/user/findPasswordPrepare", req -> {
            String target = target(req);
            JsonObject user = account(s, target);
            s.checkCode(target, null, req.any("verificationCode", "code", "msgCode"), true);
            JsonObject reset = new JsonObject();
            reset.addProperty("userId", State.text(user, "id"));
            reset.addProperty("expiresAt", s.now() + 10 * 60 * 1000L);
            s.insert("passwordResets", reset);
            JsonObject out = new JsonObject();
            out.addProperty("updatePasswordToken", State.text(reset, "id"));
            return out;
        });
        r.open("api/user/findPassword", req -> {
            JsonObject reset = s.find("passwordResets", "id", req.need("updatePasswordToken"));
            if (reset == null || reset.has("used") || reset.get("expiresAt").getAsLong() < s.now()) {
                throw new ApiError(ApiError.BAD_REQUEST, "重置凭证已失效，请重新获取验证码");
            }
            JsonObject user = s.byId("users", State.text(reset, "userId"));
            String password = req.need("password");
            if (password.length() < 6) throw new ApiError(10194, "密码长度不能少于6位");
            if (password.equals(State.text(user, "password"))) throw new ApiError(10194, "新密码不能与原密码相同");
            user.addProperty("password", password);
            user.addProperty("wrongPasswords", 0);
            user.addProperty("lockedUntil", 0);
            reset.addProperty("used", true);
            return "修改成功";
        });
        r.post("api/login/switchCompanyLogin", req -> {
            String companyId = req.any("customerCompanyId", "companyId", "id");
            if (companyId == null) throw new ApiError(ApiError.BAD_REQUEST, "缺少参数: customerCompanyId");
            JsonObject user = req.user();
            JsonObject member = member(s, State.text(user, "id"), companyId);
            if (member == null) throw new ApiError(ApiError.BAD_REQUEST, "您不是该公司的成员");
            req.session().companyId = companyId;
            return userModel(s, user, companyId, req.token());
        });
        r.post("api/customerCompany/listCurrentCustomerCompany", req -> {
            JsonArray out = companies(s, State.text(req.user(), "id"));
            for (int i = 0; i < out.size(); i++) {
                JsonObject c = out.get(i).getAsJsonObject();
                c.addProperty("isSelect", State.text(c, "id").equals(req.companyId()));
            }
            return out;
        });
        r.open("api/login/externalLogin", req -> externalLogin(req, s));
        r.post("user/userLogout", req -> {
            s.signOut(req.token());
            return "";
        });
    }

    /**
     * The phone or email a code is for: the first of mobile, phone, email, account; when the
     * request names none (the signing dialog), the signed-in user's own phone, else e-mail.
     */
    static String target(Req req) {
        String t = req.any("mobile", "phone", "email", "account");
        if (t != null) return t;
        try {
            JsonObject u = req.user();
            t = State.text(u, "mobile").isEmpty() ? State.text(u, "email") : State.text(u, "mobile");
        } catch (ApiError e) {
            t = "";
        }
        if (t.isEmpty()) throw new ApiError(ApiError.BAD_REQUEST, "请输入手机号或邮箱");
        return t;
    }

    /** The user whose account, phone or email this is, or 10193. */
    static JsonObject account(State s, String account) {
        for (JsonObject u : s.table("users")) {
            if (account.equals(State.text(u, "userAccount")) || account.equals(State.text(u, "mobile"))
                    || account.equalsIgnoreCase(State.text(u, "email"))) {
                return u;
            }
        }
        throw new ApiError(10193, "该账号未注册");
    }

    private static boolean exists(State s, String account) {
        try {
            account(s, account);
            return true;
        } catch (ApiError e) {
            return false;
        }
    }

    /**
     * Issues a code for a phone or email. Signed out, the caller must first pass the slide
     * captcha (verificationId + locationX, each captcha once) or the picture code (uuid + picCode),
     * except for a password-reset code;
     * a register code needs a new account, other codes signed out an existing one.
     */
    private static Object sendCode(Req req, State s) {
        String target = target(req);
        String type = req.str("type", "");
        boolean signedIn;
        try {
            req.user();
            signedIn = true;
        } catch (ApiError e) {
            signedIn = false;
        }
        String captchaId = req.str("verificationId");
        String uuid = req.str("uuid");
        if (captchaId != null && !captchaId.isEmpty()) {
            JsonObject c = s.find("captchas", "id", captchaId);
            if (c == null || c.get("used").getAsBoolean() || req.str("locationX", "").isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "滑动验证失败，请重试");
            }
            c.addProperty("used", true);
        } else if (uuid != null && !uuid.isEmpty()) {
            s.checkCode(uuid, "picture", req.str("picCode", ""), true);
        } else if (!signedIn && !PASSWORD_RETRIEVE_TYPE.equals(type)) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先完成图形验证");
        }
        if (REGISTER_TYPE.equals(type)) {
            if (exists(s, target)) throw new ApiError(10193, "该账号已注册");
        } else if (!signedIn) {
            account(s, target);
        }
        // Signed in, a phone the app sent encrypted (bind phone) cannot be read: the code is then
        // kept for the user ("user:<id>") and checked by the signed-in paths through codeTarget.
        if (signedIn) {
            if (!target.matches("1\\d{10}") && !target.contains("@")) target = "user:" + State.text(req.user(), "id");
            req.session().codeTarget = target;
        }
        s.issueCode(target, type);
        return "验证码已发送";
    }

    private static Object login(Req req, State s) {
        JsonObject user = account(s, req.need("account"));
        checkNotLocked(s, user);
        String password = req.str("password");
        if (password != null && !password.isEmpty()) {
            if (!password.equals(State.text(user, "password"))) {
                int wrong = user.get("wrongPasswords").getAsInt() + 1;
                if (wrong >= MAX_WRONG_PASSWORDS) {
                    user.addProperty("wrongPasswords", 0);
                    user.addProperty("lockedUntil", s.now() + LOCK_MILLIS);
                    throw new ApiError(70002, "账号已被锁定,请" + LOCK_MILLIS / 60000 + "分钟后再试");
                }
                user.addProperty("wrongPasswords", wrong);
                throw new ApiError(70003, "账号或密码错误,还可以再输入" + (MAX_WRONG_PASSWORDS - wrong) + "次");
            }
        } else {
            s.checkCode(req.need("account"), null, req.need("code"), true);
        }
        user.addProperty("wrongPasswords", 0);
        return signIn(s, user);
    }

    static void checkNotLocked(State s, JsonObject user) {
        long until = user.get("lockedUntil").getAsLong();
        if (until > s.now()) {
            long minutes = Math.max(1, (until - s.now() + 59_999) / 60_000);
            throw new ApiError(70002, "账号已被锁定,请" + minutes + "分钟后再试");
        }
    }

    /** A new session for the user's default company (the first one when none is set). */
    private static JsonObject signIn(State s, JsonObject user) {
        String userId = State.text(user, "id");
        String companyId = State.text(user, "defaultCompanyId");
        if ((companyId == null || companyId.isEmpty() || member(s, userId, companyId) == null)) {
            List<JsonObject> ms = s.where("members", "userId", userId);
            companyId = ms.isEmpty() ? "" : State.text(ms.get(0), "companyId");
        }
        return userModel(s, user, companyId, s.signIn(userId, companyId));
    }

    private static Object register(Req req, State s) {
        String account = req.any("account", "phone", "email", "userName");
        if (account == null) throw new ApiError(ApiError.BAD_REQUEST, "请输入手机号或邮箱");
        if (exists(s, account)) throw new ApiError(10193, "该账号已注册");
        String password = req.need("password");
        String confirm = req.any("confirmPassword", "passwordConfirm", "rePassword");
        if (confirm != null && !confirm.equals(password)) throw new ApiError(10194, "两次输入的密码不一致");
        if (password.length() < 6) throw new ApiError(10194, "密码长度不能少于6位");
        s.checkCode(account, null, req.any("verificationCode", "code", "msgCode"), true);
        boolean byPhone = !"2".equals(req.str("userType")) && !account.contains("@");
        JsonObject user = new JsonObject();
        user.addProperty("userAccount", account);
        user.addProperty("mobile", byPhone ? account : "");
        user.addProperty("email", byPhone ? "" : account);
        user.addProperty("password", password);
        user.addProperty("userName", "");
        user.addProperty("identityNumber", "");
        user.addProperty("contractVersion", "2.2");
        user.addProperty("invitationCode", "");
        user.addProperty("receivingMailbox", byPhone ? "" : account);
        user.addProperty("defaultCompanyId", "");
        user.addProperty("wrongPasswords", 0);
        user.addProperty("lockedUntil", 0);
        user.addProperty("mfastatus", "0");
        user.addProperty("passwordStatus", "0");
        s.insert("users", user);
        JsonObject out = new JsonObject();
        out.addProperty("skipPageStatus", "1");
        out.addProperty("token", s.signIn(State.text(user, "id"), ""));
        out.addProperty("userAccount", account);
        out.addProperty("userId", State.text(user, "id"));
        return out;
    }

    /** Sign-in from a partner app: errCode "0" with a token, or the reason it failed. */
    private static Object externalLogin(Req req, State s) {
        JsonObject out = new JsonObject();
        JsonObject company = s.find("companies", "unifiedSocialCreditCode", req.str("unifiedSocialCreditCode", ""));
        JsonObject user = null;
        String err;
        if (req.str("code", "").isEmpty()) {
            err = "10299";
        } else if (company == null) {
            err = "10300";
        } else {
            for (JsonObject u : s.table("users")) {
                if (State.text(u, "mobile").equals(req.str("contactPhone", "-"))) user = u;
            }
            JsonObject member = user == null ? null : member(s, State.text(user, "id"), State.text(company, "id"));
            if (member == null) {
                err = "10301";
            } else if (!"2".equals(State.text(company, "auditStatus"))) {
                err = "10305";
            } else if (user.get("lockedUntil").getAsLong() > s.now()) {
                err = "10304";
            } else {
                err = "0";
                String companyId = State.text(company, "id");
                out = userModel(s, user, companyId, s.signIn(State.text(user, "id"), companyId));
            }
        }
        out.addProperty("errCode", err);
        return out;
    }

    static JsonObject member(State s, String userId, String companyId) {
        for (JsonObject m : s.where("members", "userId", userId)) {
            if (companyId.equals(State.text(m, "companyId"))) return m;
        }
        return null;
    }

    /** The companies of a user as CurrentCustomerCompanyModel: {customerCompanyName, id, type}. */
    static JsonArray companies(State s, String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : s.where("members", "userId", userId)) {
            JsonObject c = s.byId("companies", State.text(m, "companyId"));
            out.add(State.pick(c, "customerCompanyName", "id", "type"));
        }
        return out;
    }

    /** LoginModel / SwitchCompanyAppLoginModel: the user as a member of a company, with the token. */
    static JsonObject userModel(State s, JsonObject user, String companyId, String token) {
        String userId = State.text(user, "id");
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("userId", userId);
        out.addProperty("userAccount", State.text(user, "userAccount"));
        out.addProperty("userName", State.text(user, "userName"));
        out.addProperty("mobile", State.text(user, "mobile"));
        out.addProperty("email", State.text(user, "email"));
        out.addProperty("contractVersion", State.text(user, "contractVersion"));
        out.addProperty("invitationCode", State.text(user, "invitationCode"));
        out.addProperty("receivingMailbox", State.text(user, "receivingMailbox"));
        JsonObject m = companyId.isEmpty() ? null : member(s, userId, companyId);
        JsonObject c = m == null ? null : s.byId("companies", companyId);
        out.addProperty("role", m == null ? "" : State.text(m, "role"));
        out.addProperty("ifAdmin", m == null ? "" : State.text(m, "ifAdmin"));
        out.add("permissionCodeList", m == null ? new JsonArray() : m.get("permissionCodeList").deepCopy());
        out.addProperty("customerCompanyId", c == null ? "" : companyId);
        out.addProperty("customerCompanyName", c == null ? "" : State.text(c, "customerCompanyName"));
        out.addProperty("trayCustomerCompanyId", c == null ? "" : State.text(c, "trayCustomerCompanyId"));
        out.add("companyRequestList", companies(s, userId));
        out.add("companyGroupRequestList", new JsonArray());
        return out;
    }

    /** The picture code as a PNG, for GET api/user/getPictureVerificationCode?uuid=. */
    private static Raw picture(String code) throws Exception {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 8, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }
}
