/*
 * Loads the receiving addresses for one customer company and product category, lists them in a
 * full-screen dialog, and reports the row the user picks through a callback. Callers build it with
 * newInstance, which packs the inputs into the argument Bundle. initViews reads those arguments,
 * binds the views and attaches an adapter over mAdapterList. Each onResume then runs the request
 * again. The request clears the list when it subscribes, reconciles mSelectList against the fresh
 * data on a computation thread, and fills the list on the main thread. A tap on an enabled row
 * replaces mSelectList with that row, then mShowTextStyle decides whether the selection is sent to
 * the callback.
 */
package com.meltenex.setting.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.dialog.callback.AddOutStockCallback;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.widget.wxbookview.WXBaseAdapter;
import com.meltenex.basemodule.widget.wxbookview.WXBookView;
import com.meltenex.basemodule.widget.wxbookview.WXUtils;
import com.meltenex.basemodule.widget.wxbookview.WXViewHolder;
import com.meltenex.setting.R;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.model.ReceiveAddressResponse;
import com.meltenex.setting.model.ReceiveCompanyResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/***
 * 描述：收货仓库
 */
public class DFReceivingWarehouse extends DFBase {

    /**
     * Read by nextMethod: 1 and 2 report the selection and close the dialog, 0 only selects, and
     * any other value makes a tap throw.
     */
    private int mShowTextStyle;
    /**
     * Null when newInstance received an empty id, because the key is then left out of the Bundle;
     * it is passed to the request as is.
     */
    private String mDeliveryAddressId;
    private TankerProgressDialog progressDialog;
    private WXBookView mWXBookView;
    private RelativeLayout mNoDataRl;
    private ImageView mCloseIv;

    private AppCompatActivity mActivity;
    private AddOutStockCallback<ReceiveAddressResponse> mCallBack;
    /**
     * The same list object is handed to the adapter in initRv, so it is cleared and refilled in
     * place, never replaced; otherwise the adapter would keep showing the old list.
     */
    private List<ReceiveAddressResponse> mAdapterList = new ArrayList<>();
    /**
     * Tapping a row replaces the contents with that row. After each reload it is rebuilt from
     * objects in the new list, so the adapter's contains check can find them.
     */
    private List<ReceiveAddressResponse> mSelectList = new ArrayList<>();
    /**
     * Preselection from the caller, used only while mSelectList is empty.
     */
    private ReceiveAddressResponse mAlreadySelect = null;
    private ReceiveCompanyResponse mReceiveCompany = null;
    private TrayTypeResponse mTrayType = null;


    /**
     * Dismisses only a dialog that exists and is showing, so the success and error paths can both
     * call it whatever its state.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Arguments exist only when newInstance built the fragment, so any other construction fails
     * here. receiveCompany and trayType are read without a check because initData dereferences
     * both.
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("请调用newInstance方法来创建该DF");
        }

        mShowTextStyle = bundle.getInt("showTextStyle", 0);

        // newInstance leaves out this key when alreadySelect is null, so mAlreadySelect then stays
        // null.
        if (bundle.containsKey("alreadySelect")) {
            mAlreadySelect = bundle.getParcelable("alreadySelect");
        }

        mReceiveCompany = bundle.getParcelable("receiveCompany");

        mTrayType = bundle.getParcelable("trayType");

        if (bundle.containsKey("deliveryAddressId")) {
            mDeliveryAddressId = bundle.getString("deliveryAddressId");
        }
    }


    /**
     * Requests the address list for the company ids, the two product category ids and the delivery
     * address id. It then keeps the current selection consistent with the returned rows and
     * switches between the list and the empty view. Requires initViews to have run, because it
     * uses progressDialog, mWXBookView and the argument fields.
     */
    private void initData() {
        showProgress();
        Disposable disposable = CustomerApi.getInstance()
                .getReceiveAddressList(
                        mReceiveCompany.getCustomerCompanyClientRelationId(),
                        mReceiveCompany.getCustomerCompanyId(),
                        mTrayType.getProductCategoryId(),
                        mTrayType.getProductCategorySecondId(),
                        mDeliveryAddressId)
                .map(new ServerResponseFunc<>())
                .onErrorResumeNext(new HttpResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on subscription, which happens on the thread calling initData. The
                        // request itself runs on the io scheduler above, so rows from the previous
                        // load disappear before the new ones arrive.
                        mAdapterList.clear();
                        mWXBookView.notifyDataSetChanged();
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Function<List<ReceiveAddressResponse>, List<ReceiveAddressResponse>>() {
                    @Override
                    public List<ReceiveAddressResponse> apply(List<ReceiveAddressResponse> list) throws Exception {
                        // An empty result drops any selection, and the subscriber shows the empty
                        // view.
                        if (list == null || list.isEmpty()) {
                            mSelectList.clear();
                            return list;
                        }

                        // First load, or a load after the selection was lost: seed from
                        // mAlreadySelect by addressId and skip "001" rows. Example: mAlreadySelect
                        // has id A7 and the rows are A3, A7, so mSelectList becomes the new A7
                        // object. If A7 comes back as "001", nothing is selected.
                        if (mSelectList.isEmpty()) {
                            if (mAlreadySelect != null) {
                                for (ReceiveAddressResponse selectWarehouse : list) {
                                    if (selectWarehouse.getErrorCode().equals("001")) {
                                        continue;
                                    }

                                    if (selectWarehouse.getAddressId().equals(mAlreadySelect.getAddressId())) {
                                        mSelectList.add(selectWarehouse);
                                        break;
                                    }
                                }
                            }
                            return list;
                        }

                        // Later loads keep only the selected ids that are still present and not
                        // "001", and swap in the fresh objects. Example: [A7] selected and the new
                        // rows are A3, A7, so [new A7] is kept. If A7 is missing or now "001",
                        // mSelectList is emptied, and the next load seeds from mAlreadySelect
                        // again.
                        List<ReceiveAddressResponse> tempSelectWarehouseList = new ArrayList<>();
                        for (ReceiveAddressResponse receiveAddressResponse : list) {
                            for (ReceiveAddressResponse selectedAddressItem : mSelectList) {
                                if (receiveAddressResponse.getErrorCode().equals("001")) {
                                    continue;
                                }

                                if (receiveAddressResponse.getAddressId().equals(selectedAddressItem.getAddressId())) {
                                    tempSelectWarehouseList.add(receiveAddressResponse);
                                    break;
                                }
                            }
                        }

                        mSelectList.clear();
                        if (!tempSelectWarehouseList.isEmpty()) {
                            mSelectList.addAll(tempSelectWarehouseList);
                        }

                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ReceiveAddressResponse>>() {
                    @Override
                    public void accept(List<ReceiveAddressResponse> list) throws Exception {
                        // mAdapterList was cleared on subscribe, so addAll leaves exactly the new
                        // rows.
                        if (list != null && !list.isEmpty()) {
                            mAdapterList.addAll(list);
                            mWXBookView.notifyDataSetChanged();
                            showData(true);
                        } else {
                            showData(false);
                        }

                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error with no message shows no toast, but still switches to the empty
                        // view and closes the progress dialog.
                        if (throwable != null && throwable.getMessage() != null) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ToastUtils.showToast(((ExceptionEngine.ResponseThrowable)throwable).getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        showData(false);
                        dismissProgress();
                    }
                });

        // The subscription is added to the container returned by the base class's getCd() and is
        // not kept in a field.
        getCd().add(disposable);
    }

    private void initDialog() {
        // Uses mActivity, which onCreate sets, so initViews has to run after onCreate.
        progressDialog = new TankerProgressDialog(mActivity, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    private void initEvent() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The adapter keeps a reference to mAdapterList, which is why initData refills that list
     * instead of handing the adapter a new one.
     */
    private void initRv() {
        mAdapterList.clear();
        BookViewAdapter adapter = new BookViewAdapter(R.layout.customermodule_item_deliver_warehouse, mAdapterList);
        mWXBookView.setAdapter(adapter);
    }

    /**
     * Optional inputs are put in the Bundle only when present: a null alreadySelect or an empty
     * deliveryAddressId leaves its key out. initBundle checks for each of those keys with
     * containsKey before reading it.
     */
    public static DFReceivingWarehouse newInstance(int showTextStyle,
                                                   ReceiveAddressResponse alreadySelect,
                                                   @NonNull ReceiveCompanyResponse receiveCompanyResponse,
                                                   @NonNull TrayTypeResponse trayTypeResponse,
                                                   String deliveryAddressId) {
        Bundle bundle = new Bundle();
        bundle.putInt("showTextStyle", showTextStyle);
        if (alreadySelect != null) {
            bundle.putParcelable("alreadySelect", alreadySelect);
        }
        bundle.putParcelable("receiveCompany", receiveCompanyResponse);
        bundle.putParcelable("trayType", trayTypeResponse);
        if (!TextUtils.isEmpty(deliveryAddressId)) {
            bundle.putString("deliveryAddressId", deliveryAddressId);
        }

        DFReceivingWarehouse df = new DFReceivingWarehouse();
        df.setArguments(bundle);
        return df;
    }

    /**
     * Runs after each tap on an enabled row. Styles 1 and 2 differ only in the code passed to the
     * callback, and both refuse to close while nothing is selected. Style 0 leaves the dialog open
     * with the new selection.
     */
    private void nextMethod() {
        switch (mShowTextStyle) {
            case 1:
                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择收货仓库！");
                    return;
                }

                if (mCallBack != null) {
                    mCallBack.click(mSelectList, 1);
                }
                this.dismiss();
                break;
            case 2:
                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择收货仓库！");
                    return;
                }

                if (mCallBack != null) {
                    mCallBack.click(mSelectList, 2);
                }
                this.dismiss();
                break;
            case 0:

                break;
            default:
                throw new IllegalArgumentException("位置样式mShowTextStyle = " + mShowTextStyle);
        }
    }

    /**
     * The list and the empty view are shown one at a time.
     */
    private void showData(boolean isShow) {
        if (isShow) {
            ViewUtils.setVisibility(mWXBookView, View.VISIBLE);
            ViewUtils.setVisibility(mNoDataRl, View.GONE);
        } else {
            ViewUtils.setVisibility(mWXBookView, View.GONE);
            ViewUtils.setVisibility(mNoDataRl, View.VISIBLE);
        }
    }

    /**
     * Needs progressDialog, created in initViews, which runs before onResume calls initData.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Binds each address row, styles the selected row, and turns taps into selection changes.
     */
    private class BookViewAdapter extends WXBaseAdapter<ReceiveAddressResponse> {
        private int mOldPosition = -1;
        /**
         * Position of the selected row, -1 while none. It is set when a bound item is in
         * mSelectList or when a row is tapped.
         */
        private int mNowPosition = -1;

        public BookViewAdapter(int layoutResId, @Nullable List<ReceiveAddressResponse> data) {
            super(layoutResId, data);
        }

        /**
         * A partial rebind with payloads only restyles the selection; the text, divider and click
         * listener stay as they were.
         */
        @Override
        public void bindViewHolder(@NotNull WXViewHolder helper,
                                      int position,
                                      @NotNull ReceiveAddressResponse item,
                                      @NotNull List<Object> payloads) {
            TextView titleTv = helper.getView(R.id.title_tv);
            TextView contentTv = helper.getView(R.id.content_tv);
            setSelectStyle(item, position, mNowPosition, titleTv, contentTv);
        }

        @Override
        public void bindViewHolder(@NotNull WXViewHolder helper,
                                      int position,
                                      @NotNull ReceiveAddressResponse item) {
            TextView titleTv = helper.getView(R.id.title_tv);
            TextView contentTv = helper.getView(R.id.content_tv);

            setBottomV(helper, position);

            titleTv.setText(item.getAddressName());
            // Example: city X, area Y, detail Z gives "X-Y  Z", with two spaces before the detail.
            contentTv.setText(item.getCityName() + "-" + item.getAreaName() + "  " + item.getDetailAddress());

            // Marks this row as selected when its item is in mSelectList. After a reload
            // mSelectList holds objects from this same list, so the match does not depend on how
            // ReceiveAddressResponse compares.
            if (mSelectList.contains(item)) {
                mNowPosition = position;
                mOldPosition = position;
            }

            setSelectStyle(item, position, mNowPosition, titleTv, contentTv);

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "001" rows only show a toast. A tap on the row already selected is ignored,
                    // so the callback is not fired twice for the same row.
                    if (item.getErrorCode().equals("001")) {
                        ToastUtils.showToast("该仓库不可用！");
                        return;
                    }
                    if (mNowPosition == position) {
                        return;
                    }

                    mNowPosition = position;

                    // The selection is replaced with this row, and a full refresh restyles both
                    // the old and the new row.
                    mSelectList.clear();
                    mSelectList.add(item);
                    mWXBookView.notifyDataSetChanged();

                    // Depending on mShowTextStyle, this may send the selection to the callback and
                    // dismiss the dialog.
                    nextMethod();
                }
            });
        }

        /**
         * A "001" item is disabled and keeps whatever selected state it had. Other items are
         * re-enabled, and marked selected only when they are the selected row.
         */
        private void setSelectStyle(ReceiveAddressResponse item, int position, int selectPosition, TextView... textViews) {
            // errorCode 为 "001" 的仓库不可用，置灰
            if (item.getErrorCode().equals("001")) {
                for (TextView textView : textViews) {
                    textView.setEnabled(false);
                }
                return;
            }

            if (selectPosition == position) {

                for (TextView textView : textViews) {
                    textView.setEnabled(true);
                    textView.setSelected(true);
                }

            } else {
                for (TextView textView : textViews) {
                    textView.setEnabled(true);
                    textView.setSelected(false);
                }
            }
        }

        /**
         * Shows the divider only when the next row starts with the same pinyin letter. Example:
         * first letters B, B, C give row 0 a visible divider with 14dp padding, row 1 ends its
         * group (hidden, 22dp), and row 2 is last (hidden, 22dp). INVISIBLE keeps the divider's
         * space in the layout.
         */
        private void setBottomV(WXViewHolder helper, int position) {
            View bottomV = helper.getView(R.id.bottom_v);
            TextView contentTv = helper.getView(R.id.content_tv);

            List<ReceiveAddressResponse> list = getList();

            // When the list is null or empty nothing is changed, so the recycled view keeps its
            // previous divider and padding.
            if (list == null) {
                return;
            }

            if (list.isEmpty()) {
                return;
            }

            if (position == list.size() - 1) {
                ViewEKt.setNewVisibility(bottomV, View.INVISIBLE);
                contentTv.setPadding(0, 0, 0, IntEKt.dp2px(22));
                return;
            }

            String firstPinyin = WXUtils.getPinyinFirstChar(list.get(position));
            if (firstPinyin.equals(WXUtils.getPinyinFirstChar(list.get(position + 1)))) {
                ViewEKt.setNewVisibility(bottomV, View.VISIBLE);
                contentTv.setPadding(0, 0, 0, IntEKt.dp2px(14));
                return;
            }

            ViewEKt.setNewVisibility(bottomV, View.INVISIBLE);
            contentTv.setPadding(0, 0, 0, IntEKt.dp2px(22));
        }
    }

    @Override
    public int createView() {
        return R.layout.customermodule_df_receiving_warehouse;
    }

    @Override
    protected void initViews(View rootView) {
        initBundle();

        mWXBookView = rootView.findViewById(R.id.wx_book_view);
        mNoDataRl = rootView.findViewById(R.id.no_data_rl);
        mCloseIv = rootView.findViewById(R.id.close_iv);

        initDialog();

        initEvent();

        initRv();
    }

    @Override
    protected void initStatusBar(Window window) {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color_title).init();
        window.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.color_title)));
    }

    @Override
    protected void setWindowSize(Window window) {
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        window.setLayout(-1, -1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host has to be an AppCompatActivity, otherwise this cast throws.
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is destroyed, taps report nothing until setCallback is called again.
        mActivity = null;
        mCallBack = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes. The list is cleared first, and the selection
        // survives through the reconciliation in initData.
        initData();
    }

    /**
     * With no callback set, taps still select the row and may still dismiss the dialog, but
     * nothing is reported.
     */
    public void setCallback(AddOutStockCallback<ReceiveAddressResponse> callback) {
        mCallBack = callback;
    }
}
