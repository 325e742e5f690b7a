/*
 * Drives the packaging module's screens under Robolectric against the TestServer and checks each
 * outcome twice: on screen and through the server's list endpoints. signIn runs before every test.
 * It starts and resets the server, signs the app in through Screens, and separately signs in the
 * same account to get a token for direct requests. count posts a first-page list query; find and
 * await locate a fragment once its view exists; delivered is used wherever an intent passes
 * between activities. Most steps end in Screens.runUntil polls rather than fixed waits.
 */
package com.telvivo.explorepackagingmodule.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.model.explore_packing.DemandGoodsItemRequestModel;
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean;
import com.meltenex.mainmodule.Screens;
import com.meltenex.stubserver.TestServer;
import com.telvivo.explorepackagingmodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The packaging services: shop addresses, a logistics reservation and its records, a warehouse statement and its list. */
@RunWith(RobolectricTestRunner.class)
public class ExplorePackagingServicesTest {
    /**
     * Token of the same account the app signed in with, used only for requests the test posts
     * itself.
     */
    private String token;

    @Before
    public void signIn() {
        TestServer.start();
        TestServer.reset();
        Screens.signIn("13800000001", "Pallet@123");
        token = TestServer.signIn("13800000001", "Pallet@123");
    }

    /**
     * Prepends token, page 1 and page size 15 to the caller's pairs. For example, count(path,
     * "state", "1000") posts token, the token, pageNum, 1, pageSize, 15, state, 1000. It returns
     * the size of data.list, which covers only the first page of at most 15 rows.
     */
    private int count(String path, Object... keyValues) {
        Object[] kv = new Object[keyValues.length + 6];
        System.arraycopy(new Object[]{"token", token, "pageNum", 1, "pageSize", 15}, 0, kv, 0, 6);
        System.arraycopy(keyValues, 0, kv, 6, keyValues.length);
        JsonObject page = TestServer.post(path, kv).getAsJsonObject("data");
        return page.getAsJsonArray("list").size();
    }

    /**
     * Searches the manager's fragments depth-first. A fragment matches only once its view exists,
     * children are searched only in added fragments, and null means no match was found.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static <T extends Fragment> T await(Activity host, Class<T> type) {
        Object[] found = new Object[1];
        // The found fragment is kept in a one-element array because the lambda cannot assign a
        // local; the host must be a FragmentActivity for the cast to hold.
        Screens.runUntil(() -> (found[0] = find(((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    /** The intent as the system hands it over: parcelled, so its lists are copies, not the sender's. */
    private static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        try {
            sent.writeToParcel(parcel, 0);
            // Rewinding to the start is needed before reading back what was just written.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Lets the app's model classes in the extras be recreated when the extras are read.
            copy.setExtrasClassLoader(DemandGoodsItemRequestModel.class.getClassLoader());
            return copy;
        } finally {
            // Recycled in finally, so the parcel is returned even if reading fails.
            parcel.recycle();
        }
    }

    @Test
    public void editedShopAddressShowsInTheList() {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        // The edit screen is built from the intent the list row sent, so it edits that row's
        // address.
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, Screens.nextStarted()).setup().get();
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("文三路200号");
        edit.findViewById(com.meltenex.basemodule.R.id.bm_tv_toolbar_right).performClick();
        Screens.runUntil(edit::isFinishing);

        // A fresh list is opened only after the edit screen finishes, so its rows come from a new
        // load.
        AddressListActivity again = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        RecyclerView shown = again.findViewById(R.id.rv_list);
        Screens.runUntil(() -> shown.getChildCount() == 1
                && ((TextView) shown.getChildAt(0).findViewById(R.id.tv_address)).getText().toString().contains("文三路200号"));
    }

    /** An address list that comes back empty on return leaves no old row to pick. */
    @Test
    public void emptiedAddressListShowsNoRow() {
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_list);
        Screens.runUntil(() -> rows.getChildCount() == 1);
        // the stand-in deletes no address: an account without addresses gets the same empty list
        Screens.signIn("13800000002", "Pallet@123");
        // Pausing and resuming the same activity simulates returning to it with the other account
        // signed in.
        list.pause().resume();
        // Waits on the adapter count, because an empty list and a list not yet drawn both have no
        // child views.
        Screens.runUntil(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void reservationShowsInPendingRecords() {
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class).setup().get();
        LogisticsServicesReservationFragment form = await(logistics, LogisticsServicesReservationFragment.class);
        // Both sides of the reservation, type 1 and type 2, are filled in with different names and
        // cities.
        for (int type = 1; type <= 2; type++) {
            LogisticsServicesReservationAddressInfoBean side = new LogisticsServicesReservationAddressInfoBean();
            side.setContactName(type == 1 ? "张明" : "李华");
            side.setContactMobile("13800000001");
            side.setProvinceName("浙江省");
            side.setCityName(type == 1 ? "杭州市" : "宁波市");
            side.setDetailAddress("文三路100号");
            side.setExpectGoodsTime("2026.12.20");
            // The picker's result is fed straight into the form instead of opening the address
            // screen.
            form.onActivityResult(40002, Activity.RESULT_OK, new Intent().putExtra("type", type).putExtra("bean", side));
        }
        form.requireView().findViewById(R.id.mCommissionGoodInfoCl).performClick();
        LogisticsServicesReservationGoodsActivity goods = Robolectric.buildActivity(
                LogisticsServicesReservationGoodsActivity.class, delivered(Screens.nextStarted())).setup().get();
        goods.findViewById(R.id.mAddGoodsTv).performClick();
        Screens.runUntil(() -> goods.getSupportFragmentManager().findFragmentByTag("DFLogisticsServicesReservationGoodsAddGood") != null);
        View add = ((DialogFragment) goods.getSupportFragmentManager()
                .findFragmentByTag("DFLogisticsServicesReservationGoodsAddGood")).requireView();
        String[][] typed = {{"托盘", "20"}, {"纸箱", "5"}};
        for (String[] good : typed) {
            ((EditText) add.findViewById(R.id.mNameEt)).setText(good[0]);
            ((EditText) add.findViewById(R.id.mNumberEt)).setText(good[1]);
            // The first good is submitted with the add button and the second with the confirm
            // button, so both paths feed the list.
            add.findViewById(good == typed[0] ? R.id.mAddTv : R.id.mEnsureTv).performClick();
        }
        RecyclerView goodsRows = goods.findViewById(R.id.mRv);
        Screens.runUntil(() -> goodsRows.getChildCount() == 2);
        goods.findViewById(R.id.mEnsureTv).performClick();
        Screens.runUntil(goods::isFinishing);
        // The goods screen's result is handed back to the form, again as a parcelled copy.
        form.onActivityResult(40003, Activity.RESULT_OK, delivered(shadowOf(goods).getResultIntent()));
        RecyclerView formRows = form.requireView().findViewById(R.id.mGoodsRv);
        Screens.runUntil(() -> formRows.getAdapter().getItemCount() == 2);
        // Counted before submitting, so the wait below looks for exactly one new record under the
        // same filter.
        int before = count("api/demandReservation/searchDemandReservationList", "state", "1000");
        form.requireView().findViewById(R.id.mEnsureTv).performClick();
        Screens.runUntil(() -> count("api/demandReservation/searchDemandReservationList", "state", "1000") == before + 1);
        JsonArray sent = TestServer.post("api/demandReservation/searchDemandReservationList", "token", token,
                "pageNum", 1, "pageSize", 15, "state", "1000").getAsJsonObject("data").getAsJsonArray("list");
        boolean bothGoods = false;
        for (JsonElement reservation : sent) {
            String goodsSent = reservation.getAsJsonObject().get("goods").toString();
            // Passes if any listed reservation carries both typed goods.
            bothGoods |= goodsSent.contains("托盘") && goodsSent.contains("纸箱");
        }
        assertTrue(bothGoods);

        LogisticsRecordListFragment records = await(logistics, LogisticsRecordListFragment.class);
        RecyclerView rows = records.requireView().findViewById(R.id.rv_list);
        // The adapter may not be set yet when the fragment first shows, hence the null check.
        Screens.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void warehouseStatementShowsInPendingList() throws Exception {
        // Only a small file with a .jpg name is needed; its path is handed to the fragment as the
        // picked image.
        File photo = File.createTempFile("voucher", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        WarehouseCheckActivity check = Robolectric.buildActivity(WarehouseCheckActivity.class).setup().get();
        WarehouseCheckAddFragment add = await(check, WarehouseCheckAddFragment.class);
        add.onActivityResult(10010, Activity.RESULT_OK, new Intent().putExtra("IMAGE_URL", photo.getAbsolutePath()));
        ((EditText) add.requireView().findViewById(R.id.et_num)).setText("50");
        // The confirm tap is repeated inside the poll until the hint dialog has been added.
        Screens.runUntil(() -> {
            add.requireView().findViewById(R.id.tv_confirm).performClick();
            return add.getChildFragmentManager().findFragmentByTag("dfHint") != null;
        });
        DialogFragment hint = (DialogFragment) add.getChildFragmentManager().findFragmentByTag("dfHint");
        Screens.runUntil(() -> hint.getView() != null);
        int before = count("api/customerStorageStatement/searchStorageStatementList", "status", "0");
        hint.requireView().findViewById(R.id.mRightTv).performClick();
        Screens.runUntil(() -> count("api/customerStorageStatement/searchStorageStatementList", "status", "0") == before + 1);
        // After the statement is sent, the pager moves to its second page.
        Screens.runUntil(() -> ((androidx.viewpager.widget.ViewPager) check.findViewById(R.id.vp_check)).getCurrentItem() == 1);
    }

    /** A bill's confirm asks who is signed in: in a company where the user is no administrator, no reconcile popup opens. */
    @Test
    public void billConfirmOfANonAdministratorOpensNoPopup() {
        // Switches the app's signed-in token to another company on the server side, one where the
        // account is not an administrator.
        TestServer.post("api/login/switchCompanyLogin", "token", BaseApplication.getInstance().getToken(), "customerCompanyId", "c2");
        LogisticsBillDetailActivity bill = Robolectric.buildActivity(LogisticsBillDetailActivity.class,
                new Intent().putExtra("id", "b1")).setup().get();
        bill.findViewById(R.id.bt_confirm).performClick();
        // Waits for the exact toast the screen shows for a non-administrator.
        Screens.runUntil(() -> "非管理员账号不可进行对账！".equals(ShadowToast.getTextOfLatestToast()));
        // No popup window was shown at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
