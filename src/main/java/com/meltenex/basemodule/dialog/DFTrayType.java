/*
 * Shows a full-screen dialog that loads the tray types for one delivery address and lets the user
 * pick a single one. newInstance packs the arguments into a Bundle. initViews reads them back
 * through initBundle, then builds the progress dialog and the list adapter. On every resume,
 * initData fetches the list on an io thread, reconciles the previous selection against it on a
 * computation thread, and fills the adapter on the main thread. mSelectList is shared by that
 * reconciliation, by row binding and by the row click handler. A click replaces the selection with
 * one item and calls nextMethod, which reports it to the callback for styles 1 and 2.
 */
package com.meltenex.basemodule.dialog;

import android.graphics.drawable.ColorDrawable;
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

import com.gyf.immersionbar.ImmersionBar;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.dialog.callback.AddOutStockCallback;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.widget.wxbookview.WXBaseAdapter;
import com.meltenex.basemodule.widget.wxbookview.WXBookView;
import com.meltenex.basemodule.widget.wxbookview.WXUtils;
import com.meltenex.basemodule.widget.wxbookview.WXViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 选择托盘类型
 */
@SuppressWarnings("ALL")
public class DFTrayType extends DFBase {
    private WXBookView mWXBookView;
    private RelativeLayout mNoDataRl;
    private ImageView mCloseIv;

    /**
     * Built once in initDialog and shown while the tray list loads; showProgress relies on it
     * being non-null.
     */
    private TankerProgressDialog progressDialog;
    /**
     * The adapter keeps this same list reference, so initData clears and refills it in place
     * rather than assigning a new list.
     */
    private List<TrayTypeResponse> mAdapterList = new ArrayList<>();
    /**
     * Selects the behaviour of nextMethod after a click: 0 only records the choice, 1 and 2 report
     * it with that number, and any other value throws when a row is clicked.
     */
    private int mShowTextStyle;
    /**
     * Optional preselection supplied by the caller; it is consulted only while mSelectList is
     * empty.
     */
    private TrayTypeResponse mAlreadySelect = null;
    private DeliveryAddressResponse mDeliveryAddress;
    /**
     * After a click this holds exactly one item; after reconciliation it holds the fresh list
     * items that match the previous selection, or nothing.
     */
    private List<TrayTypeResponse> mSelectList = new ArrayList<>();

    private AddOutStockCallback<TrayTypeResponse> mCallBack;
    /**
     * Used as the context for the progress dialog in initDialog; it is cleared again in
     * onDestroyView.
     */
    private AppCompatActivity mActivity;
    /**
     * Sent to getTrayTypeList; initBundle turns a null value back into "0".
     */
    private String mIsTrayStockCheck;

    /**
     * alreadySelect is stored only when it is non-null, so in that case initBundle's containsKey
     * check leaves mAlreadySelect null.
     */
    public static DFTrayType newInstance(int showTextStyle,
                                         @Nullable TrayTypeResponse alreadySelect,
                                         @NonNull DeliveryAddressResponse deliveryAddress,
                                         String isTrayStockCheck) {
        Bundle args = new Bundle();
        args.putInt("showTextStyle", showTextStyle);
        if (alreadySelect != null) {
            args.putParcelable("alreadySelect", alreadySelect);
        }
        args.putParcelable("deliveryAddress", deliveryAddress);
        args.putString("isTrayStockCheck", isTrayStockCheck);
        DFTrayType dfTrayType = new DFTrayType();
        dfTrayType.setArguments(args);
        return dfTrayType;
    }

    @Override
    public int createView() {
        return R.layout.customermodule_df_tray_type;
    }

    @Override
    protected void initViews(View rootView) {
        // Must come first: it fills mDeliveryAddress and the other argument fields that initData
        // reads, and it throws if the fragment has no arguments.
        initBundle();
        mWXBookView = rootView.findViewById(R.id.wx_book_view);
        mNoDataRl = rootView.findViewById(R.id.no_data_rl);
        mCloseIv = rootView.findViewById(R.id.close_iv);

        initDialog();
        initEvent();
        initRv();
    }

    @Override
    protected void applyWindowStyle(Window window) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_title)
                .init();
        //设置Dialog背景颜色
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_title)));
    }

    @Override
    protected void applyWindowLayout(Window window) {
        // 设置Dialog的宽高为全屏
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back to the dialog refetches the list and
        // reconciles the selection again.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the callback cleared, nextMethod silently skips reporting because of its null
        // check.
        this.mActivity = null;
        this.mCallBack = null;
    }

    public void setCallback(AddOutStockCallback<TrayTypeResponse> callback) {
        this.mCallBack = callback;
    }

    /**
     * Chains the request, the selection reconciliation and the UI update; errors and empty results
     * both end in the no-data view, and the progress dialog is dismissed on either path.
     */
    private void initData() {
        showProgress();

        Disposable disposable = BaseModuleApi
                .getInstance()
                .getTrayTypeList(mDeliveryAddress.getAddressId(), mIsTrayStockCheck)
                .map(new ServerResponseFunc<>())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Drops the old rows so a reload on resume does not append duplicates to
                        // the adapter list.
                        mAdapterList.clear();
                    }
                })
                //将结果trayTypeResponseList中errorCode == "001"的不可选状态，与初始的mSelectList比较
                //此处注意 mSelectList有可能为空，mAlreadySelect有可能为空
                .observeOn(Schedulers.computation())
                .map(new Function<List<TrayTypeResponse>, List<TrayTypeResponse>>() {
                    @Override
                    public List<TrayTypeResponse> apply(List<TrayTypeResponse> trayTypeResponseList) throws Exception {
                        // An empty or null result also discards any previous selection.
                        if (trayTypeResponseList == null || trayTypeResponseList.isEmpty()) {
                            mSelectList.clear();
                            return trayTypeResponseList;
                        }

                        //注意，当进入到DF界面时，初始的选中状态，mSelectList是空的
                        //如果不为空，就用trayTypeResponseList中对应的可用对象重新生成mSelectList
                        if (!mSelectList.isEmpty()) {
                            // Replaces each selected item with the matching fresh item from the
                            // new list, matched on both category ids, so the later contains check
                            // in bindViewHolder can find it among the adapter's rows. For example,
                            // a previous pick with ids A/B becomes the new A/B item if that item's
                            // error code is not "001", and is dropped if it is now "001" or no
                            // longer listed.
                            List<TrayTypeResponse> selectList = new ArrayList<>();
                            for (TrayTypeResponse remote : trayTypeResponseList) {
                                for (TrayTypeResponse select : mSelectList) {
                                    if (!remote.getErrorCode().equals("001")) {
                                        if (remote.getProductCategoryId().equals(select.getProductCategoryId()) &&
                                                remote.getProductCategorySecondId().equals(select.getProductCategorySecondId())) {
                                            selectList.add(remote);
                                            break;
                                        }
                                    }
                                }
                            }

                            // If nothing matched, the selection ends up empty and no row is
                            // painted as selected.
                            mSelectList.clear();
                            if (!selectList.isEmpty()) {
                                mSelectList.addAll(selectList);
                            }
                        } else {
                            //mAlreadySelect 有可能为null
                            if (mAlreadySelect != null) {
                                // Only the first available item matching the caller's preselection
                                // is added, because of the break.
                                for (TrayTypeResponse remote : trayTypeResponseList) {
                                    if (!remote.getErrorCode().equals("001")) {
                                        if (remote.getProductCategoryId().equals(mAlreadySelect.getProductCategoryId()) &&
                                                remote.getProductCategorySecondId().equals(mAlreadySelect.getProductCategorySecondId())) {
                                            mSelectList.add(remote);
                                            break;
                                        }
                                    }
                                }

                            }
                        }

                        return trayTypeResponseList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TrayTypeResponse>>() {
                               @Override
                               public void accept(List<TrayTypeResponse> trayTypeResponseList) throws Exception {
                                   if (trayTypeResponseList != null && !trayTypeResponseList.isEmpty()) {
                                       // Appends to the same list the adapter holds, then notifies
                                       // the view to rebind.
                                       mAdapterList.addAll(trayTypeResponseList);
                                       mWXBookView.notifyDataSetChanged();

                                       showData(true);
                                   } else {
                                       showData(false);
                                   }

                                   dismissProgress();
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A toast appears only when the error carries a message; the view
                                // switches to the no-data layout in every error case.
                                if (throwable != null && throwable.getMessage() != null) {
                                    if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                        ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).getMessage());
                                    } else {
                                        ToastUtils.showToast(throwable.getMessage());
                                    }
                                }

                                showData(false);
                                dismissProgress();
                            }
                        });
        // The subscription is handed to the base class's getCd() holder.
        getCd().add(disposable);
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Thrown when the dialog was created without arguments instead of through newInstance.
            throw new IllegalArgumentException("请调用newInstance方法来创建该DF");
        }

        mShowTextStyle = bundle.getInt("showTextStyle", 0);
        if (bundle.containsKey("alreadySelect")) {
            mAlreadySelect = bundle.getParcelable("alreadySelect");
        }
        mDeliveryAddress = bundle.getParcelable("deliveryAddress");
        mIsTrayStockCheck = bundle.getString("isTrayStockCheck", "0");
    }

    private void initDialog() {
        progressDialog = new TankerProgressDialog(mActivity, R.style.CustomDialog);
        // The loading dialog cannot be dismissed by tapping outside it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initEvent() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DFTrayType.this.dismiss();
            }
        });
    }

    private void initRv() {
        // Empties the shared list before the adapter wraps it; rows only arrive later from
        // initData.
        mAdapterList.clear();
        WXBaseAdapter<TrayTypeResponse> adapter = new WXBaseAdapter<TrayTypeResponse>(
                R.layout.customermodule_item_receiving_client_company,
                mAdapterList) {
            // -1 means no row is selected. mNowPosition is the row painted as selected and is
            // compared by the click handler; both are set whenever a bound row's item is in
            // mSelectList.
            private int mOldPosition = -1;
            private int mNowPosition = -1;

            // Shows the divider only between neighbouring rows whose pinyin first letters are
            // equal. For example, if rows 0 and 1 share a letter and row 2 has another, row 0
            // shows a divider with 14dp padding, while rows 1 and 2 hide it and use 22dp.
            private void setBottomV(WXViewHolder holder, int position) {
                View bottomV = holder.getView(R.id.bottom_v);
                TextView titleTv = (TextView) holder.getView(R.id.title_tv);

                List<TrayTypeResponse> list = getList();
                if (list == null) {
                    return;
                }

                if (list.isEmpty()) {
                    return;
                }

                //如果是最后一个
                if (position == list.size() - 1) {
                    //不显示分隔线
                    ViewEKt.setNewVisibility(bottomV, View.INVISIBLE);
                    //字体默认间距
                    titleTv.setPadding(0, 0, 0, IntEKt.dp2px(22));
                } else {
                    //获取当前对象的拼音首字母
                    String currentPinyin = WXUtils.getPinyinFirstChar(list.get(position));
                    //获取下一个对象的拼音首字母
                    String nextPinyin = WXUtils.getPinyinFirstChar(list.get(position + 1));
                    //如果两个对象首字母不同
                    if (!currentPinyin.equals(nextPinyin)) {
                        //不显示分隔线
                        ViewEKt.setNewVisibility(bottomV, View.INVISIBLE);
                        //字体默认间距
                        titleTv.setPadding(0, 0, 0, IntEKt.dp2px(22));
                    } else {
                        //显示分隔线
                        ViewEKt.setNewVisibility(bottomV, View.VISIBLE);
                        //设置字体间距
                        titleTv.setPadding(0, 0, 0, IntEKt.dp2px(14));
                    }
                }
            }

            // Rows with error code "001" are disabled and never marked selected. Other rows are
            // enabled and are selected only when their position equals nowSelectPosition. The
            // varargs let several TextViews share the same style.
            private void setSelectStyle(TrayTypeResponse response, int position, int nowSelectPosition, TextView... titleTv) {
                if (response.getErrorCode().equals("001")) {
                    //是不可用状态
                    for (TextView tv : titleTv) {
                        tv.setEnabled(false);
                    }
                } else {
                    //是可用状态
                    if (nowSelectPosition == position) {
                        //是被选中的
                        for (TextView tv : titleTv) {
                            tv.setEnabled(true);
                            tv.setSelected(true);
                        }
                    } else {
                        //不是被选中的
                        for (TextView tv : titleTv) {
                            tv.setEnabled(true);
                            tv.setSelected(false);
                        }
                    }
                }
            }

            @Override
            public void bindViewHolder(@NotNull WXViewHolder holder, int position, @NotNull TrayTypeResponse response) {
                TextView titleTv = (TextView) holder.getView(R.id.title_tv);

                setBottomV(holder, position);

                titleTv.setText(response.getProductCategoryName() + " " + response.getProductCategorySecondName());

                // Lets a selection restored in initData paint its row as selected when that row
                // binds.
                if (mSelectList.contains(response)) {
                    mOldPosition = position;
                    mNowPosition = position;
                }
                setSelectStyle(response, position, mNowPosition, titleTv);

                //选中时的点击事件处理
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (response.getErrorCode().equals("001")) {
                            ToastUtils.showToast("该托盘不可用！");
                            return;
                        }

                        if (mNowPosition == position) {
                            //点中的是同一条，不走流程
                            return;
                        }

                        mNowPosition = position;

                        //将结果赋值给 mSelectList
                        mSelectList.clear();
                        //单选
                        mSelectList.add(response);

                        nextMethod();
                    }
                });
            }

            // The payload bind only restyles the row; it leaves the text, divider and click
            // handler as they were.
            @Override
            public void bindViewHolder(@NotNull WXViewHolder holder, int position, @NotNull TrayTypeResponse response,
                                       @NotNull List<Object> list) {
                TextView titleTv = (TextView) holder.getView(R.id.title_tv);
                //刷新 style
                setSelectStyle(response, position, mNowPosition, titleTv);
            }
        };
        mWXBookView.setAdapter(adapter);
    }

    /**
     * Dispatches on mShowTextStyle. Styles 1 and 2 pass the selection and their own number to the
     * callback and then dismiss the dialog. Style 0 keeps the dialog open with the choice recorded
     * only.
     */
    private void nextMethod() {
        switch (mShowTextStyle) {
            case 0:
                break;
            case 1:
                // Shows a toast and keeps the dialog open when nothing is selected.
                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择托盘类型！");
                    return;
                }

                if (mCallBack != null) {
                    mCallBack.click(mSelectList, 1);
                }

                dismiss();
                break;
            case 2:
                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择托盘类型！");
                    return;
                }

                if (mCallBack != null) {
                    mCallBack.click(mSelectList, 2);
                }

                dismiss();
                break;
            // Any style other than 0, 1 or 2 fails on the first click of an available row.
            default:
                throw new IllegalArgumentException("位置样式mShowTextStyle = " + mShowTextStyle);
        }
    }

    /**
     * Shows either the list or the no-data layout, never both.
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

}
