/*
 * Shows a full-screen dialog for picking one receiving client company from a list fetched through
 * CustomerApi, filtered by the select type passed in. Each onResume reloads the list into
 * mAdapterList, which backs the WXBookView adapter. The same reload reconciles mSelectList,
 * matching by customer company id and relation id against the previous pick or the preselected
 * item from the arguments. A row tap replaces mSelectList with that row, restyles the list and
 * calls nextMethod. Depending on the show-text style, nextMethod either stops there or hands the
 * selection to the callback with code 1 or 2 and dismisses.
 */
package com.meltenex.setting.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.meltenex.setting.model.ReceiveCompanyResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 选择收货客户公司
 */
public class DFReceivingClientCompany extends DFBase {
    private WXBookView mWXBookView;
    private RelativeLayout mNoDataRl;
    private ImageView mCloseIv;
    private TankerProgressDialog progressDialog;
    private AppCompatActivity mActivity;
    /**
     * Tap behaviour: 0 only selects, 1 and 2 deliver the selection to the callback with that code
     * and dismiss, and any other value throws when a row is tapped.
     */
    private int mShowTextStyle;
    private AddOutStockCallback<ReceiveCompanyResponse> mCallBack;

    /**
     * Backing list handed to the adapter; it is cleared when a load is subscribed and refilled
     * only on a successful non-empty result.
     */
    private List<ReceiveCompanyResponse> mAdapterList = new ArrayList<>();
    /**
     * Holds at most one company after a tap, since the click handler clears it before adding.
     * After a reload it holds only entries found again in the new list.
     */
    private List<ReceiveCompanyResponse> mSelectList = new ArrayList<>();
    /**
     * Preselected company from the arguments, consulted only while mSelectList is empty.
     */
    private ReceiveCompanyResponse mAlreadySelect = null;
    /**
     * Passed to getReceiveCompanyList; defaults to 2 if the arguments lack it.
     */
    private int mSelectType;

    /**
     * Arguments must come from here, because initBundle throws without them. A null selection is
     * simply not stored, so mAlreadySelect stays null.
     */
    public static DFReceivingClientCompany newInstance(int showTextStyle, ReceiveCompanyResponse selected, int selectType){
        Bundle bundle = new Bundle();
        bundle.putInt("showTextStyle", showTextStyle);
        bundle.putInt("selectType", selectType);
        if(selected != null) bundle.putParcelable("alreadySelect", selected);
        DFReceivingClientCompany df = new DFReceivingClientCompany();
        df.setArguments(bundle);
        return df;
    }

    @Override
    public int createView() {
        return R.layout.customermodule_df_receiving_client_company;
    }

    @Override
    protected void initWindow(Window window) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initView(View view) {
        // The arguments are read first so the style and type fields are set before any load or tap
        // uses them.
        initBundle();
        mWXBookView = view.findViewById(R.id.wx_book_view);
        mNoDataRl = view.findViewById(R.id.no_data_rl);
        mCloseIv = view.findViewById(R.id.close_iv);

        // initDialog relies on mActivity set in onCreate, and initRv needs mWXBookView found
        // above.
        initDialog();
        initEvent();
        initRv();
    }

    @Override
    protected void initStatusBar(Window what) {
        // Uses dark status bar icons on the title colour and paints the window background the same
        // colour.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_title)
                .init();
        what.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_title)));
    }

    private void initBundle(){
        Bundle bundle = getArguments();
        if(bundle == null) throw new IllegalArgumentException("请调用newInstance方法来创建该DF");
        mShowTextStyle = bundle.getInt("showTextStyle", 0);
        // newInstance always stores this key, so the default 2 applies only to bundles built
        // elsewhere.
        mSelectType = bundle.getInt("selectType", 2);
        if(bundle.containsKey("alreadySelect")){
            mAlreadySelect = bundle.getParcelable("alreadySelect");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not an AppCompatActivity; the activity
        // is the context for the progress dialog.
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refetches the list and re-matches the selection whenever the
        // dialog comes back to the foreground.
        initData();
    }

    private void initDialog() {
        progressDialog = new TankerProgressDialog(mActivity, com.meltenex.basemodule.R.style.CustomDialog);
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

    private void initRv() {
        // Rows left from an earlier adapter setup are dropped before the new adapter is built on
        // the same list.
        mAdapterList.clear();
        WXBaseAdapter<ReceiveCompanyResponse> adapter = new WXBaseAdapter<ReceiveCompanyResponse>(R.layout.customermodule_item_receiving_client_company, mAdapterList) {
            // Adapter position of the selected row, or -1 when none is selected.
            private int mNowPosition = -1;
            private int mOldPosition = -1;

            // Hides the divider and uses 22dp bottom padding on the last row and on any row whose
            // pinyin initial differs from the next row's. Other rows show the divider with 14dp.
            // For initials A, A, B: row 0 shows it, while rows 1 and 2 hide it.
            private void setBottomV(WXViewHolder holder, int position){
                View bottomV = holder.getView(R.id.bottom_v);
                TextView titleTv = (TextView) holder.getView(R.id.title_tv);
                List<ReceiveCompanyResponse> list = getList();
                if(list == null) return;
                if(list.isEmpty()) return;
                if(position == (list.size()-1)){
                    ViewEKt.setNewVisibility(bottomV, View.INVISIBLE);
                    titleTv.setPadding(0,0,0,IntEKt.dp2px(22));
                }else{
                    if(!WXUtils.getPinyinFirstChar(list.get(position)).equals(WXUtils.getPinyinFirstChar(list.get(position+1)))){
                        ViewEKt.setNewVisibility(bottomV, View.INVISIBLE);
                        titleTv.setPadding(0,0,0,IntEKt.dp2px(22));
                    }else{
                        ViewEKt.setNewVisibility(bottomV, View.VISIBLE);
                        titleTv.setPadding(0,0,0,IntEKt.dp2px(14));
                    }
                }
            }

            // The selected row's text views are enabled and selected. Other rows are only
            // deselected, and their enabled state is left as it was.
            private void setSelectStyle(ReceiveCompanyResponse item, int position, int nowPosition, TextView... viewList){//设置选中样式
                if(nowPosition == position){
                    for (TextView textView : viewList) {
                        textView.setEnabled(true);
                        textView.setSelected(true);
                    }
                }else{
                    for (TextView textView : viewList) textView.setSelected(false);
                }
            }

            @Override
            public void bindViewHolder(@NotNull WXViewHolder holder, int position, @NotNull ReceiveCompanyResponse item) {
                TextView titleTv = (TextView) holder.getView(R.id.title_tv);
                setBottomV(holder, position);
                titleTv.setText(item.getChineseName());
                // Restores the highlight after a reload, because mSelectList holds the same
                // objects the reload put into the adapter list.
                if(mSelectList.contains(item)){
                    mNowPosition = position;
                    mOldPosition = position;
                }
                setSelectStyle(item, position, mNowPosition, titleTv);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the already selected row does nothing, so the callback is not
                        // fired twice.
                        if(mNowPosition == position) return;
                        mNowPosition = position;
                        mSelectList.clear();
                        mSelectList.add(item);
                        // A full refresh is needed because both the old and the new row change
                        // style.
                        mWXBookView.notifyDataSetChanged();
                        nextMethod();
                    }
                });
            }

            // Payload binds only restyle the row; text, divider and click listener keep their
            // earlier binding.
            @Override
            public void bindViewHolder(@NotNull WXViewHolder holder, int position, @NotNull ReceiveCompanyResponse item, @NotNull List<Object> payloads) {
                TextView titleTv = (TextView) holder.getView(R.id.title_tv);
                setSelectStyle(item, position, mNowPosition, titleTv);
            }
        };
        mWXBookView.setAdapter(adapter);
    }

    private void nextMethod(){
        switch (mShowTextStyle){
            case 0:
                break;
            case 1:
                // Guards against an empty selection, although a tap always adds one item before
                // this runs.
                if(mSelectList.isEmpty()){
                    ToastUtils.showToast("请先选择收货客户公司！");
                    return;
                }
                // The callback receives the live mSelectList, not a copy, with code 1.
                if(mCallBack != null) mCallBack.click(mSelectList, 1);
                dismiss();
                break;
            case 2:
                if(mSelectList.isEmpty()){
                    ToastUtils.showToast("请先选择收货客户公司！");
                    return;
                }
                if(mCallBack != null) mCallBack.click(mSelectList, 2);
                dismiss();
                break;
            // Unknown styles fail here, at tap time, not when the dialog is created.
            default:
                throw new IllegalArgumentException("位置样式mShowTextStyle = " + mShowTextStyle);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The progress dialog is dismissed on both the success and the error path below.
        showProgress();
        // The result passes through ServerResponseFunc, with HttpResponseFunc as the error
        // fallback. The request runs on the io scheduler and the selection matching on
        // computation, then results are delivered on the main thread.
        Disposable subscribe = CustomerApi.getInstance().getReceiveCompanyList(mSelectType)
                .map(new ServerResponseFunc<>())
                .onErrorResumeNext(new HttpResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                        // Clearing here keeps fresh results from being appended after the old
                        // rows.
                        mAdapterList.clear();
                    }
                })
                .observeOn(Schedulers.computation())
                .map(list -> {
                    // An empty or null result drops any selection. Otherwise the first item whose
                    // two ids both equal mAlreadySelect's becomes the selection, but only if
                    // nothing is selected yet. Example: preselected ids (5, 9) match the row with
                    // (5, 9), and if no row matches, nothing is selected.
                    if(list == null || list.isEmpty()){
                        mSelectList.clear();
                        return list;
                    }else{
                        if(mSelectList.isEmpty()){
                            if(mAlreadySelect != null){
                                for (ReceiveCompanyResponse item : list) {
                                    if(item.getCustomerCompanyId().equals(mAlreadySelect.getCustomerCompanyId())
                                            && item.getCustomerCompanyClientRelationId().equals(mAlreadySelect.getCustomerCompanyClientRelationId())
                                    ){
                                        mSelectList.add(item);
                                        break;
                                    }
                                }
                            }
                        }else{
                            // Keeps the new list's own instances of still-present selections, so
                            // the contains check in bindViewHolder finds them. A selected company
                            // missing from the reload is dropped.
                            List<ReceiveCompanyResponse> temp = new ArrayList<>();
                            for (ReceiveCompanyResponse item : list) {
                                for (ReceiveCompanyResponse selected : mSelectList) {
                                    if(item.getCustomerCompanyId().equals(selected.getCustomerCompanyId())
                                            && item.getCustomerCompanyClientRelationId().equals(selected.getCustomerCompanyClientRelationId())
                                    ){
                                        temp.add(item);
                                        break;
                                    }
                                }
                            }
                            mSelectList.clear();
                            if(!temp.isEmpty()) mSelectList.addAll(temp);
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ReceiveCompanyResponse>>() {
                    @Override
                    public void accept(List<ReceiveCompanyResponse> responseList) throws Exception {
                        // A non-empty result fills the list and shows it; null or empty shows the
                        // no-data layout.
                        if(responseList != null && !responseList.isEmpty()){
                            mAdapterList.addAll(responseList);
                            mWXBookView.notifyDataSetChanged();
                            showData(true);
                        }else{
                            showData(false);
                        }
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A toast appears only when the error has a message; either way the list
                        // is hidden and the progress dismissed.
                        if(throwable != null && throwable.getMessage() != null){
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
        // The subscription is added to the composite returned by getCd(), alongside the fragment's
        // other subscriptions.
        getCd().add(subscribe);
    }

    /**
     * Shows either the list or the no-data layout, never both.
     */
    private void showData(boolean isShow){
        if(isShow){
            ViewUtils.setVisibility(mWXBookView, View.VISIBLE);
            ViewUtils.setVisibility(mNoDataRl, View.GONE);
        }else{
            ViewUtils.setVisibility(mWXBookView, View.GONE);
            ViewUtils.setVisibility(mNoDataRl, View.VISIBLE);
        }
    }

    private void showProgress(){
        // Skips showing when already visible, so overlapping loads do not stack dialogs.
        if(!progressDialog.isShowing()) progressDialog.show();
    }

    private void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the activity and the callback. Taps after this point no longer reach
        // a callback unless setCallback is called again.
        mActivity = null;
        mCallBack = null;
    }

    /**
     * Set this after newInstance; nextMethod checks for null, so without it selections are made
     * but not reported.
     */
    public void setCallback(AddOutStockCallback<ReceiveCompanyResponse> mCallBack) {
        this.mCallBack = mCallBack;
    }
}
