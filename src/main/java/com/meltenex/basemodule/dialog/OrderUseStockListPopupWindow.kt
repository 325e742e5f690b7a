/*
 * Shows a searchable list of company stock items in a popup as wide as the screen and 81% as tall.
 * The constructor is protected, so instances come from create. Its list is copied into a separate
 * filtered list, and the adapter displays that filtered list. Edits to the keyword go through a
 * debounced subject, which rebuilds the filtered list by company name and redraws the rows. Each
 * row highlights the current keyword and reports taps through the listener.
 */
package com.meltenex.basemodule.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.meltenex.basemodule.R
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.widget.popupwindow.BasePopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

open class OrderUseStockListPopupWindow protected constructor(
        private val mContext: Context,
        private val datas: ArrayList<CompanyOrderStockItemResponse> = ArrayList(),
        private val curModel: CompanyOrderStockItemResponse,
        private val title: String?, private val listener: OnSelectListener
) : BasePopup<OrderUseStockListPopupWindow>() {
    /**
     * Created in initViews and null until then, so every later use goes through a safe call.
     */
    private var adapter: CommonAdapter<CompanyOrderStockItemResponse>? = null
    private var et_keyword: EditText? = null
    private var iv_close: ImageView? = null
    private var rv_list: RecyclerView? = null
    private var tv_title: TextView? = null
    /**
     * Holds the latest debounced search text; it is read when each row binds, so the highlighted
     * match follows the active filter.
     */
    private var keywords = ""
    /**
     * The adapter is built on this exact list instance, which is cleared and refilled in place
     * rather than replaced, so the adapter always sees the current contents.
     */
    private val datasFilter: ArrayList<CompanyOrderStockItemResponse> = ArrayList<CompanyOrderStockItemResponse>()

    override fun setupPopup() {
        setContentView(R.layout.choose_order_use_stock_list_popupwindow)
        setWidth(mContext.resources.displayMetrics.widthPixels)
        // Height is 81% of the screen height, truncated to an int: a 2000 px screen gives 1620 px.
        setHeight((mContext.resources.displayMetrics.heightPixels * 0.81).toInt())
        setFocusAndOutsideEnable(true)?.setBackgroundDimEnable(true)?.setNeedReMeasureWH(true)?.setDimValue(0.5f)
    }

    @SuppressLint("CheckResult")
    override fun initViews(view: View?, window: OrderUseStockListPopupWindow?) {
        // Starting from a full copy of datas shows every item before any search text is typed.
        datasFilter.clear()
        datasFilter.addAll(datas)
        et_keyword = view?.findViewById(R.id.et_keyword)
        val subject = PublishSubject.create<String>()

        et_keyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Each text change is pushed to the subject, and a null Editable is sent as an
                // empty string, which restores the full list.
                subject.onNext(editable?.toString() ?: "")
            }
        })
        // Debounce waits until typing pauses for 200 ms, so quickly typing "abc" runs one filter
        // for "abc" instead of three. Results are moved to the main thread before the list and
        // adapter are touched.
        subject
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    keywords = it
                    datasFilter.clear();
                    datasFilter.addAll(datas)
                    // Matching is a case-sensitive substring test on companyName: "Steel" keeps
                    // "North Steel Co" but drops "north steel co".
                    if (it.isNotEmpty()) {
                        val collection = ArrayList<CompanyOrderStockItemResponse>()
                        for (model in datasFilter) {
                            if (model.companyName.contains(it)) {
                                collection.add(model)
                            }
                        }
                        datasFilter.clear()
                        datasFilter.addAll(collection)
                    }
                    // Rebinding every row also reapplies the keyword highlight for the new search
                    // text.
                    adapter?.notifyDataSetChanged()
                }
        tv_title = view?.findViewById<TextView>(R.id.tv_title)
        tv_title?.text = Html.fromHtml(title)
        iv_close = view?.findViewById(R.id.iv_close)
        iv_close?.setOnClickListener { dismiss() }
        rv_list = findViewById(R.id.rv_list)
        adapter = object : CommonAdapter<CompanyOrderStockItemResponse>(mContext, R.layout.order_use_stock_item_popuwindow, datasFilter) {
            @SuppressLint("CheckResult")
            override fun convert(holder: CustomViewHolder, model: CompanyOrderStockItemResponse, position: Int) {
                val li_main = holder.getView(R.id.ll_main) as LinearLayout
                // The item whose companyId equals curModel's gets the distinct background, marking
                // the current selection.
                if (model.companyId == curModel.companyId) {
                    li_main.setBackgroundResource(R.drawable.rectangle_475ed914_10dr)
                } else {
                    li_main.setBackgroundResource(R.drawable.rectangle_fafbfc_10dr)
                }
                val name = holder.getView(R.id.tv_name) as TextView
                name.text = model.companyName
                // Colors the occurrences of the current keyword in the name without underlining
                // them, so the matched part stands out.
                val link = Link(keywords)
                        .setTextColor(Color.parseColor("#F97455"))
                        .setUnderlined(false)
                LinkBuilder.on(name).addLink(link).build()
                // Tapping only reports the item; the popup stays open unless the listener closes
                // it.
                name.setOnClickListener { listener.onConfirm(model) }
            }
        }
        rv_list?.adapter = adapter
    }

    interface OnSelectListener {
        fun onConfirm(model: CompanyOrderStockItemResponse)
    }

    companion object {
        fun create(context: Context, datas: ArrayList<CompanyOrderStockItemResponse>, curModel: CompanyOrderStockItemResponse, title: String?, listener: OnSelectListener): OrderUseStockListPopupWindow {
            return OrderUseStockListPopupWindow(context, datas, curModel, title, listener)
        }
    }

    /**
     * Passes the context to the base popup as soon as the object is constructed.
     */
    init {
        setContext(mContext)
    }
}
