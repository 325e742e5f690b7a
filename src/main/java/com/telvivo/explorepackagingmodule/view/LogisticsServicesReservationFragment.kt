/*
 * Runs a logistics reservation form in which the sender address, the receiver address and the list
 * of entrusted goods are each picked on another screen and returned through onActivityResult. The
 * three pieces live in the two nullable address fields and in one goods list that is also the
 * backing list of the RecyclerView adapter, so that list is cleared and refilled in place and
 * never replaced. After every change, setEnsureBtCanEnable recomputes whether the submit button
 * may be pressed. Submitting hands all three to the presenter; showSuccess then posts a refresh
 * event and shows a popup whose confirm resets the form.
 */
package com.telvivo.explorepackagingmodule.view

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding2.view.RxView
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.constants.GoodUnitEnum
import com.meltenex.basemodule.dialog.OrderSuccessPopupWindow
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.model.explore_packing.DemandGoodsItemRequestModel
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.LogisticsServicesReservationContract
import com.telvivo.explorepackagingmodule.presenter.LogisticsServicesReservationPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.epm_f_logistics_services_reservation.*

import java.util.concurrent.TimeUnit

//物流预约
@Route(path = "/epm/LogisticsServicesReservationFragment")
class LogisticsServicesReservationFragment : BaseFragment<LogisticsServicesReservationPresenter>(), LogisticsServicesReservationContract.View {
    //发货信息
    private var mSendGoodInfoModel: LogisticsServicesReservationAddressInfoBean? = null

    //收货信息
    private var mReceiveGoodInfoModel: LogisticsServicesReservationAddressInfoBean? = null

    //委托货品信息
    private val mCommissionGoodInfoModelList = arrayListOf<DemandGoodsItemRequestModel>()

    /**
     * Returns the form to its empty state, both in the fields and on screen, so the next
     * reservation starts from nothing.
     */
    private fun initUi() {
        mSendGoodInfoModel = null
        mReceiveGoodInfoModel = null
        // The adapter holds this same list instance, so clearing it also empties the goods shown
        // once the adapter is notified below.
        mCommissionGoodInfoModelList.clear()
        mSendGoodAddressAndTimeG.setNewVisibility(View.GONE)
        mSendGoodNameTv.text = ""
        mSendGoodAddressTv.text = ""
        mSendGoodTimeTv.text = ""
        mReceiveGoodAddressAndTimeG.setNewVisibility(View.GONE)
        mReceiveGoodNameTv.text = ""
        mReceiveGoodAddressTv.text = ""
        mReceiveGoodTimeTv.text = ""
        mGoodsRv.setNewVisibility(View.GONE)
        mGoodsRv.adapter!!.notifyDataSetChanged()
        // All three inputs are now empty, so this always leaves the submit button disabled.
        setEnsureBtCanEnable()
    }

    private fun setEnsureBtCanEnable() {
        // Enabled only when both addresses are set and at least one goods item exists; an empty
        // goods list keeps submission off even with both addresses chosen.
        mEnsureTv.isEnabled =
            mSendGoodInfoModel != null && mReceiveGoodInfoModel != null && mCommissionGoodInfoModelList.isNotEmpty()
    }

    /**
     * Shows a centered modal popup over a dimmed root view; outside touches do not dismiss it.
     */
    private fun showSuccessPopupWindow() {
        OrderSuccessPopupWindow.create(mActivity,  object : OrderSuccessPopupWindow.OnSelectListener {
            override fun onConfirm() {
                // Confirming the success popup wipes the submitted data so the form can be reused.
                initUi()
            }
        }).setDimView(mActivity.rootView)
            .setFocusable(true)
            .setFocusAndOutsideEnable(false)
            .setOutsideTouchable(false)
            .setNeedReMeasureWH(true)
            .setDimValue(0.5f)
            .setBackgroundDimEnable(true) //弹窗背景是否变暗
            .apply()
            .showAtLocation(mActivity.rootView, Gravity.CENTER, 0, 0)
    }

    override fun initView(view: View?) {
        mPresenter = LogisticsServicesReservationPresenter(this)
        //委托货品
        mGoodsRv.adapter = object : BaseRecyclerViewAdapter<DemandGoodsItemRequestModel>(R.layout.epm_item_logistices_services_reservation_good,mCommissionGoodInfoModelList) {
            override fun convert(helper: BaseViewHolder, item: DemandGoodsItemRequestModel, position: Int) {
                // Each row shows the goods name and the goods number followed by the display value
                // that GoodUnitEnum maps goodsUnit to.
                helper.setText(R.id.mNameTv,item.goodsName)
                  .setText(R.id.mNumberTv,item.goodsNumber+GoodUnitEnum.valueOfEnum(item.goodsUnit).value)
            }
        }
    }

    override fun getLayoutId() = R.layout.epm_f_logistics_services_reservation

    /**
     * Each click stream uses throttleFirst with a one-second window, so a double tap opens one
     * screen or sends one submission, not two.
     */
    override fun initEvent() {
        //发货信息
        addDisposable(RxView.clicks(mSendGoodInfoCl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Passes type 1 with the sender bean first and the receiver bean second;
                // onActivityResult reads type 1 back as the sender result.
                ARouterManagerUtils.gotoEPMLogisticsServicesReservationAddressActivity(this@LogisticsServicesReservationFragment,1,mSendGoodInfoModel,mReceiveGoodInfoModel)
            })
        //收货信息
        addDisposable(RxView.clicks(mReceiveGoodInfoCl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Same screen with type 2 and the two beans swapped, so the address being edited
                // always comes first.
                ARouterManagerUtils.gotoEPMLogisticsServicesReservationAddressActivity(this@LogisticsServicesReservationFragment,2,mReceiveGoodInfoModel,mSendGoodInfoModel)
            })
        //委托货品信息
        addDisposable(RxView.clicks(mCommissionGoodInfoCl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The current goods list is passed so the goods screen can start from what was
                // already chosen.
                ARouterManagerUtils.gotoEPMLogisticsServicesReservationGoodsActivity(this@LogisticsServicesReservationFragment,mCommissionGoodInfoModelList)
            })

        //提交
        addDisposable(RxView.clicks(mEnsureTv)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The address fields are nullable, but the button that triggers this is enabled
                // only when all three inputs are present.
                mPresenter.net(mSendGoodInfoModel,mReceiveGoodInfoModel,mCommissionGoodInfoModelList)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving the form unchanged.
        when ((Activity.RESULT_OK == resultCode)) {
            true -> {
                when (requestCode) {
                    40002 -> {
                        // A missing data intent or missing "type" extra both fall back to 1, so
                        // such a result is treated as a sender address.
                        val type = data?.run {
                          this.getIntExtra("type",1)
                        }?:1
                        data?.run {
                            // A result without a "bean" extra changes nothing and skips the button
                            // update.
                            this.getParcelableExtra<LogisticsServicesReservationAddressInfoBean>("bean")?.let {
                                // A type other than 1 or 2 stores nothing, though the button state
                                // is still recomputed.
                                when(type)
                                {
                                    1 ->{
                                        //发货
                                        mSendGoodInfoModel = it
                                        mSendGoodAddressAndTimeG.setNewVisibility(View.VISIBLE)
                                        // Name and mobile are joined by two spaces.
                                        mSendGoodNameTv.text = "${mSendGoodInfoModel!!.contactName}  ${mSendGoodInfoModel!!.contactMobile}"
                                        // Province, city and area are space separated, while the
                                        // detail address is appended to the area with no space
                                        // between them.
                                        mSendGoodAddressTv.text = "${mSendGoodInfoModel!!.provinceName} ${mSendGoodInfoModel!!.cityName} ${mSendGoodInfoModel!!.areaName}${mSendGoodInfoModel!!.detailAddress}"
                                        // Prefixed with a label for the expected pickup time.
                                        mSendGoodTimeTv.text = "期望提货时间：${mSendGoodInfoModel!!.expectGoodsTime}"
                                    }
                                    2 -> {
                                        //收货
                                        mReceiveGoodInfoModel = it
                                        mReceiveGoodAddressAndTimeG.setNewVisibility(View.VISIBLE)
                                        mReceiveGoodNameTv.text = "${mReceiveGoodInfoModel!!.contactName}  ${mReceiveGoodInfoModel!!.contactMobile}"
                                        mReceiveGoodAddressTv.text = "${mReceiveGoodInfoModel!!.provinceName} ${mReceiveGoodInfoModel!!.cityName} ${mReceiveGoodInfoModel!!.areaName}${mReceiveGoodInfoModel!!.detailAddress}"
                                        // Same layout as the sender block, with a label for the
                                        // expected unloading time.
                                        mReceiveGoodTimeTv.text = "期望卸货时间：${mReceiveGoodInfoModel!!.expectGoodsTime}"
                                    }
                                }
                                setEnsureBtCanEnable()
                            }
                        }
                    }
                    40003 -> {
                        data!!.run {
                            // Without a "list" extra the current goods stay as they were, yet the
                            // list is still shown and refreshed below.
                            if(this.hasExtra("list")) {
                                // If the extra exists but yields null, the return skips showing
                                // the list and updating the button.
                                this.getParcelableArrayListExtra<DemandGoodsItemRequestModel>("list")?.let {
                                    // Replaced in place so the adapter, which shares this list,
                                    // sees the new goods after notifyDataSetChanged.
                                    mCommissionGoodInfoModelList.clear()
                                    mCommissionGoodInfoModelList.addAll(it)
                                }?:return
                            }
                        }
                        mGoodsRv.setNewVisibility(View.VISIBLE)
                        mGoodsRv.adapter!!.notifyDataSetChanged()
                        setEnsureBtCanEnable()
                    }

                }
            }
            else -> {}
        }
    }


    override fun showSuccess() {
        // Posts a message keyed by a string on RxBus so that any subscriber listening for that key
        // can refresh its records.
        RxBus.getInstanceBus().post(InformMsg<Any>("refreshLogisticsRecordListFragment"))
        // The form keeps its data until the popup is confirmed, which calls initUi.
        showSuccessPopupWindow()
    }

    override fun onDestroyView() {
        // Only defers to the base class teardown.
        super.onDestroyView()
    }

}
