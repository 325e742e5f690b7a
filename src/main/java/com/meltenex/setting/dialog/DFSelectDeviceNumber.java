/*
 * Bottom-sheet dialog fragment that loads the equipment list for one warehouse id, lets the user
 * toggle any number of entries, and hands the chosen entries to a callback. newInstance packs the
 * warehouse id and an optional list of earlier choices into the arguments. initView reads them and
 * builds the views and the list, and every onResume reruns the request. Each load clears the list
 * and the selection, then preselects the loaded entries whose equipmentId matches an earlier
 * choice. mSelectList is the shared selection: row clicks and the load write it, and the ensure
 * button passes it to the callback set through setCallback.
 */
package com.meltenex.setting.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.dialog.callback.AddOutStockCallback;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.model.EquipmentResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备号（限制条件为，相同的仓库）
 */
public class DFSelectDeviceNumber extends DFBase {
    private RecyclerView mRv;
    private TextView mEnsureTv;
    private TextView mCancelTv;
    private AppCompatActivity mActivity;
    private AddOutStockCallback<EquipmentResponse> mCallBack;
    private TankerProgressDialog progressDialog;
    private String mId;//要出库的仓库id
    /**
     * Backing list of the adapter; initData clears and refills it in place, so the adapter keeps
     * the same reference.
     */
    private ArrayList<EquipmentResponse> mAdapterList = new ArrayList<>();
    private CommonAdapter<EquipmentResponse> mAdapter;
    /**
     * Current selection. It holds the same instances that sit in mAdapterList, and since
     * EquipmentResponse does not override equals, contains and remove here and in the adapter
     * match by reference.
     */
    private ArrayList<EquipmentResponse> mSelectList = new ArrayList<>();
    /**
     * Entries chosen before this dialog opened, taken from the arguments and used only to
     * preselect by equipmentId after each load; stays an empty list when none were passed.
     */
    private ArrayList<EquipmentResponse> mAlreadySelect = new ArrayList<>();

    /**
     * The list is stored only when it is non-empty, so a null or empty list leaves mAlreadySelect
     * at its empty default.
     */
    public static DFSelectDeviceNumber newInstance(@NonNull String id, ArrayList<EquipmentResponse> list) {

        Bundle args = new Bundle();
        args.putString("id", id);
        if (list != null && !list.isEmpty()) {
            args.putParcelableArrayList("alreadySelect", list);
        }
        DFSelectDeviceNumber fragment = new DFSelectDeviceNumber();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int createView() {
        return com.meltenex.setting.R.layout.customermodule_df_select_device_number;
    }

    @Override
    protected void initView(View rootView) {
        // Arguments are read first because initBundle throws when they are missing, and
        // mAlreadySelect must be set before initData runs in onResume.
        initBundle();
        mRv = rootView.findViewById(com.meltenex.setting.R.id.rv);
        mEnsureTv = rootView.findViewById(com.meltenex.setting.R.id.ensure_tv);
        mCancelTv = rootView.findViewById(com.meltenex.setting.R.id.cancel_tv);
        // initDialog uses mActivity, which onCreate has already set.
        initDialog();
        initEvent();
        initRv();
    }

    private void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mEnsureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the dialog stays open and only a toast is shown.
                if (mSelectList.isEmpty()) {
                    ToastUtils.showToast("请先选择设备号！");
                } else {
                    if (mCallBack != null) {
                        // The callback receives mSelectList itself, not a copy, with 1 as the
                        // second argument; the dialog is dismissed whether or not a callback was
                        // set.
                        mCallBack.click(mSelectList, 1);
                    }
                    dismiss();
                }
            }
        });
    }

    private void initDialog() {
        progressDialog = new TankerProgressDialog(mActivity, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    /**
     * Reads the warehouse id and the optional preselection, throwing IllegalArgumentException when
     * the fragment has no arguments or no id, so it must be built through newInstance.
     */
    private void initBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("请调用newInstance方法来创建该DF");
        }
        if (!arguments.containsKey("id")) {
            throw new IllegalArgumentException("请传递发货仓库id");

        }
        mId = arguments.getString("id");
        if (arguments.containsKey("alreadySelect")) {
            mAlreadySelect = arguments.getParcelableArrayList("alreadySelect");
        }

    }

    /**
     * 初始化列表
     */
    private void initRv() {
        mAdapterList.clear();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);  //创建线性布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);   //设置方向
        mRv.setLayoutManager(layoutManager);   //绑定布局
        mAdapter = new CommonAdapter<EquipmentResponse>(mActivity, com.meltenex.setting.R.layout.customermodule_item_select_device_number, mAdapterList) {
            // Maps each adapter position to the entry selected there; convert rebuilds it row by
            // row from mSelectList, and clicks toggle it. An empty position means not selected.
            private SparseArray<EquipmentResponse> mNowPosition = new SparseArray<>();//记录每个位置上被选中的item

            // Marks every given view selected and shows the check icon when the position has an
            // entry in the map; otherwise it clears them and hides the icon.
            private void setSelectStyle(int position, SparseArray<EquipmentResponse> sparseArray, ImageView iv, View... v) {
                if (sparseArray.get(position) != null) {
                    for (View view : v) {
                        view.setSelected(true);
                    }
                    ViewUtils.setVisibility(iv, View.VISIBLE);
                } else {
                    for (View view : v) {
                        view.setSelected(false);
                    }
                    ViewUtils.setVisibility(iv, View.GONE);
                }
            }

            @Override
            public void convert(CustomViewHolder holder, EquipmentResponse t, int position) {
                RelativeLayout itemLayout = holder.getView(com.meltenex.setting.R.id.item_rl);
                TextView nameTv = holder.getView(com.meltenex.setting.R.id.tv);
                ImageView iv = holder.getView(com.meltenex.setting.R.id.iv);

                nameTv.setText(t.getEquipmentCode());

                //将被选中的值记录
                if (mSelectList.contains(t)) {
                    mNowPosition.put(position, t);
                } else {
                    mNowPosition.remove(position);
                }


                setSelectStyle(position, mNowPosition, iv, itemLayout, nameTv);
                // Toggles the selection. Example: tapping an unselected row at position 2 adds its
                // entry to mSelectList (skipped if already there) and puts it in the map at 2;
                // tapping again removes both. Only that row is then notified, with a payload
                // rather than a full rebind.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mNowPosition.get(position) == null) {
                            if (!mSelectList.contains(t)) {
                                mSelectList.add(t);
                            }
                            mNowPosition.put(position, t);
                        } else {
                            mSelectList.remove(t);
                            mNowPosition.remove(position);
                        }
                        notifyItemChanged(position, true);
                    }
                });
            }

            @Override
            public void convert(CustomViewHolder holder, EquipmentResponse t, int position, List<Object> payloads) {
                RelativeLayout itemLayout = holder.getView(com.meltenex.setting.R.id.item_rl);
                TextView nameTv = holder.getView(com.meltenex.setting.R.id.tv);
                ImageView iv = holder.getView(com.meltenex.setting.R.id.iv);
                setSelectStyle(position, mNowPosition, iv, itemLayout, nameTv);

            }


        };
        mRv.setAdapter(mAdapter);
    }

    /**
     * Docks the window at the bottom at full width, with a height of 52% of the display height;
     * for a display 1920 pixels tall that is (int) 998.4 = 998 pixels.
     */
    @Override
    protected void setWindowLayout(Window window) {
        Point outSize = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(outSize);
        ViewGroup.LayoutParams attr = window.getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = (int) (outSize.y * 0.52d);
        // The cast holds because window.getAttributes() returns WindowManager.LayoutParams.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) attr;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = com.meltenex.setting.R.style.anim_popup_dir;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for the progress dialog and the layout manager, and is cleared
        // again in onDestroyView.
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the callback dropped here, a dialog whose view is recreated delivers no selection
        // until setCallback is called again.
        mActivity = null;
        mCallBack = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog reloads the list and resets the
        // selection to what mAlreadySelect implies; earlier taps are lost.
        initData();
    }

    /**
     * 请求设备号列表
     */
    private void initData() {
        showProgress();
        // Fetches the equipment for mId on the io scheduler and handles results on the main
        // thread; the response is mapped through ServerResponseFunc and errors are routed through
        // HttpResponseFunc.
        Disposable disposable = CustomerApi.getInstance()
                .getEquipmentList(mId)
                .map(new ServerResponseFunc<List<EquipmentResponse>>())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on subscription, before any result arrives, so a reload never shows
                        // old rows or an old selection.
                        mAdapterList.clear();
                        mSelectList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .subscribe(new Consumer<List<EquipmentResponse>>() {
                    @Override
                    public void accept(List<EquipmentResponse> list) throws Exception {
                        if (list != null && !list.isEmpty()) {
                            //处理一下已经选过的值
                            for (EquipmentResponse s1 : list) {
                                for (EquipmentResponse s2 : mAlreadySelect) {
                                    if (s1.getEquipmentId().equals(s2.getEquipmentId())) {
                                        mSelectList.add(s1);
                                    }
                                }
                            }
                            mAdapterList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A null or empty result leaves the list empty and only shows a toast.
                            ToastUtils.showToast("该仓库未有设备信息！");
                        }
                        // The progress dialog is closed on both the success and the error path.
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A toast appears only when the error carries a message.
                        if (throwable != null && throwable.getMessage() != null) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        dismissProgress();
                    }
                });
        getCd().add(disposable);
    }

    private void showProgress() {
        // The guard avoids a second show when initData runs again while a load is in progress; it
        // assumes initDialog has already created progressDialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must be set for the ensure button to deliver a selection; onDestroyView clears it.
     */
    public void setCallback(AddOutStockCallback<EquipmentResponse> callback) {
        this.mCallBack = callback;
    }
}
