/*
 * Shows one category of notification messages, passed in the intent as "type", as a list with
 * pull-to-refresh and paging. The presenter owns itemList and loads pages through
 * refreshData(isLoadMore, type). It reports back through adapterNotifyData, finishLoad and
 * setEnableLoadMore, which this activity applies to the adapter and the srl layout. Each row is
 * either a time header or a message card, chosen by the item's isTitle flag; a card's icon, text
 * and click target depend on the category. initView must create the presenter before initRv,
 * because the adapter takes mPresenter.itemList when it is built.
 */
package com.meltenex.noticemodule.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.newadapter.MultiTypeSupport
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.DeviceEnum
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum
import com.meltenex.basemodule.model.notice_model.CustomerMessageListResponseModel
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.UserManagerUtils
import com.meltenex.basemodule.utils.kotlin.dp2px
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.noticemodule.R
import com.meltenex.noticemodule.contract.NTCMMessageNotificationContract
import com.meltenex.noticemodule.presenter.NTCMMessageNotificationPresenter
import kotlinx.android.synthetic.main.ntcm_a_message_notification.*

class NTCMMessageNotificationItemActivity : BaseActivity<NTCMMessageNotificationPresenter>(),
    NTCMMessageNotificationContract.View {
    /**
     * 消息类型
     */
    private val mTypeEnum: NTCMMessageNotificationTypeEnum by lazy {
        // Falls back to MATURITY when the extra is missing or of another type, so the rest of the
        // class never handles a null category.
        intent.getSerializableExtra("type") as? NTCMMessageNotificationTypeEnum
            ?: NTCMMessageNotificationTypeEnum.MATURITY
    }

    /**
     * 初始化RV
     */
    private fun initRv() {
        // Load-more stays off while the list does not fill the screen, and the content ignores
        // touches during refresh or load, so rows cannot be clicked while itemList is being
        // replaced.
        srl.setEnableLoadMoreWhenContentNotFull(false)
        srl.setDisableContentWhenLoading(true)
        srl.setDisableContentWhenRefresh(true)

        // false asks the presenter for a fresh first page; the load-more listener below passes
        // true to append the next page.
        srl.setOnRefreshListener { mPresenter?.refreshData(false, mTypeEnum) }
        srl.setOnLoadMoreListener { mPresenter?.refreshData(true, mTypeEnum) }

        // The adapter shares the presenter's itemList, so the presenter's changes to that list
        // appear only after adapterNotifyData sends a notify call.
        rv.adapter =
            object : BaseRecyclerViewAdapter<CustomerMessageListResponseModel>(object :
                MultiTypeSupport<CustomerMessageListResponseModel>() {
                // The layout id doubles as the view type; isTitle is read from the presenter's
                // list by position, not from t.
                override fun getLayoutId(t: CustomerMessageListResponseModel?, position: Int): Int {
                    return when (mPresenter.itemList[position].isTitle) {
                        true -> R.layout.ntcm_item_message_notification_time
                        else -> R.layout.ntcm_item_message_notification_content
                    }
                }
            }, itemList = mPresenter.itemList) {
                // Partial bind that updates only the read dot, matching the
                // notifyItemChanged(position, 0) issued on click, so the rest of the card is not
                // bound again.
                override fun convert(
                    holder: BaseViewHolder,
                    t: CustomerMessageListResponseModel,
                    payloads: MutableList<Any>
                ) {
                    // isRead "1" means read; INVISIBLE rather than GONE keeps the dot's space, so
                    // the text does not shift when a message becomes read.
                    holder.getView<View>(R.id.is_read_v)
                        .setNewVisibility(if ("1" == t.isRead) View.INVISIBLE else View.VISIBLE)
                }

                override fun convert(
                    holder: BaseViewHolder,
                    t: CustomerMessageListResponseModel,
                    position: Int
                ) {
                    // Dispatches on the layout id from getLayoutId; any other type leaves the
                    // holder untouched.
                    when (getItemViewType(position)) {
                        R.layout.ntcm_item_message_notification_time -> initTimeView(
                            holder,
                            t,
                            position
                        )
                        R.layout.ntcm_item_message_notification_content -> initContentView(
                            holder,
                            t,
                            position
                        )
                    }
                }

                /**
                 * 内容view的处理
                 */
                private fun initContentView(
                    holder: BaseViewHolder,
                    model: CustomerMessageListResponseModel,
                    position: Int
                ) {
                    // A card gets a 12dp top gap only when the row above is also a card, so a card
                    // directly under a time header sits flush against it.
                    if (getItemViewType(position - 1) == R.layout.ntcm_item_message_notification_content) {
                        val p = holder.itemView.layoutParams as RecyclerView.LayoutParams
                        p.setMargins(0, 12.dp2px(), 0, 0)
                        holder.itemView.layoutParams = p
                    } else {
                        // The margin is reset explicitly because holders are recycled; without
                        // this, a card could keep a 12dp gap it no longer needs.
                        val p = holder.itemView.layoutParams as RecyclerView.LayoutParams
                        p.setMargins(0, 0, 0, 0)
                        holder.itemView.layoutParams = p
                    }

                    // This when is used as a value and has no else, so a new category in the enum
                    // needs its own icon branch here.
                    holder.getView<ImageView>(R.id.type_ic).glideIntoAsBitmapPath(
                        when (mTypeEnum) {
                            NTCMMessageNotificationTypeEnum.MATURITY -> R.drawable.icon_notice_become_big
                            NTCMMessageNotificationTypeEnum.OVERDUE -> R.drawable.icon_notice_overdue_big
                            NTCMMessageNotificationTypeEnum.SYSTEM -> R.drawable.icon_notice_system_big
                            NTCMMessageNotificationTypeEnum.BILL -> R.drawable.icon_notice_bill_big
                            NTCMMessageNotificationTypeEnum.WRITEOFF -> R.drawable.icon_notice_writeoff_big
                        }
                    )
                    with(holder.getView<View>(R.id.is_read_v)) {
                        this.setNewVisibility(
                            if ("1" == model.isRead) View.INVISIBLE else View.VISIBLE
                        )
                    }

                    //解决不同类型，展示不同内容
                    holder.getView<TextView>(R.id.title_tv).text =
                        mTypeEnum.let { it ->
                            if (it == NTCMMessageNotificationTypeEnum.SYSTEM ||
                                it == NTCMMessageNotificationTypeEnum.BILL ||
                                it == NTCMMessageNotificationTypeEnum.WRITEOFF
                            ) model.title
                            else model.customerAddressName
                        }

                    // SYSTEM and BILL cards hide the product name, the divider v and the content.
                    // mTypeEnum is fixed for the activity, so every card takes the same branch and
                    // recycled holders never need those views shown again.
                    when (mTypeEnum) {
                        NTCMMessageNotificationTypeEnum.SYSTEM,
                        NTCMMessageNotificationTypeEnum.BILL -> {
                            holder.getView<View>(R.id.tray_type_tv)
                                .setNewVisibility(View.GONE)
                            holder.getView<View>(R.id.v)
                                .setNewVisibility(View.GONE)
                            holder.getView<View>(R.id.content_tv)
                                .setNewVisibility(View.GONE)
                        }
                        else -> {
                            holder.getView<TextView>(R.id.tray_type_tv).apply {
                                setNewVisibility(View.VISIBLE)
                                text = model.productName
                            }
                        }
                    }

                    // For every category except SYSTEM and BILL, the first bracketed number in the
                    // content is colored orange, brackets included. For example, in "due 【12.5】
                    // and 【3】" only 【12.5】 is colored, because find is called once. "【abc】" and
                    // "【.5】" do not match and stay plain.
                    if (NTCMMessageNotificationTypeEnum.SYSTEM != mTypeEnum &&
                        NTCMMessageNotificationTypeEnum.BILL != mTypeEnum
                    ) {
                        //不是其他类型处理【xx】
                        val pattern = "【[0-9]+(\\.[0-9]+)?】".toPattern()
                        val content = model.content
                        val result: SpannableString = SpannableString(content)
                        val matcher = pattern.matcher(content)
                        if (matcher.find()) {
                            val start = matcher.start()
                            val end = matcher.end()
                            result.setSpan(
                                ForegroundColorSpan(Color.parseColor("#FF7721")),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        // The text is set even when nothing matched, so a recycled holder never
                        // shows the previous message's content.
                        holder.getView<TextView>(R.id.content_tv).text = result
                    }

                    // The listener captures this row's model and position at bind time.
                    with(holder.itemView) {
                        setOnClickListener {
                            // The message is marked read locally, and payload 0 routes the refresh
                            // to the partial bind, so only the read dot changes.
                            model.isRead = "1"
                            notifyItemChanged(position, 0)

                            //判断是否跳转详情
                            when (model.messageType) {
                                "1" -> {
                                    // For messageType 1, 2, 3, 6 and 7, getMessageDetail is called
                                    // with messageId before any navigation; types 1 and 7 open the
                                    // same return-record screen with objectId.
                                    mPresenter.getMessageDetail(model.messageId)
                                    ARouterManagerUtils.gotoReturnRecordDetailActivity(
                                        model.objectId
                                    )
                                }
                                "2" -> {
                                    mPresenter.getMessageDetail(model.messageId)
                                    ARouterManagerUtils.gotoAllocateRecordDetailActivity(
                                        model.objectId
                                    )
                                }
                                "3" -> {
                                    mPresenter.getMessageDetail(model.messageId)
                                    ARouterManagerUtils.gotoOutCirculationDetailActivity(
                                        model.objectId
                                    )
                                }
                                "6" -> { //首页
                                    mPresenter.getMessageDetail(model.messageId)
                                    // Type 6 navigates home only for the C1 role; for other roles
                                    // the tap only makes the detail call and changes the read
                                    // state.
                                    if (UserManagerUtils.isC1Role()) {
                                        ReflectUtils.navigationToHome(
                                            mContext,
                                            0,
                                            4
                                        )
                                    }
                                }
                                "7" -> {
                                    mPresenter.getMessageDetail(model.messageId)
                                    ARouterManagerUtils.gotoReturnRecordDetailActivity(
                                        model.objectId
                                    )
                                }
                                else -> { //其他
                                    // Any unlisted messageType opens the generic detail screen
                                    // with messageId and the category, without calling
                                    // getMessageDetail.
                                    ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(
                                        model.messageId,
                                        mTypeEnum
                                    )
                                }
                            }
                        }
                    }
                }

                /**
                 * 时间view处理
                 */
                private fun initTimeView(
                    holder: BaseViewHolder,
                    model: CustomerMessageListResponseModel,
                    position: Int
                ) {
                    // Time headers always have zero margins, whatever a holder had before.
                    val p = holder.itemView.layoutParams as RecyclerView.LayoutParams
                    p.setMargins(0, 0, 0, 0)
                    holder.itemView.layoutParams = p

                    // Slashes in pushTime become dots, so "a/b/c" is shown as "a.b.c".
                    holder.getView<TextView>(R.id.time_tv).text =
                        model.pushTime.replace("/", ".")
                }
            }
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Shows the refresh header and fires the refresh listener set in initRv, which reloads the
        // first page through the presenter.
        srl.autoRefresh()
    }

    // Callers start this screen here so that the category is stored as a Serializable under
    // "type", the key mTypeEnum reads.
    companion object {
        @JvmStatic
        fun startActivity(
            activity: AppCompatActivity,
            typeEnum: NTCMMessageNotificationTypeEnum
        ) {
            val intent = Intent(activity, NTCMMessageNotificationItemActivity::class.java)
            intent.putExtra("type", typeEnum)
            activity.startActivity(intent)
        }
    }

    // An appended page is inserted as a range at positionStart; a refresh replaces the list, so
    // every row is redrawn.
    override fun adapterNotifyData(isAppend: Boolean, positionStart: Int, itemCount: Int) {
        rv.adapter?.apply {
            if (isAppend) {
                notifyItemRangeInserted(positionStart, itemCount)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    // The toolbar title is the category's value, and elevation 0 removes the toolbar shadow.
    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.apply {
            setTitle(mTypeEnum.value)
            elevation = 0F
        }
    }

    override fun finishLoad(isLoadMore: Boolean) {
        // Stops whichever indicator matches the request, so the srl layout accepts the next pull.
        if (isLoadMore) srl.finishLoadMore() else srl.finishRefresh()
    }

    override fun getContentView(): Int {
        return R.layout.ntcm_a_message_notification
    }

    override fun initView(savedInstanceState: Bundle?) {
        //如果是手持配置颜色为#F0F0F0
        if (DeviceEnum.isHandDevice()) {
            // Handheld devices get a gray list background.
            rv.setBackgroundColor(Color.parseColor("#F0F0F0"))
        }
        // The presenter must exist before initRv, which hands its itemList to the adapter and sets
        // listeners that call it.
        mPresenter = NTCMMessageNotificationPresenter(this)
        initRv()
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page each time the screen returns to the foreground, so the list
        // reflects changes made while it was hidden.
        refreshData()
    }

    override fun setEnableLoadMore(enable: Boolean) {
        // The presenter turns load-more off through this call when there are no further pages.
        srl.setEnableLoadMore(enable)
    }

}
