/*
 * Lists every message type as one row, showing its latest title, time and unread badge; a tap
 * opens that type's list. The row data is pushed in from outside through refreshMessageCollectData
 * and only kept here. The clear-unread link only calls the hook set by the host.
 */
package com.meltenex.noticemodule.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum
import com.meltenex.basemodule.model.notice_model.NoticeListModel
import com.meltenex.basemodule.model.notice_model.NoticeModel
import com.meltenex.noticemodule.R

/**
 * 消息中心页签：按消息类型列出未读数与最新一条，点击进入该类型的消息列表。
 * 数据由首页（MainPresenter.getMessageCollectData）刷新后传入。
 */
@Route(path = "/ntcm/NoticeFragment")
class NoticeFragment : BaseFragment<BasePresenter>() {

    /** “全部已读”，由首页交给 MainPresenter.clearIsRead */
    var onClearUnread: (() -> Unit)? = null

    /**
     * Every enum value gets a row in declaration order, even when the server sends nothing for it.
     */
    private val types = NTCMMessageNotificationTypeEnum.values().toList()
    /**
     * Starts empty, so rows bind blank until the first refresh arrives.
     */
    private var noticeModel = NoticeModel()
    /**
     * Null before the view is built; a refresh then only stores the model, and the adapter reads
     * it on first bind.
     */
    private var rv: RecyclerView? = null

    override fun getLayoutId(): Int = R.layout.ntcm_f_notice

    override fun initView2(view: View) {
        // Does nothing if the host set no hook.
        view.findViewById<View>(R.id.clear_unread_tv).setOnClickListener { onClearUnread?.invoke() }
        rv = view.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : BaseRecyclerViewAdapter<NTCMMessageNotificationTypeEnum>(R.layout.ntcm_item_notice, types) {
                override fun convert(holder: BaseViewHolder, t: NTCMMessageNotificationTypeEnum, position: Int) {
                    // Matches the server's pushType string against the enum's type as text; when
                    // no entry matches, an empty model fills the row.
                    val model = noticeModel.messageList?.firstOrNull { it.pushType == t.type.toString() } ?: NoticeListModel()
                    holder.getView<ImageView>(R.id.type_iv).setImageResource(
                        when (t) {
                            NTCMMessageNotificationTypeEnum.MATURITY -> R.drawable.icon_notice_become_big
                            NTCMMessageNotificationTypeEnum.OVERDUE -> R.drawable.icon_notice_overdue_big
                            NTCMMessageNotificationTypeEnum.SYSTEM -> R.drawable.icon_notice_system_big
                            NTCMMessageNotificationTypeEnum.BILL -> R.drawable.icon_notice_bill_big
                            NTCMMessageNotificationTypeEnum.WRITEOFF -> R.drawable.icon_notice_writeoff_big
                        }
                    )
                    holder.getView<TextView>(R.id.type_tv).text = t.value
                    holder.getView<TextView>(R.id.last_title_tv).text = model.lastTitle
                    holder.getView<TextView>(R.id.time_tv).text = model.lastMessagePushTime
                    // Non-numeric counts give 0 and hide the badge. There is no 99+ cap here,
                    // unlike the home badge.
                    val unread = model.unreadCount.toIntOrNull() ?: 0
                    holder.getView<TextView>(R.id.unread_tv).apply {
                        visibility = if (unread > 0) View.VISIBLE else View.GONE
                        text = unread.toString()
                    }
                    holder.itemView.setOnClickListener {
                        // The host must be an AppCompatActivity, and requireActivity throws if the
                        // fragment is detached when tapped.
                        NTCMMessageNotificationItemActivity.startActivity(requireActivity() as AppCompatActivity, t)
                    }
                }
            }
        }
    }

    fun refreshMessageCollectData(model: NoticeModel) {
        noticeModel = model
        // The row count never changes, so every row is simply rebound with the new model.
        rv?.adapter?.notifyDataSetChanged()
    }
}
