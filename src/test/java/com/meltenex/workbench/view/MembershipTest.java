/*
 * Drives the membership screens under Robolectric against TestServer, which every test starts and
 * resets first so no server state carries from one test to the next. Tests sign the app in through
 * Screens, build each activity by hand from the intent that Screens.nextStarted returns, and poll
 * with Screens.runUntil until asynchronous results reach the views. Server state is set up or
 * checked directly with TestServer.post. One test swaps the MineApi service through reflection and
 * puts the real one back before it ends.
 */
package com.meltenex.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.http.api.MineService;
import com.meltenex.mainmodule.Screens;
import com.meltenex.mainmodule.view.MainActivity;
import com.meltenex.stubserver.TestServer;
import com.meltenex.workbench.R;
import com.meltenex.workbench.api.MineApi;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Membership: signing up as a member through an invitation, the member's page, renewing, and the inviter's invitations. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    @Before
    public void start() {
        // The server is reset after it is started, so every test begins from the same seeded
        // accounts, companies and codes that the sign-ins and posts below rely on.
        TestServer.start();
        TestServer.reset();
    }

    /**
     * Polls until Robolectric's shadow application reports a latest popup window that is showing,
     * then returns it. The one-element array lets the lambda hand out the window it found, since a
     * lambda may only capture effectively final locals. If an earlier popup is still the latest
     * one and still showing, that one is returned.
     */
    private static PopupWindow popup() {
        PopupWindow[] p = new PopupWindow[1];
        Screens.runUntil(() -> (p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && p[0].isShowing());
        return p[0];
    }

    /**
     * Casts to TextView, so it works for EditText fields as well, and throws ClassCastException
     * for any other kind of view.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * From the mine tab, the company's administrator fills in the goods source, e-mail and an invitation
     * code, reads the agreement, signs with the SMS code and sees the success page; the company is
     * then a member.
     */
    @Test
    public void administratorSignsTheMembershipAgreement() throws Exception {
        // Signs the app itself in, so the screens built below load as this user.
        Screens.signIn("13800000001", "Pallet@123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab button comes from the main module's R, while the mine tab's own views come from
        // the workbench R, hence the qualified name.
        main.findViewById(com.meltenex.mainmodule.R.id.tab_mine_tv).performClick();
        // The null check covers the moment before the tab's layout is attached; the name appearing
        // shows the profile has loaded before the membership row is clicked.
        Screens.runUntil(() -> main.findViewById(R.id.tv_userName) != null && "张明".equals(text(main.findViewById(R.id.tv_userName))));
        main.findViewById(R.id.rl_business_auth).performClick();
        // Clicking only records a started intent; Robolectric does not launch it, so the activity
        // is built from that intent by hand.
        Intent start = Screens.nextStarted();
        assertEquals(MemberCertificationActivity.class.getName(), start.getComponent().getClassName());
        MemberCertificationActivity a = Robolectric.buildActivity(MemberCertificationActivity.class, start).setup().get();
        a.findViewById(R.id.ll_choose_from).performClick();
        // Ticks the first goods source in the popup and confirms the choice.
        View sources = popup().getContentView();
        ((CheckBox) sources.findViewById(R.id.cb_1)).setChecked(true);
        sources.findViewById(R.id.tv_confirm).performClick();
        ((TextView) a.findViewById(R.id.et_email)).setText("zhang@example.com");
        ((TextView) a.findViewById(R.id.et_invitatedCode)).setText("INV002");
        // The company name and customer level are filled in from the server after the form is
        // completed, so the test waits for both before going on.
        Screens.runUntil(() -> "宁波下游超市有限公司".equals(text(a.findViewById(R.id.tv_companyName)))
                && !text(a.findViewById(R.id.et_customerLevel)).isEmpty());

        a.findViewById(R.id.step_one_ensure_tv).performClick();
        // the agreement must be downloaded before the sign popup opens
        Screens.runUntil(() -> a.findViewById(R.id.pdf_read_view).isShown() && a.mPresenter.isPdfDownLoad());
        a.findViewById(R.id.mRadioIv).performClick();
        a.findViewById(R.id.mEnsureTv).performClick();
        PopupWindow sign = popup();
        // the picture code the person reads off the popup's image
        Field listener = PopupWindow.class.getDeclaredField("mOnDismissListener");
        listener.setAccessible(true);
        Object signPopup = listener.get(sign);
        Field uuidField = signPopup.getClass().getDeclaredField("uuid");
        uuidField.setAccessible(true);
        String uuid = (String) uuidField.get(signPopup);
        // Requests the picture code for that uuid from the server as the popup's image would,
        // reading the body fully and dropping it. The code is then read back with lastCode(uuid),
        // not from the image.
        try (InputStream in = new URL(TestServer.start() + "/api/user/getPictureVerificationCode?uuid=" + uuid).openStream()) {
            in.readAllBytes();
        }
        View form = sign.getContentView();
        ((TextView) form.findViewById(R.id.et_imgCode)).setText(TestServer.lastCode(uuid));
        // Asks for the SMS code; the wait below holds until the server has recorded a code for the
        // phone number.
        form.findViewById(R.id.tv_code).performClick();
        Screens.runUntil(() -> TestServer.lastCode("13800000001") != null);
        ((TextView) form.findViewById(R.id.et_code)).setText(TestServer.lastCode("13800000001"));
        form.findViewById(R.id.tv_confirm).performClick();

        // Confirming the signed form starts the result page, which is built from that intent.
        Intent next = Screens.nextStarted();
        assertEquals(MemberAuthResultActivity.class.getName(), next.getComponent().getClassName());
        MemberAuthResultActivity result = Robolectric.buildActivity(MemberAuthResultActivity.class, next).setup().get();
        assertEquals("恭喜您，成功完成企业会员电子签约", text(result.findViewById(R.id.tvTitle)));
        // Checks the server's own record: after signing, memberAuditStatus for the signed-in
        // user's company reads "1".
        assertEquals("1", TestServer.post("api/company/getUserCompanyStatusInfo", "token",
                BaseApplication.getInstance().getToken()).getAsJsonObject("data").get("memberAuditStatus").getAsString());
    }

    /** An agreement download that is no PDF (e.g. an error page) is not kept, so it is not taken as downloaded. */
    @Test
    public void aNonPdfAgreementIsNotKept() throws Exception {
        Screens.signIn("13800000001", "Pallet@123");
        // Replaces the private mineService field of the MineApi singleton with a
        // java.lang.reflect.Proxy. getContractFileBySourceId answers with an HTML body, and every
        // other call is passed on to the real service.
        Field f = MineApi.class.getDeclaredField("mineService");
        f.setAccessible(true);
        MineService real = (MineService) f.get(MineApi.getInstance());
        f.set(MineApi.getInstance(), Proxy.newProxyInstance(MineService.class.getClassLoader(), new Class<?>[]{MineService.class},
                (p, m, args) -> m.getName().equals("getContractFileBySourceId")
                        ? Observable.just(ResponseBody.create(null, "<html>error</html>")) : m.invoke(real, args)));
        // The finally block restores the real service, so later tests in the same process see the
        // singleton unchanged.
        try {
            // Built without an intent. getPdf is called directly on the presenter instead of
            // through the agreement button.
            MemberCertificationActivity a = Robolectric.buildActivity(MemberCertificationActivity.class).setup().get();
            a.mPresenter.getPdf("1", true);
            // The failure toast marks the end of the download attempt; only after it is
            // isPdfDownLoad checked.
            Screens.runUntil(() -> "协议下载失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(a.mPresenter.isPdfDownLoad());
        } finally {
            f.set(MineApi.getInstance(), real);
        }
    }

    /** A company that signed up with the user's invitation code is listed in the user's invitations. */
    @Test
    public void invitationsListTheCompaniesThatSignedUpWithTheCode() {
        // Signs the invitee in on the server only. The app stays signed out until the inviter
        // signs in below.
        String invitee = TestServer.signIn("13800000002", "Pallet@123");
        // The invitee signs up with INV001, the code the inviter's screen is expected to show.
        TestServer.post("api/customerCompany/signingMember", "token", invitee, "goodsSourceType", "1",
                "invitationCode", "INV001", "receivingMailbox", "li@example.com", "customerLevel", "1");
        Screens.signIn("13800000001", "Pallet@123");
        // The id extra names the company whose invitations are shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteMemberActivity.class).putExtra("id", "c1");
        InviteMemberActivity a = Robolectric.buildActivity(InviteMemberActivity.class, intent).setup().get();
        // A count of 1 is the single sign-up posted above.
        Screens.runUntil(() -> "1".equals(text(a.findViewById(R.id.tv_invitedCustomerNum))));
        assertEquals("INV001", text(a.findViewById(R.id.tv_invitationCode)));

        // The invite button opens a popup whose list holds the companies that used the code.
        a.findViewById(R.id.tv_invite).performClick();
        androidx.recyclerview.widget.RecyclerView companies = popup().getContentView().findViewById(R.id.rv_list);
        assertEquals(1, Rows.count(companies));
        assertEquals("宁波下游超市有限公司", Rows.text(companies, 0, R.id.tv_name));
    }

    /** Once the company is a member, the mine tab's membership row opens the member's page. */
    @Test
    public void memberCompanyOpensItsMemberPage() {
        Screens.signIn("13800000001", "Pallet@123");
        // Makes the company a member on the server before the main screen loads. The same
        // membership row then leads to the member page, where the first test reached
        // certification.
        TestServer.post("api/customerCompany/signingMember", "token", BaseApplication.getInstance().getToken(),
                "goodsSourceType", "1", "invitationCode", "INV002", "receivingMailbox", "zhang@example.com", "customerLevel", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.meltenex.mainmodule.R.id.tab_mine_tv).performClick();
        Screens.runUntil(() -> main.findViewById(R.id.tv_userName) != null && "张明".equals(text(main.findViewById(R.id.tv_userName))));
        main.findViewById(R.id.rl_business_auth).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(MemberDetailActivity.class.getName(), next.getComponent().getClassName());
        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, next).setup().get();
        // The company name appears once the member details have loaded.
        Screens.runUntil(() -> "杭州云帆食品有限公司".equals(text(detail.findViewById(R.id.tv_company))));
    }

    /** An expired membership's page leads on to certifying again. */
    @Test
    public void expiredMembershipLeadsToCertification() {
        Screens.signIn("13800000001", "Pallet@123");
        // Built without an intent. The confirm button has to both start certification and finish
        // this page.
        MemberOverdueActivity overdue = Robolectric.buildActivity(MemberOverdueActivity.class).setup().get();
        overdue.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MemberCertificationActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(overdue.isFinishing());
    }
}
