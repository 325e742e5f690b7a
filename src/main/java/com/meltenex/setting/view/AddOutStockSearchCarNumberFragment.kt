/*
 * Offers live vehicle suggestions for adding an outbound stock entry. Search text arrives as
 * SearchMsg events on RxBus, and getItemList clears the current list and pushes any non-empty text
 * into a PublishSubject. The pipeline built in initRxJava turns each text into a
 * searchYuHongStockOutListByVehicle request and keeps only the newest one. It then refills mList,
 * posts which no-data state to show, and refreshes the adapter. Tapping an item posts a
 * SearchResultMsg with the chosen record and finishes the host activity.
 */
package com.meltenex.setting.view

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.constants.SearchTypeEnum
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.NoDataFragmentMs
import com.meltenex.basemodule.event.msg.SearchMsg
import com.meltenex.basemodule.event.msg.SearchResultMsg
import com.meltenex.basemodule.http.func.HttpResponseFunc
import com.meltenex.basemodule.http.func.ServerResponseFunc
import com.meltenex.basemodule.model.SearchRequestParameterModel
import com.meltenex.basemodule.model.SearchYuHongStockOutListByVehicleModel
import com.meltenex.setting.R
import com.meltenex.setting.api.CustomerApi
import android.widget.Toast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.cm_f_add_out_stock_search_car_number.*

/**
 * 联想车牌号
 */
@Route(path = "/cm/AddOutStockSearchCarNumberFragment")
class AddOutStockSearchCarNumberFragment : BaseFragment<BasePresenter>(){
    // Backing list shared with the adapter. It is mutated in place and followed by
    // notifyDataSetChanged rather than being replaced.
    private val mList = mutableListOf<SearchYuHongStockOutListByVehicleModel>()
    // Each non-empty search string emitted here starts a request in the initRxJava pipeline.
    private val mPs = PublishSubject.create<String>()
    private val mCd = CompositeDisposable()
    private val mSearchSb = StringBuilder()
    // Resolved only on first access. If the arguments lack the key, that access throws
    // IllegalArgumentException.
    private val mSearchRequestParameterModel: SearchRequestParameterModel by lazy {
        arguments?.getParcelable<SearchRequestParameterModel>("searchRequestParameterModel") ?: throw IllegalArgumentException("DriverNameAndPhoneFragment未传递参数mSearchRequestParameterModel")
    }
    /**
     * 搜索车辆
     * @param value String?
     */
    private fun getItemList(value: String?) {
        mSearchSb.clear()
        mList.clear()
        // A null or empty query empties the list on screen without issuing a request.
        if (value.isNullOrEmpty()) {
            rv.adapter?.notifyDataSetChanged()
            return
        } else {
            mSearchSb.append(value)
            mPs.onNext(value)
        }
    }
    private fun initBus(){
        // Registered through addDisposable, so it is tracked separately from mCd.
        addDisposable(RxBus.getInstanceBus().doSubscribe(SearchMsg::class.java, {
            getItemList(it.value)
        }, { throwable ->
            Logger.e("123===", "搜索车牌号：${throwable.message}")
        }))
    }
    private fun initRv(){
        // The adapter holds mList itself, so changes made in the pipeline appear after
        // notifyDataSetChanged.
        val mAdapter = object : BaseRecyclerViewAdapter<SearchYuHongStockOutListByVehicleModel>(R.layout.cm_item_add_out_stock_search_car_number, mList, NoDataTypeEnum.NULL){
            override fun convert(holder: BaseViewHolder, item: SearchYuHongStockOutListByVehicleModel, position: Int) {
                // A record with code "D01" and vehicle "X" shows as D01（X）, using full-width
                // parentheses.
                holder.setText(R.id.name_tv, "${item.tmsDeliveryCode}（${item.vehicle}）")
            }
        }
        mAdapter.onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener<SearchYuHongStockOutListByVehicleModel>{
            override fun onItemClick(data: SearchYuHongStockOutListByVehicleModel?, position: Int) {
                // If the fragment is no longer attached, the click is ignored and nothing is
                // posted.
                val activity = activity ?: return
                RxBus.getInstanceBus().post(SearchResultMsg(data, SearchTypeEnum.ADD_OUT_STOCK_SEARCH_CAR_NUMBER))
                activity.finish()
            }
        }
        this.rv.adapter = mAdapter
    }
    private fun initRxJava() {
        mCd.add(mPs
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .switchMap { t ->
                    CustomerApi.getInstance().searchYuHongStockOutListByVehicle(t)
                            .map(ServerResponseFunc())
                            .onErrorResumeNext(HttpResponseFunc())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { throwable ->
                                Logger.e("123===", "搜索车牌号：${throwable.message}")
                                // Runs on the main thread because of the observeOn above. Once the
                                // fragment is detached, context is null and no toast is shown.
                                context?.let { Toast.makeText(it, "搜索车牌号失败", Toast.LENGTH_SHORT).show() }
                            }
                            .onErrorResumeNext(Observable.empty())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    mList.clear()
                    // A null or empty result posts NO_DATA. Otherwise NULL is posted, the same
                    // type the adapter was built with.
                    if (data.isNullOrEmpty()){
                        RxBus.getInstanceBus().post(NoDataFragmentMs(NoDataTypeEnum.NO_DATA))
                    } else {
                        mList.addAll(data)
                        RxBus.getInstanceBus().post(NoDataFragmentMs(NoDataTypeEnum.NULL))
                    }
                    rv.adapter?.notifyDataSetChanged()
                }, {
                })
        )
    }
    override fun getLayoutId(): Int = R.layout.cm_f_add_out_stock_search_car_number

    // The bus subscription starts before initRv. Adapter access elsewhere uses ?., so an early
    // event arriving before the adapter is set does not fail.
    override fun initView(contentView: View?) {
        initBus()
        initRv()
        initRxJava()
    }

    override fun onDetach() {
        super.onDetach()
        // clear disposes the search subscription but leaves mCd usable, so a later initRxJava call
        // can add a new one.
        mCd.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
