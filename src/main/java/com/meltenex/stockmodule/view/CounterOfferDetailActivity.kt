/*
 * Shows the detail of one record, fetched by the id passed in through startActivity, and lets the
 * user confirm counts, download the signed receipt, save the delivery bill images to the gallery
 * and open the pallet deduction list. initView builds two adapters over lists the activity owns
 * and then asks the presenter for the detail. The presenter answers through refreshUi, which
 * refills those lists in place, sets texts and visibilities, and stores the model and receipt URL
 * that the click handlers read later. Count changes go through a dialog whose callback calls
 * recycleStockOut, and RxBus messages either close the screen with RESULT_OK or reload the detail.
 */
package com.meltenex.stockmodule.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.adapter.GridSpaceItemDecoration
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.TopImageCenterTextAndCenterHintMsg
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.stock_model.GetRecycleOutDetailResponseModel
import com.meltenex.basemodule.model.stock_model.RecycleConfirmLogModel
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.ScreenshotUtil
import com.meltenex.basemodule.utils.ShowImageUtils
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.view.PhotoPreview
import com.meltenex.stockmodule.R
import com.meltenex.stockmodule.contract.CounterOfferDetailContract
import com.meltenex.stockmodule.dialog.DFCounterOfferDetailHint
import com.meltenex.stockmodule.presenter.CounterOfferDetailPresenter
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.stockm_a_counter_offer_detail.*
import java.util.concurrent.TimeUnit

class CounterOfferDetailActivity : BaseActivity<CounterOfferDetailPresenter>(), CounterOfferDetailContract.View {

    companion object {
        /**
         * Launches with request code 1, so the calling fragment's onActivityResult gets RESULT_OK
         * when the success message closes this screen.
         */
        fun startActivity(fragment: Fragment, idStr: String, cardNumberStr: String) {
            val intent = Intent(fragment.context, CounterOfferDetailActivity::class.java)
            intent.putExtra("id", idStr)
            intent.putExtra("cardNumber", cardNumberStr)
            fragment.startActivityForResult(intent, 1)
        }
    }

    private var adapter: CommonAdapter<RecycleConfirmLogModel>? = null
    private var billListAdapter: CommonAdapter<String>? = null
    /**
     * Backing list of billListAdapter. refreshUi clears and refills this same instance, so the
     * adapter never needs to be rebuilt.
     */
    private var billList = ArrayList<String>()
    /**
     * Filled in convert as each bill cell is bound, and handed whole to PhotoPreview so a tapped
     * position indexes into it.
     */
    private var billListImageBeans = ArrayList<ImageBean>()
    /**
     * Filled asynchronously by the Glide listener in the order loads finish, not list order.
     * Saving to the gallery writes only the bitmaps that have arrived at click time.
     */
    internal var billListBitmap = ArrayList<Bitmap>()
    private var datas = ArrayList<RecycleConfirmLogModel>()
    /**
     * Holds a default instance until refreshUi runs, so a click before the detail loads reads the
     * default carrierOrderCode.
     */
    private var model = GetRecycleOutDetailResponseModel()

    /**
     * 运单id
     */
    private val idStr by lazy {
        // Lazy, so the extra is read on first use. A missing extra throws IllegalArgumentException
        // there instead of letting the screen load with no id.
        intent.getStringExtra("id") ?: throw IllegalArgumentException("还盘出库详情界面 未传递运单id")
    }

    /**
     * 车牌号
     */
    private val cardNumberStr by lazy {
        intent.getStringExtra("cardNumber") ?: throw IllegalArgumentException("还盘出库详情界面 未传递车牌号")
    }

    /**
     * Receipt URL from the latest refreshUi. An empty builder means there is no receipt, which the
     * receipt click checks before downloading.
     */
    private val urlSb = StringBuilder()

    override fun getContentView(): Int {
        return R.layout.stockm_a_counter_offer_detail
    }

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.let {
            toolbar.elevation = 0f
            // Reading cardNumberStr here triggers its lazy lookup, so a missing plate extra fails
            // as soon as the toolbar is configured.
            toolbar.title = cardNumberStr
        }
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        super.initEvent()
        // Each click stream keeps only the first click per second, so a double tap does not start
        // two downloads or open two dialogs.
        addDisposable(receipt_ll.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (urlSb.isEmpty()) {
                        ToastUtils.showToast("未有归还签收单数据！")
                        return@subscribe
                    }
                    // Passes the stored receipt URL and the waybill code from the last loaded
                    // model to the presenter.
                    mPresenter.processDownLoad(urlSb.toString(), model.carrierOrderCode)
                })
        addDisposable(ensure_ll.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //确认实出
                    showDFHint(false)
                })
        addDisposable(to_be_confirmed_change_number_tv.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Both change-count views pass true as isActual, while ensure_ll passes false,
                    // and the flag is forwarded unchanged to recycleStockOut.
                    showDFHint(true)
                })

        addDisposable(to_be_confirmed_change_number_iv.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showDFHint(true)
                })
        addDisposable(ll_saveToPhoto.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // requestEachCombined emits one Permission for both permissions. It is granted
                    // only if both are, shouldShowRequestPermissionRationale is set if any was
                    // denied without being blocked, and the else branch covers a blocked
                    // permission.
                    RxPermissions(mContext).requestEachCombined(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ).subscribe { permission: Permission ->
                        when {
                            permission.granted -> {
                                ScreenshotUtil.saveImageToPhoto(billListBitmap, mContext)
                            }
                            permission.shouldShowRequestPermissionRationale -> {
                                showMessage("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。")
                            }
                            else -> {
                                showMessage("需要访问你的读写权限，请在授权对话框中允许“读写手机存储”权限。")
                            }
                        }
                    }
                })

        addDisposable(ll_pallet_deduction.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Opens the deduction list for the waybill code of the most recently loaded
                    // model.
                    PalletDeductionListActivity.startActivity(
                            mContext,
                            model.carrierOrderCode)
                })

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is created before getRecycleOutDetail is called at the end of this method.
        mPresenter = CounterOfferDetailPresenter(this)
        adapter = object : CommonAdapter<RecycleConfirmLogModel>(mContext, R.layout.stockm_a_counter_item_record, datas) {
            override fun convert(holder: CustomViewHolder, model: RecycleConfirmLogModel, position: Int) {
                holder.getView<TextView>(R.id.tv_operator).text = if (model.operator.isNullOrEmpty()) "--" else model.operator
                holder.getView<TextView>(R.id.tv_operatorContactMobile).text = if (model.operatorContactMobile.isNullOrEmpty()) "--" else model.operatorContactMobile
                holder.getView<TextView>(R.id.tv_confirmCount).text = model.confirmCount

                var time = model.operationTime
                // Dashes become dots, so a value shaped like "yyyy-MM-dd HH:mm" becomes
                // "yyyy.MM.dd HH:mm" before it is split.
                time = when {
                    time.isEmpty() -> {
                        ""
                    }
                    else -> {
                        time.replace("-", ".")
                    }
                }

                // 日期与时间以空格分隔
                val arr = time.split(" ")
                // Splitting an empty string yields one empty element, so arr[0] always exists.
                // getOrElse gives "" when there is no time part, and any text after a second space
                // is dropped.
                val arr0 = arr[0]
                val arr1 = arr.getOrElse(1) { "" }

                holder.getView<TextView>(R.id.tv_operationTime_date).text = arr0
                holder.getView<TextView>(R.id.tv_operationTime_time).text = arr1
            }
        }
        rv_list.adapter = adapter

        // Clearing here keeps the image beans and bitmaps empty before the bill adapter binds its
        // first cell.
        billListImageBeans.clear()
        billListBitmap.clear()
        //配送单列表适配器
        billListAdapter = object : CommonAdapter<String>(this.mContext, R.layout.bill_picture_item, billList) {
            override fun convert(holder: CustomViewHolder, url: String, position: Int) {
                val imageBean = ImageBean(2)
                imageBean.netPath = url
                billListImageBeans.add(imageBean)
                //图片展示
                val picImg = holder.getView(R.id.iv_picture_evidence_img) as ImageView

                // A second, separate Glide load captures the Bitmap for saving, while
                // ShowImageUtils handles what the cell displays. The listeners return false so
                // Glide still finishes its normal handling.
                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                //你可以在这里拿到图片,这块图片就是resource
                                resource?.let { billListBitmap.add(it) }
                                return false
                            }
                        })
                        .submit()
                ShowImageUtils.showRoundImageWithMemoryCache(mContext, url, picImg, 4)
                // The preview opens at the tapped cell's position over billListImageBeans.
                picImg.setOnClickListener { v: View? ->
                    PhotoPreview.builder()
                            .setPhotos(billListImageBeans)
                            .setCurrentItem(position)
                            .start(context)
                }
            }
        }
        // Three columns; the decoration is added only when none is present, so running initView
        // again does not stack spacing.
        rv_billList.layoutManager = GridLayoutManager(this.mContext, 3)
        if (rv_billList.itemDecorationCount == 0) {
            rv_billList.addItemDecoration(GridSpaceItemDecoration(18,18,3))
        }
        // Nested scrolling is off so the grid moves with its scrolling parent instead of scrolling
        // on its own.
        rv_billList.isNestedScrollingEnabled = false
        rv_billList.adapter = billListAdapter

        // The request is sent after both adapters are attached, because refreshUi calls
        // notifyDataSetChanged on them.
        mPresenter.getRecycleOutDetail(idStr)
        initRxBus()
    }

    private fun initRxBus() {
        addDisposable(RxBus.getInstanceBus()
                .doSubscribe(TopImageCenterTextAndCenterHintMsg::class.java, {
                    // Only the COUNTER_OFFER_SUCCESS value closes the screen. Other values of the
                    // same message type are ignored.
                    if (it.`enum` == TopImageCenterTextAndCenterHintEnum.COUNTER_OFFER_SUCCESS) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }, {
                })
        )
        addDisposable(RxBus.getInstanceBus()
                .doSubscribe(InformMsg::class.java, {
                    // Reloads only when the message type is "114" and its data equals this
                    // screen's id, so messages for other records are ignored.
                    if ("114" == it.type && idStr == it.data) {
                        mPresenter.getRecycleOutDetail(idStr)
                        showMessage("归还成功!")
                    }
                }, {
                    Logger.e(it.toString())
                })
        )
    }

    private fun showDFHint(isActual: Boolean) {
        // A null detail model from the presenter means no detail is available yet, so no dialog is
        // shown and no stock-out request can be sent.
        if (mPresenter?.getDetailModel() == null) {
            ToastUtils.showToast("获取详情失败，请退出当前界面重试！")
            return
        }

        val dfCounterOfferDetailHint = DFCounterOfferDetailHint.newInstance("1000")
        // showNow commits the dialog synchronously. The callback is attached right after and calls
        // recycleStockOut with the entered number and the isActual flag.
        dfCounterOfferDetailHint.showNow(supportFragmentManager, "DFCounterOfferDetailHint")
        dfCounterOfferDetailHint.setCallback(object : DFCounterOfferDetailHint.Callback {
            override fun callback(numberStr: String) {
                mPresenter.recycleStockOut(idStr, numberStr, isActual)
            }

        })
    }

    @Suppress("NAME_SHADOWING")
    override fun refreshUi(t: GetRecycleOutDetailResponseModel) {
        // Stored so the receipt and deduction clicks use the newest waybill code.
        model = t
        datas.clear()
        val recycleConfirmLogList = t.recycleConfirmLogList
        // The log section appears only when the list is non-empty and customerOutState is "2".
        // datas is cleared first and still notified in the other case, so the list empties instead
        // of showing stale rows.
        if (recycleConfirmLogList != null && recycleConfirmLogList.isNotEmpty() &&
                t.customerOutState == "2"
        ) {
            datas.addAll(recycleConfirmLogList)
            ll_log.visibility = View.VISIBLE
        } else {
            ll_log.visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
        val deliveryBillList = t.deliveryBillList
        if (deliveryBillList != null && deliveryBillList.isNotEmpty() &&
                t.customerOutState == "2") {
            ll_billList.visibility = View.VISIBLE
        } else {
            ll_billList.visibility = View.GONE
        }
        // All three bill lists are cleared together, so image beans and bitmaps from the previous
        // URLs are not mixed with the new ones. The URLs are refilled whether or not the section
        // is visible.
        billList.clear()
        billListImageBeans.clear()
        billListBitmap.clear()
        billList.addAll(deliveryBillList)
        billListAdapter?.notifyDataSetChanged()

        // States "1", "2" and "3" show the model's hint text and colour. Any other value hides the
        // hint.
        when (t.customerOutState) {
            "1" -> {
                hint_ll.setNewVisibility(View.VISIBLE)
                hint_tv.text = t.hintStr
                hint_tv.setTextColor(t.hintColor)
            }
            "2" -> {
                hint_ll.setNewVisibility(View.VISIBLE)
                hint_tv.text = t.hintStr
                hint_tv.setTextColor(t.hintColor)
            }
            "3" -> {
                hint_ll.setNewVisibility(View.VISIBLE)
                hint_tv.text = t.hintStr
                hint_tv.setTextColor(t.hintColor)
            }
            else -> {
                hint_ll.setNewVisibility(View.GONE)
            }
        }

        // Reset on every refresh, so an earlier receipt URL is not downloaded when the new detail
        // has none.
        urlSb.clear()
        if (t.recycleSignBill.isNotEmpty()) {
            urlSb.append(
                    t.recycleSignBill
            )
        }

        // The model supplies a drawable resource id for the header background, along with the
        // status text and colour.
        top_ll.background = resources.getDrawable(t.customerOustStateBg)
        status_tv.text = t.customerOustStateStr
        status_tv.setTextColor(t.customerOustStateColor)

        waybill_number_tv.text = "运单号：" + t.carrierOrderCode
        // When visible is "2", the driver name and the origin address are passed through
        // StringUtils.getHideName. Otherwise they are shown as received.
        if ("2" == t.visible) {
            customer_tv.text = StringUtils.getHideName(t.driverName, 1, 0) + " - " + t.driverMobilePhone
            chu_address_tv.text = (StringUtils.getHideName(t.fromAddressName, 1, 1)).toString()
        } else {
            customer_tv.text = t.driverName + " - " + t.driverMobilePhone
            chu_address_tv.text = t.fromAddressName.toString()
        }

        chu_address_detail_tv.text = t.fromDetailAddressName.toString()
        gui_address_tv.text = t.toStockwarehouseName.toString()

        plan_count_tv.text = "计划归还数 : " + t.estimatedPickUpCount
        actual_count_tv.text = "实际归还数 : " + t.actualOutCount
        tray_type_tv.text = t.productShowName.toString()

        // Buttons are only hidden here and never made visible again, so once hidden they stay
        // hidden on later refreshes of this screen.
        if (t.isCancel) {
            receipt_ll.setNewVisibility(View.GONE)
        }
        if (!t.isToBeCounterOffer) {
            ensure_ll.setNewVisibility(View.GONE)
        }

        // The whole content view is made visible only once data has been bound.
        all_view.setNewVisibility(View.VISIBLE)
    }

    override fun gotoSuccess(`enum`: TopImageCenterTextAndCenterHintEnum) {
        // Opens the shared result screen for the given enum. This screen closes itself when the
        // RxBus subscription in initRxBus receives COUNTER_OFFER_SUCCESS.
        ARouterManagerUtils.gotoBMTopImageCenterTextAndCenterHintActivity(`enum`)
    }

}
