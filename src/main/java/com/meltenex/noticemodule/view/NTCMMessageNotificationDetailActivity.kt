/*
 * Shows the detail screen for one notice message, whose id and kind arrive as intent extras.
 * initView creates the presenter and asks it for the message detail, and the contract callback
 * refreshUi then picks one of two layouts by kind. System, bill and write-off notices show a
 * title, an HTML body in a WebView and the push time. Every other kind shows a colored hint, the
 * address, the product and a list of items. For C-role users a button leads through a confirmation
 * dialog to the recovery screen, and a RESULT_OK result with request code 40005 or 40006 closes
 * this screen.
 */
package com.meltenex.noticemodule.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum
import com.meltenex.basemodule.dialog.DFTopTextCentreEnsureBottomClose
import com.meltenex.basemodule.model.notice_model.CustomerMessageDetailResponseModel
import com.meltenex.basemodule.model.notice_model.CustomerMessageItemModel
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.UserManagerUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.noticemodule.R
import com.meltenex.noticemodule.contract.NTCMMessageNotificationDetailContract
import com.meltenex.noticemodule.presenter.NTCMMessageNotificationDetailPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.ntcm_a_message_notification_detail.*

@Route(path = "/ntcm/NMMessageNotificationDetailActivity")
class NTCMMessageNotificationDetailActivity : BaseActivity<NTCMMessageNotificationDetailPresenter>(),
    NTCMMessageNotificationDetailContract.View {

    // Read lazily on first use in initView, so a missing "messageId" extra throws
    // IllegalStateException instead of requesting a detail with no id.
    private val mMessageId: String by lazy {
        intent.getStringExtra("messageId") ?: throw IllegalStateException("未调用arouter的方法初始化")
    }

    // An absent "typeEnum" extra falls back to MATURITY, which leads to the item-list layout with
    // orange styling and remaining-days wording.
    private val mTypeEnum: NTCMMessageNotificationTypeEnum by lazy {
        intent.getSerializableExtra("typeEnum") as NTCMMessageNotificationTypeEnum?
            ?: NTCMMessageNotificationTypeEnum.MATURITY
    }

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.apply {
            // The toolbar title is the enum's value text, so it follows the message kind.
            setTitle(mTypeEnum.value)
            setElevation(0f)
        }
    }

    override fun getContentView(): Int {
        return R.layout.ntcm_a_message_notification_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is assigned before the request because initDetail later calls
        // mPresenter.getCount.
        mPresenter = NTCMMessageNotificationDetailPresenter(this)
        mPresenter.getMessageDetail(mMessageId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and only the two listed request codes finish
        // the screen.
        if (Activity.RESULT_OK != resultCode) return
        if (40005 == requestCode
            || 40006 == requestCode
        ) {
            finish()
        }
    }

    override fun refreshUi(t: CustomerMessageDetailResponseModel) {
        // Only these three kinds use the HTML layout; any other kind, including the MATURITY
        // default, goes to initDetail.
        if (NTCMMessageNotificationTypeEnum.SYSTEM == mTypeEnum
            || NTCMMessageNotificationTypeEnum.BILL == mTypeEnum
            || NTCMMessageNotificationTypeEnum.WRITEOFF == mTypeEnum
        ) {
            initSystem(t)
        } else {
            initDetail(t)
        }
    }

    private fun initDetail(data: CustomerMessageDetailResponseModel) {
        data_detail_ll.setNewVisibility(View.VISIBLE)

        // MATURITY uses orange for the background, icon and text; every other kind uses red.
        val colorHint = if (NTCMMessageNotificationTypeEnum.MATURITY == mTypeEnum) {
            Color.parseColor("#FFF7EE")
        } else {
            Color.parseColor("#FFEDE7")
        }
        hint_ll.setBackgroundColor(colorHint)
        val imgRes = if (NTCMMessageNotificationTypeEnum.MATURITY == mTypeEnum) {
            R.drawable.ic_circle_warning_orange
        } else {
            R.drawable.ic_circle_warning_red
        }
        hint_iv.setImageResource(imgRes)
        val colorHintTv = if (NTCMMessageNotificationTypeEnum.MATURITY == mTypeEnum) {
            Color.parseColor("#F9871B")
        } else {
            Color.parseColor("#FF4E16")
        }
        hint_tv.setTextColor(colorHintTv)
        // Keeps the product name only up to its first space: "X Y" gives "X", and a name with no
        // space is kept whole.
        val trayType = data.productName.split(" ")[0]
        // The count comes from the presenter; MATURITY warns that trays are about to expire, and
        // the other kinds say that overdue fees already apply.
        val hint = if (NTCMMessageNotificationTypeEnum.MATURITY == mTypeEnum) {
            "${mPresenter.getCount(data)}块${trayType}即将到期，请及时归还，超期将产生逾期费用。"
        } else {
            "${mPresenter.getCount(data)}块${trayType}已经逾期，请及时归还，逾期未归还的已产生逾期费用，请及时联系平台客服了解详情！"
        }
        hint_tv.text = hint
        address_tv.text = data.customerAddressName
        tray_type_tv.text = data.productName
        val dayStr = if (NTCMMessageNotificationTypeEnum.MATURITY == mTypeEnum) {
            "剩余免费使用天数"
        } else {
            "超期天数"
        }
        day_str_tv.text = dayStr
        initRv(data)
        initDetailEvent(data)
        // The button is hidden for users who are not C role, and clickEnsure checks the role again
        // before navigating.
        goto_tray_tv.visibility = if (UserManagerUtils.isCRole()) View.VISIBLE else View.GONE
    }

    private fun initDetailEvent(data: CustomerMessageDetailResponseModel) {
        // throttleFirst lets through only the first tap in each one-second window, so a burst of
        // taps opens one dialog.
        addDisposable(goto_tray_tv.clicks().throttleFirst(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val dialog = DFTopTextCentreEnsureBottomClose.newInstance(
                    "我们将在7~15天内到仓库回收，请确保当时可提足量托盘"
                    , "继续提交"
                )
                dialog.show(supportFragmentManager, "DFTopTextCentreEnsureBottomClose")
                dialog
                    .setCallback(object : DFTopTextCentreEnsureBottomClose.Callback {
                        override fun clickEnsure() {
                            if (UserManagerUtils.isCRole()) {
                                // Passes the stock id from this detail and the fixed value "-1" to
                                // the recovery screen.
                                ARouterManagerUtils.gotoMAMApplyRecoveryActivityForResult(
                                    this@NTCMMessageNotificationDetailActivity,
                                    data.customerStockId,
                                    "-1"
                                )
                            }
                        }

                        // Closing the dialog leaves this screen unchanged.
                        override fun clickClose() {
                        }
                    })
            })
    }

    // Builds one row per entry in messageItem.
    private fun initRv(data: CustomerMessageDetailResponseModel) {
        data_detail_rv.adapter = object : BaseRecyclerViewAdapter<CustomerMessageItemModel>(
            R.layout.ntcm_item_message_notification_detail_data,
            data.messageItem
        ) {
            // Each row shows the order code with a label, the arrive time with "-" turned into "."
            // ("a-b" becomes "a.b"), the count formatted with a pattern that groups thousands and
            // keeps up to three decimals, and the days with a suffix.
            override fun convert(
                holder: BaseViewHolder,
                t: CustomerMessageItemModel,
                position: Int
            ) {
                (holder.getView(R.id.order_number_tv) as TextView).text = "运单号：${t.orderCode}"
                (holder.getView(R.id.time_tv) as TextView).text = t.arriveTime.replace("-", ".")
                (holder.getView(R.id.money_tv) as TextView).text = formatNumber(t.count, "#,##0.###")
                (holder.getView(R.id.day_tv) as TextView).text = "${t.days}天"
            }
        }
    }

    private fun initSystem(data: CustomerMessageDetailResponseModel) {
        system_ll.setNewVisibility(View.VISIBLE)
        title_tv.text = data.title
        // The message content goes into the page as HTML markup, and the style caps images at the
        // page width with automatic height so wide pictures fit the screen.
        val html: String = """
        <!DOCTYPE html>
        <html lang="zh">
        <head>
        <meta charset="UTF-8">
        <meta name="viewport" content="width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no" />
        <meta http-equiv="X-UA-Compatible" content="ie=edge">
        <style type="text/css">
        img {
              max-width: 100%;
              height: auto!important;
        }
        </style>
        </head>
        <body>
        <div id="content">${data.content}</div>
        </body>
        </html>
        """
        // No base URL or history URL is given, and the page is decoded as UTF-8.
        content_wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        // Turns "/" in the push time into ".", to match the dotted dates in the item rows.
        time_tv.text = data.pushTime.replace("/", ".")
    }
}
