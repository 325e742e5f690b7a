/*
 * Bottom-sheet dialog fragment that lists receiving addresses from InventoryApi, leaving out the
 * address whose id is passed in, and filters them through a search box. Text edits go into a
 * PublishSubject, are debounced and de-duplicated, and then each starts a new load. onStart loads
 * with an empty keyword. Tapping a row dismisses the dialog and hands that row to the Callback.
 * The network, search and row-click subscriptions all live in one CompositeDisposable that is
 * cleared on detach.
 */
package com.meltenex.inventorymodule.dialog;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.dialog.DFBase;
import com.meltenex.basemodule.dialog.TankerProgressDialog;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.model.inventory_model.GetReceivingAddressByCompanyIdModel;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.inventorymodule.R;
import com.meltenex.inventorymodule.api.InventoryApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DFReceiveGoodAddress extends DFBase {

    private RecyclerView mRv;

    private CommonAdapter<GetReceivingAddressByCompanyIdModel> mAdapter;
    /**
     * Backing list shared with the adapter; it is always changed in place, so the adapter created
     * in initRv sees every update after notifyDataSetChanged.
     */
    private List<GetReceivingAddressByCompanyIdModel> mItemList;
    /**
     * Holds the load, search and per-row click subscriptions; onDetach clears it so no callback
     * reaches a detached fragment.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private ImageView mCloseIv;
    private TankerProgressDialog mProgressDialog;
    private Callback mCallback;
    /**
     * Id of the address to drop from every loaded result.
     */
    private String mId;
    private EditText etSearchAddress;
    /**
     * Receives the full search text on each edit; initEvent subscribes to it.
     */
    private PublishSubject<String> searchSubject;

    /**
     * The subject and list are created here, so they exist before initViews wires the text watcher
     * and the adapter.
     */
    public DFReceiveGoodAddress() {
        searchSubject=PublishSubject.create();
        mItemList = new ArrayList<GetReceivingAddressByCompanyIdModel>();
    }

    /**
     * The id is stored under "id", the key that initBundle insists on.
     */
    public static DFReceiveGoodAddress newInstance(String id) {
        Bundle args = new Bundle();
        DFReceiveGoodAddress fragment = new DFReceiveGoodAddress();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int createView() {
        // Arguments are read before the layout is returned, so a missing bundle or key fails at
        // view creation.
        initBundle();
        return R.layout.im_df_receive_good_address;
    }

    private void initBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("DFTransferOutWarehouse 界面未传递arguments");
        }
        if (!arguments.containsKey("id")) {
            throw new IllegalArgumentException("DFTransferOutWarehouse 界面未传递arguments 的key id");
        }
        // The key was checked above, so the "" default applies only when the stored value is null.
        mId = arguments.getString("id", "");
    }

    @Override
    protected void initViews(View view) {
        // Must run before any load, because showProgress calls the dialog without a null check.
        initProgressDialog(view);
        mCloseIv = view.findViewById(R.id.close_iv);
        mRv = view.findViewById(R.id.rv);
        etSearchAddress = view.findViewById(R.id.etSearchAddress);
        initEvent();
        initRv(view);
    }

    @Override
    protected void setWindowLayout(Window window) {
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Sheet height is 85% of the display height, e.g. 2000 px gives (int) 1700.0 = 1700 px.
        params.height = (int) (point.y * 0.85);
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.anim_bottom_top_250;
        window.setAttributes(params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the callback stops a late row click from calling into a caller that has gone.
        mCallback = null;
        mDisposables.clear();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads with an empty keyword, whatever text is in the search box.
        initData("");
    }

    private void initData(String searchWord) {
        showProgress();
        // The request is made on the io scheduler. ServerResponseFunc unwraps the response into a
        // list, and HttpResponseFunc turns failures into the error path handled below.
        Disposable netDisposable = InventoryApi.getInstance()
                .getTransferOutAddress(searchWord)
                .map(new ServerResponseFunc<List<GetReceivingAddressByCompanyIdModel>>())
                .onErrorResumeNext(new HttpResponseFunc<List<GetReceivingAddressByCompanyIdModel>>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Empties the rows as the load starts, so old results do not stay visible
                        // while the new ones are fetched.
                        mItemList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Function<List<GetReceivingAddressByCompanyIdModel>, List<GetReceivingAddressByCompanyIdModel>>() {
                    @Override
                    public List<GetReceivingAddressByCompanyIdModel> apply(List<GetReceivingAddressByCompanyIdModel> models) throws Exception {
                        List<GetReceivingAddressByCompanyIdModel> newModel = new ArrayList<>();
                       for (GetReceivingAddressByCompanyIdModel m: models) {
                           // Skips the excluded address. For example, ids A, B and C with mId B
                           // leave A and C.
                           if (m.getId().equals(mId)){
                               continue;
                           }
                           newModel.add(m);
                       }
                        return newModel;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GetReceivingAddressByCompanyIdModel>>() {
                    @Override
                    public void accept(List<GetReceivingAddressByCompanyIdModel> models) throws Exception {
                        // Replaces the contents rather than the list object, because the adapter
                        // keeps a reference to mItemList.
                        mItemList.clear();
                        mItemList.addAll(models);
                        mAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A toast appears only when there is a message, but the list is always
                        // emptied and the progress dialog is always dismissed, so a failed load
                        // leaves an empty list.
                        if (throwable != null && throwable.getMessage() != null) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ExceptionEngine.ResponseThrowable e = (ExceptionEngine.ResponseThrowable) throwable;
                                ToastUtils.showToast(e.getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        mItemList.clear();
                        mAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
        mDisposables.add(netDisposable);

    }

    private void initEvent() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        etSearchAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emits the whole current text on every edit, not only the changed part.
                searchSubject.onNext(s.toString());

            }
        });
        mDisposables.add(searchSubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String searchKey) throws Exception {
                        // Passes the key through unchanged.
                        return Observable.just(searchKey);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        initData(s);
                    }
                }));
    }

    private void initRv(View view) {
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        // The adapter is bound to mItemList, so initData only needs to change that list and
        // notify.
        mAdapter = new CommonAdapter<GetReceivingAddressByCompanyIdModel>(view.getContext(), R.layout.im_item_receive_good_address, mItemList) {
            @Override
            public void convert(CustomViewHolder holder, GetReceivingAddressByCompanyIdModel model, int position) {
                TextView name1TV = (TextView) holder.getView(R.id.name1_tv);
                TextView name2TV = (TextView) holder.getView(R.id.name2_tv);
                // When visible is "2", the name is passed through StringUtils.getHideName with 1
                // and 1, and the second line shows province, city and area. Otherwise the full
                // name is shown with city, area and detail address.
                if("2".equals(model.getVisible())){
                    name1TV.setText(StringUtils.getHideName(model.getAddressName(),1,1));
                    name2TV.setText(model.getProvinceName() + " " +  model.getCityName() + " " +  model.getAreaName());
                }else {
                    name1TV.setText(model.getAddressName());
                    name2TV.setText(model.getCityName() + " " +  model.getAreaName() + " " + model.getDetailAddress());
                }
                // A subscription is added each time a row is bound and kept until onDetach.
                // throttleFirst lets only the first tap in any one-second window through.
                mDisposables.add(RxView.clicks(holder.itemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                dismiss();
                                // The callback is read at tap time, so a callback set after show
                                // still receives the row.
                                if (mCallback != null) {
                                    mCallback.click(model);
                                }
                            }
                        }));

            }
        };
        mRv.setAdapter(mAdapter);
    }


    private void showProgress() {
        // Guards against showing twice when loads overlap.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }


    //取消调度等待
    public void dismissProgress() {
        // Null-checked so it can be called before initProgressDialog has run.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void initProgressDialog(View view) {
        mProgressDialog = new TankerProgressDialog(view.getContext(), R.style.CustomDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setText("加载中···");
    }

    /**
     * May be called after show, because the field is only read when a row is tapped.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void click(GetReceivingAddressByCompanyIdModel model);
    }
}
