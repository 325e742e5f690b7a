/*
 * Shows a full-screen, searchable list of delivery warehouses and reports the chosen one through
 * an AddOutStockCallback. The caller builds it with newInstance, which stores the text style and
 * any earlier choice as arguments. initView reads those arguments and wires up the views, the
 * progress dialog and the adapter, and every onResume fetches the list again. The fetch clears the
 * shown rows, reconciles mSelectList with the fresh rows on a computation thread, then fills the
 * adapter on the main thread. A tap on a usable row replaces the selection, and nextMethod then
 * decides from mShowTextStyle whether to report it and close.
 */
package com.meltenex.setting.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.dialog.callback.AddOutStockCallback;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * description ：发货仓库弹窗
 */
public class DFDeliverWarehouse extends DFBase {

    //适配器数据
    private List<DeliveryAddressResponse> mAdapterList = new ArrayList<>();
    //选中发货仓库列表
    private List<DeliveryAddressResponse> mSelectList = new ArrayList<>();
    //上个界面已经选中的发货仓库
    private DeliveryAddressResponse mAlreadySelect = null;
    //需要显示的文字样式 （0、1、2）
    private int mShowTextStyle;
    //顶部关闭
    private ImageView mCloseIv;
    //没有发货仓
    private RelativeLayout mNoDataRl;
    //发货仓库列表
    private WXBookView mWXBookView;

    //activity
    private AppCompatActivity mActivity;
    //加载对话框
    private TankerProgressDialog progressDialog;
    //回调
    private AddOutStockCallback<DeliveryAddressResponse> mCallBack;

    @Override
    public int createView() {
        return R.layout.customermodule_df_deliver_warehouse;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity = null;
        mCallBack = null;
    }

    @Override
    protected void initView(View v) {
        initBundle();
        mWXBookView = v.findViewById(R.id.wx_book_view);
        mNoDataRl = v.findViewById(R.id.no_data_rl);
        mCloseIv = v.findViewById(R.id.close_iv);

        initDialog();
        initEvent();
        initRv();
    }

    /**
     * 初始化Bundle数据
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("请调用newInstance方法来创建该DF");
        }
        //获取要显示的文字样式
        mShowTextStyle = bundle.getInt("showTextStyle", 0);
        if (bundle.containsKey("alreadySelect")) {
            // The key is only present when newInstance got a non-null earlier choice, so
            // mAlreadySelect otherwise stays null.
            mAlreadySelect = bundle.getParcelable("alreadySelect");
        }
    }

    private void initData() {
        // progressDialog has no null check here, so initDialog must already have run in initView
        // before onResume reaches this call.
        showProgress();
        Disposable disposable = CustomerApi.getInstance()
                .getDeliveryAddressList()
                .map(new ServerResponseFunc<List<DeliveryAddressResponse>>())
                .onErrorResumeNext(new HttpResponseFunc<List<DeliveryAddressResponse>>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable1) throws Exception {
                        // This is reached when the chain is subscribed, before any response
                        // arrives, so a repeated onResume never adds a second copy of the rows to
                        // mAdapterList.
                        mAdapterList.clear();
                        mWXBookView.notifyDataSetChanged();
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Function<List<DeliveryAddressResponse>, List<DeliveryAddressResponse>>() {
                    @Override
                    public List<DeliveryAddressResponse> apply(List<DeliveryAddressResponse> deliveryAddressResponses) throws Exception {
                        // An empty or null response drops any selection, so nothing stays marked
                        // when there are no rows.
                        if (deliveryAddressResponses == null || deliveryAddressResponses.isEmpty()) {
                            mSelectList.clear();
                        } else {
                            // An empty mSelectList is treated as a first load: only the earlier
                            // screen's choice can seed the selection, and at most one match is
                            // taken.
                            if (mSelectList.isEmpty()) {
                                //代表第一次进入   获取是否有之前一个界面所选中的仓库
                                if (mAlreadySelect != null) {
                                    //按地址id匹配之前选中的仓库
                                    for (DeliveryAddressResponse deliveryAddressResponse : deliveryAddressResponses) {
                                        // Rows whose error code is "001" are skipped, so an
                                        // earlier choice that has since become unusable is not
                                        // re-selected.
                                        if (!deliveryAddressResponse.getErrorCode().equals("001") && deliveryAddressResponse.getAddressId().equals(mAlreadySelect.getAddressId())) {
                                            mSelectList.add(deliveryAddressResponse);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // On a reload, each kept selection is swapped for the matching
                                // object from the new response, so bindViewHolder's contains check
                                // runs against the objects now in the list. For example, with old
                                // selection id A and new rows A (error code "001") and B, the list
                                // ends up empty and the selection is cleared.
                                List<DeliveryAddressResponse> list = new ArrayList<>();
                                for (DeliveryAddressResponse deliveryAddressResponse : deliveryAddressResponses) {
                                    for (DeliveryAddressResponse deliveryAddressResponse1 : mSelectList) {
                                        if (!deliveryAddressResponse.getErrorCode().equals("001") && deliveryAddressResponse.getAddressId().equals(deliveryAddressResponse1.getAddressId())) {
                                            list.add(deliveryAddressResponse);
                                            break;
                                        }
                                    }
                                }
                                mSelectList.clear();
                                if (!list.isEmpty()) {
                                    mSelectList.addAll(list);
                                }
                            }
                        }
                        return deliveryAddressResponses;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeliveryAddressResponse>>() {
                    @Override
                    public void accept(List<DeliveryAddressResponse> deliveryAddressResponses) throws Exception {
                        // The same null or empty test as in the map above decides between the
                        // empty-state view and the list.
                        if (deliveryAddressResponses == null || deliveryAddressResponses.isEmpty()) {
                            showData(false);
                        } else {
                            mAdapterList.addAll(deliveryAddressResponses);
                            mWXBookView.notifyDataSetChanged();
                            showData(true);
                        }
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A toast is shown only when there is a message. The empty-state view is
                        // shown and the progress dialog closed whether or not one is shown.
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
        getCd().add(disposable);
    }

    /**
     * 点击响应
     */
    private void nextMethod() {
        // For styles 1 and 2, a non-empty selection is passed to the callback together with the
        // style number, and the dialog then closes. Style 0 keeps the selection but neither
        // reports it nor closes. Any other value throws, and newInstance does not check the value,
        // so a bad style only fails on the first row tap.
        switch (mShowTextStyle) {
            case 2: {
                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择发货仓库！");
                } else {
                    // onDestroyView clears mCallBack, so after that this only dismisses.
                    if (mCallBack != null) {
                        mCallBack.click(mSelectList, 2);
                    }

                    dismiss();
                }
                break;
            }
            case 1: {
                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择发货仓库！");
                } else {
                    if (mCallBack != null) {
                        mCallBack.click(mSelectList, 1);
                    }

                    dismiss();
                }
                break;
            }
            case 0: {
                break;
            }
            default: {
                throw new IllegalArgumentException("位置样式mShowTextStyle = " + mShowTextStyle);
            }
        }
    }


    /**
     * 初始化WXBookView
     */
    private void initRv() {
        mAdapterList.clear();

        WXBaseAdapter<DeliveryAddressResponse> adapter = new WXBaseAdapter<DeliveryAddressResponse>(R.layout.customermodule_item_deliver_warehouse, mAdapterList) {

            // -1 means no row is marked as selected. mNowPosition keeps its value between binds
            // and is compared by every later bind and click.
            private int mOldPosition = -1;
            private int mNowPosition = -1;

            //设置底边线样式
            private void setBottomV(WXViewHolder helper, int position) {
                View bottomV = helper.getView(R.id.bottom_v);
                TextView contentTv = (TextView) helper.getView(R.id.content_tv);

                List<DeliveryAddressResponse> datas = getList();
                if (datas == null) {
                    return;
                }
                if (datas.isEmpty()) {
                    return;
                }

                if (position == datas.size() - 1) {
                    ViewEKt.setNewVisibility(bottomV, View.INVISIBLE);
                    contentTv.setPadding(0, 0, 0, IntEKt.dp2px(22));
                } else {
                    //与下一个字母不相同
                    if (!WXUtils.getPinyinFirstChar(datas.get(position)).equals(WXUtils.getPinyinFirstChar(datas.get(position + 1)))) {
                        ViewEKt.setNewVisibility(bottomV, View.INVISIBLE);
                        contentTv.setPadding(0, 0, 0, IntEKt.dp2px(22));
                    } else {
                        ViewEKt.setNewVisibility(bottomV, View.VISIBLE);
                        contentTv.setPadding(0, 0, 0, IntEKt.dp2px(14));
                    }
                }
            }

            //设置不可用 、选中样式
            private void setSelectStyle(DeliveryAddressResponse item, int position, int nowPosition, TextView titleTv, TextView contentTv) {
                //判断当前仓库是否可用
                if (item.getErrorCode().equals("001")) {
                    // Unusable rows are disabled and never shown as selected.
                    titleTv.setEnabled(false);
                    titleTv.setSelected(false);
                    contentTv.setEnabled(false);
                    contentTv.setSelected(false);
                } else {
                    // A usable row looks selected only when its position equals mNowPosition.
                    // Every other usable row is enabled but not selected.
                    if (nowPosition == position) {
                        titleTv.setEnabled(true);
                        titleTv.setSelected(true);

                        contentTv.setEnabled(true);
                        contentTv.setSelected(true);
                    } else {
                        titleTv.setEnabled(true);
                        titleTv.setSelected(false);
                        contentTv.setEnabled(true);
                        contentTv.setSelected(false);
                    }
                }
            }

            @Override
            public void bindViewHolder(@NotNull WXViewHolder helper, final int position, @NotNull final DeliveryAddressResponse item) {
                TextView titleTv = (TextView) helper.getView(R.id.title_tv);
                TextView contentTv = (TextView) helper.getView(R.id.content_tv);
                //设置底边线样式
                setBottomV(helper, position);

                titleTv.setText(item.getAddressName());
                contentTv.setText(item.getCityName() + "-" + item.getAreaName() + "  " + item.getDetailAddress());

                // A row found in mSelectList moves mNowPosition to its position, so a selection
                // restored in initData appears marked once it is bound.
                if (mSelectList.contains(item)) {
                    mOldPosition = position;
                    mNowPosition = position;
                }

                setSelectStyle(item, position, mNowPosition, titleTv, contentTv);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getErrorCode().equals("001")) {
                            ToastUtils.showToast("该仓库不可用！");
                        } else {
                            // Tapping the row at mNowPosition does nothing, so nextMethod is not
                            // reached from it. Any other usable row becomes the only entry in
                            // mSelectList.
                            if (mNowPosition != position) {
                                mNowPosition = position;

                                mSelectList.clear();
                                mSelectList.add(item);

                                nextMethod();
                            }
                        }
                    }
                });
            }

            // A bind with payloads only re-applies the selected and enabled look from
            // mNowPosition. The text, divider and click listener set in the full bind stay as they
            // were.
            @Override
            public void bindViewHolder(@NotNull WXViewHolder helper, int position, @NotNull DeliveryAddressResponse item, @NotNull List<Object> payloads) {
                TextView titleTv = (TextView) helper.getView(R.id.title_tv);
                TextView contentTv = (TextView) helper.getView(R.id.content_tv);
                setSelectStyle(item, position, mNowPosition, titleTv, contentTv);
            }
        };

        mWXBookView.setAdapter(adapter);
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void setWindowLayout(Window window) {
        // The dialog window fills the whole screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void setStatusBarStyle(Window window) {
        //状态栏
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_title)
                .init();
        //窗口背景
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_title)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again each time the dialog resumes. mSelectList is kept between
        // fetches, so the reconciliation in initData can carry a choice over.
        initData();
    }

    /**
     * 是否显示列表
     *
     * @param isShow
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
     * 创建加载对话框
     */
    private void initDialog() {
        // mActivity is assigned in onCreate, so this relies on initView running after onCreate.
        progressDialog = new TankerProgressDialog(mActivity, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    /**
     * 显示加载对话框
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 取消加载对话框
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 创建 参数 响应
     *
     * @param showTextStyle
     * @param deliveryAddressResponse
     * @return
     */
    public static DFDeliverWarehouse newInstance(int showTextStyle, DeliveryAddressResponse deliveryAddressResponse) {
        // Both argument keys used here must match the ones read in initBundle.
        Bundle bundle = new Bundle();
        bundle.putInt("showTextStyle", showTextStyle);
        if (deliveryAddressResponse != null) {
            bundle.putParcelable("alreadySelect", deliveryAddressResponse);
        }

        DFDeliverWarehouse df = new DFDeliverWarehouse();
        df.setArguments(bundle);
        return df;
    }

    /**
     * 设置回调响应
     *
     * @param callback
     */
    public void setCallback(AddOutStockCallback<DeliveryAddressResponse> callback) {
        mCallBack = callback;
    }

}
