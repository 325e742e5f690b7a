/*
 * Shows a full-screen dialog that lists the tray types available at one delivery address and lets
 * the user pick one. Arguments from newInstance are read when the view is bound. Every onResume
 * reloads the list through CustomerApi: it clears the rows, reconciles mSelectList with the new
 * data off the main thread, then refreshes the adapter. The adapter and the click handler share
 * mSelectList and the highlighted position. A tap on an available row replaces the selection and
 * hands it to nextMethod, which may report it through the callback and close. Rows whose error
 * code is "001" are shown grey and cannot be chosen.
 */
package com.meltenex.setting.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.setting.R;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.basemodule.dialog.callback.AddOutStockCallback;
import com.meltenex.setting.model.DeliveryAddressResponse;
import com.meltenex.setting.model.TrayTypeResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DFTrayType extends DFBase {

    /**
     * Built in initDialog, which must run before showProgress is called, since showProgress reads
     * it without a null check.
     */
    protected TankerProgressDialog progressDialog;

    /**
     * The same list instance is passed to the adapter, so clearing or filling it followed by
     * notifyDataSetChanged changes what is shown.
     */
    private List<TrayTypeResponse> mAdapterList = new ArrayList<>();
    /**
     * Holds the current selection. It is restored from mAlreadySelect on the first load, rechecked
     * against every fresh list, and replaced on each click.
     */
    private List<TrayTypeResponse> mSelectList = new ArrayList<>();
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private CommonAdapter<TrayTypeResponse> mAdapter;
    private AppCompatActivity mActivity;
    private AddOutStockCallback<TrayTypeResponse> mCallBack;
    private DeliveryAddressResponse mDeliveryAddress;
    /**
     * nextMethod accepts 0, 1 and 2; any other value throws on the first valid click.
     */
    private int mShowTextStyle;//标题样式
    private RecyclerView mRv;
    /**
     * Consulted only while mSelectList is still empty, so it seeds the selection once and later
     * loads ignore it.
     */
    private TrayTypeResponse mAlreadySelect = null;
    private RelativeLayout mNoDataRl;
    private ImageView mCloseIv;

    /**
     * Throws when no arguments are set, which is the case when the fragment is not built through
     * newInstance; a missing style falls back to 0.
     */
    private void initBundle() {

        Bundle bundle = getArguments();

        if (bundle == null) {
            throw new IllegalArgumentException("请调用newInstance方法来创建该DF");
        }

        mShowTextStyle = bundle.getInt("showTextStyle", 0);
        if (bundle.containsKey("alreadySelect"))
            mAlreadySelect = bundle.getParcelable("alreadySelect");
        mDeliveryAddress = bundle.getParcelable("deliveryAddress");
    }

    /**
     * Called from every onResume, so each return to the dialog fetches the list again and rechecks
     * the existing selection against it.
     */
    private void initData() {

        showProgress();
        Disposable disposable = CustomerApi.getInstance()
                .getTrayTypeList(mDeliveryAddress.getAddressId())
                .map(new ServerResponseFunc<>())
                .onErrorResumeNext(new HttpResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Clears the old rows as soon as the subscription starts, so a reload
                        // never appends to the previous result.
                        mAdapterList.clear();
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Function<List<TrayTypeResponse>, List<TrayTypeResponse>>() {
                    @Override
                    public List<TrayTypeResponse> apply(List<TrayTypeResponse> list) throws Exception {

                        if (list == null || list.isEmpty()) {

                            // An empty or null result drops the selection entirely.
                            mSelectList.clear();

                        } else {

                            if (mSelectList.isEmpty()) {

                                // First load: picks the first row whose id equals the preselected
                                // tray's id, skipping rows with error code "001". If the
                                // preselected tray is now "001", nothing is selected.
                                if (mAlreadySelect != null)
                                    for (TrayTypeResponse item : list) {
                                        if (!item.getErrorCode().equals("001") && item.getTrayTypeId().equals(mAlreadySelect.getTrayTypeId())) {
                                            mSelectList.add(item);
                                            break;
                                        }
                                    }
                            } else {

                                // Later loads keep only the selected ids that still appear as
                                // usable rows. For example, if tray X was selected and the new
                                // list lacks X or marks it "001", the selection becomes empty.
                                List<TrayTypeResponse> tempList = new ArrayList<>();

                                for (TrayTypeResponse data : list) {

                                    for (TrayTypeResponse select : mSelectList) {
                                        if (!data.getErrorCode().equals("001") && data.getTrayTypeId().equals(select.getTrayTypeId())) {
                                            tempList.add(data);
                                            break;
                                        }
                                    }
                                }

                                mSelectList.clear();
                                if (!tempList.isEmpty()) {
                                    mSelectList.addAll(tempList);
                                }
                            }
                        }

                        // The list passes through unchanged; this step exists only to update
                        // mSelectList before the rows reach the main thread.
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TrayTypeResponse>>() {
                    @Override
                    public void accept(List<TrayTypeResponse> list) throws Exception {

                        if (list == null || list.isEmpty()) {

                            showData(false);

                        } else {

                            mAdapterList.addAll(list);
                            // Needed because the adapter reads mAdapterList directly and has no
                            // other way to learn that its contents changed.
                            mAdapter.notifyDataSetChanged();
                            showData(true);
                        }

                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // A toast appears only when there is a message; a ResponseThrowable
                        // supplies its own message field instead of getMessage.
                        if (throwable != null && throwable.getMessage() != null) {

                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).message);
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }

                        // Any failure hides the list, shows the empty view and closes the progress
                        // dialog.
                        showData(false);
                        dismissProgress();
                    }
                });
        // Registered so that onDestroyView can cancel a request still in flight before its
        // callbacks touch released views.
        mDisposable.add(disposable);
    }

    private void initEvent() {

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initRv() {

        mAdapterList.clear();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(linearLayoutManager);
        mAdapter = new CommonAdapter<TrayTypeResponse>(mActivity, R.layout.customermodule_item_receiving_client_company, mAdapterList) {

            private int mOldPosition = -1;
            // Adapter position of the highlighted row; -1 means no row is highlighted.
            private int mNowPosition = -1;

            private void refreshItemTextStyle(boolean isEnable, TextView titleTv) {

                if (isEnable) {
                    titleTv.setTextColor(Color.parseColor("#111111"));
                } else {
                    titleTv.setTextColor(Color.parseColor("#999999"));
                }
            }

            private void setSelectStyle(int itemPosition, int targetPosition, View item, ImageView checkIv) {

                if (targetPosition == itemPosition) {
                    item.setSelected(true);
                    ViewUtils.setVisibility(checkIv, View.VISIBLE);
                } else {
                    item.setSelected(false);
                    ViewUtils.setVisibility(checkIv, View.GONE);
                }
            }

            @Override
            public void convert(CustomViewHolder holder, TrayTypeResponse item, int position) {


                RelativeLayout itemRl = holder.getView(R.id.item_rl);
                TextView titleTv = holder.getView(R.id.title_tv);
                ImageView checkIv = holder.getView(R.id.iv);
                titleTv.setText(item.getTrayTypeName() + " " + item.getTrayStandard());

                // The entries of mSelectList are the same objects as rows of the current list, so
                // this matches the restored or clicked row and moves the highlight to it.
                if (mSelectList.contains(item)) {

                    mOldPosition = position;
                    mNowPosition = position;
                }

                setSelectStyle(position, mNowPosition, itemRl, checkIv);

                // Rows with error code "001" get grey text (#999999); all other rows get dark text
                // (#111111).
                if (item.getErrorCode().equals("001")) {
                    refreshItemTextStyle(false, titleTv);
                } else {
                    refreshItemTextStyle(true, titleTv);
                }

                itemRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (item.getErrorCode().equals("001")) {
                            ToastUtils.showToast("该托盘不可用！");
                            return;
                        }

                        // Tapping the row that is already highlighted does nothing, so the
                        // callback is not fired twice for the same choice.
                        if (mNowPosition == position) return;

                        mNowPosition = position;

                        mSelectList.clear();
                        mSelectList.add(item);
                        // A full rebind is used so that the previously highlighted row loses its
                        // check mark.
                        notifyDataSetChanged();

                        nextMethod();
                    }
                });
            }

            // Partial rebinds only refresh the highlight; the text and click listener from the
            // full bind stay in place.
            @Override
            public void convert(CustomViewHolder holder, TrayTypeResponse item, int position, List<Object> payloads) {

                RelativeLayout itemRl = holder.getView(R.id.item_rl);
                ImageView checkIv = holder.getView(R.id.iv);

                setSelectStyle(position, mNowPosition, itemRl, checkIv);
            }
        };
        mRv.setAdapter(mAdapter);
    }

    /**
     * The preselected tray is stored only when it is non-null, so initBundle leaves mAlreadySelect
     * null in that case.
     */
    public static DFTrayType newInstance(int showTextStyle, TrayTypeResponse alreadySelect,
                                         @NonNull DeliveryAddressResponse deliveryAddressResponse) {

        Bundle args = new Bundle();
        args.putInt("showTextStyle", showTextStyle);
        if (alreadySelect != null)
            args.putParcelable("alreadySelect", alreadySelect);
        args.putParcelable("deliveryAddress", deliveryAddressResponse);

        DFTrayType df = new DFTrayType();
        df.setArguments(args);
        return df;
    }

    /**
     * Style 0 only records the choice and leaves the dialog open. Styles 1 and 2 pass the
     * selection to the callback, with the style number as the second argument, and then close the
     * dialog.
     */
    private void nextMethod() {

        switch (mShowTextStyle) {
            case 0:
                break;
            case 1:

                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择托盘类型！");
                    return;
                }
                // The callback is optional; the dialog closes whether or not one was set.
                if (mCallBack != null)
                    mCallBack.click(mSelectList, 1);
                dismiss();
                break;
            case 2:

                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择托盘类型！");
                    return;
                }
                if (mCallBack != null)
                    mCallBack.click(mSelectList, 2);
                dismiss();
                break;
            default:
                throw new IllegalArgumentException("位置样式mShowTextStyle = " + mShowTextStyle);
        }
    }

    private void showData(boolean hasData) {

        if (hasData) {
            ViewUtils.setVisibility(mRv, View.VISIBLE);
            ViewUtils.setVisibility(mNoDataRl, View.GONE);
        } else {
            ViewUtils.setVisibility(mRv, View.GONE);
            ViewUtils.setVisibility(mNoDataRl, View.VISIBLE);
        }
    }

    private void showProgress() {

        // Guards against showing the same progress dialog twice when reloads overlap.
        if (progressDialog.isShowing()) return;

        progressDialog.show();
    }

    @Override
    public int createView() {
        return R.layout.customermodule_df_tray_type;
    }

    public void dismissProgress() {

        // Null-checked so it can be called safely from the error path even if initDialog never
        // ran.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void initDialog() {
        progressDialog = new TankerProgressDialog(mActivity, com.meltenex.basemodule.R.style.CustomDialog);
        // Stops a tap outside the progress dialog from closing it while loading.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AppCompatActivity; any other activity makes this cast throw.
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity = null;
        mCallBack = null;
        // Disposing cancels any pending load, so its subscriber cannot update views that no longer
        // exist.
        mDisposable.dispose();
        mDisposable = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void a(Window window) {
        // Stretches the dialog window to fill the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void a(View view) {

        // initBundle must come first, because the style and address it reads are used later.
        // initRv needs mRv to be looked up before it runs.
        initBundle();
        mRv = view.findViewById(R.id.rv);
        mNoDataRl = view.findViewById(R.id.no_data_rl);
        mCloseIv = view.findViewById(R.id.close_iv);

        initDialog();
        initEvent();
        initRv();
    }

    /**
     * Must be set before the user picks a row; onDestroyView clears it.
     */
    public void setCallback(AddOutStockCallback<TrayTypeResponse> mCallback) {
        mCallBack = mCallback;
    }
}
