/*
 * Lists region entries, each under a letter header taken from the entry's pinyin, and tracks which
 * entries the user has selected. The selection lives in a SparseArray keyed by the row position at
 * the time of selection. Multi-select applies only when level equals the current model and
 * canMoreSelect is true; otherwise tapping one row clears the others. Clicks, selectAll and
 * refreshAllData all change that shared selection, and clicks and selectAll report it through
 * Callback. Selection-only redraws go through the payload form of onBindViewHolder, so those rows
 * aren't fully rebound.
 */
package com.meltenex.basemodule.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.annotation.IntRange
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.meltenex.basemodule.R
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.model.ProvinceCityModel
import com.meltenex.basemodule.utils.kotlin.setNewVisibility

/**
 * @description ：地区适配器
 *
 */
class ProvinceCityAdapter(list: ArrayList<ProvinceCityModel>?
                          , @Mode model: Int
                          ,@IntRange(from = 1, to = 3) private val level: Int
                          ,private val canMoreSelect: Boolean
                          ,@NonNull private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {

    companion object{
        //显示省
        const val PROVINCE: Int = 1
        //显示至地市
        const val CITY: Int = 2
        //显示至区县
        const val AREA: Int = 3
    }

    @MustBeDocumented
    @Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.FIELD, AnnotationTarget.TYPE
    )
    /**
     * The IntDef is retained only in source, so lint flags ints other than the three constants
     * wherever Mode is applied, and nothing is checked at run time.
     */
    @IntDef(value = [PROVINCE, CITY, AREA])
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode


    private val mItemList = arrayListOf<ProvinceCityModel>()
    /**
     * Keys are row positions and values are the entries. Lookups by value use indexOfValue, which
     * compares references, so an equal but distinct object counts as unselected.
     */
    private val mSelectItem = SparseArray<ProvinceCityModel>()

    var model = AREA
        private set

    private var mCallback: Callback? = null

    /**
     * Assigns the constructor parameter model, which replaces the AREA default.
     */
    init {
        this.model = model
        mItemList.clear()
        if (list?.isNotEmpty() == true) {
            mItemList.addAll(list)
        }
    }

    private fun initEvent(holder: BaseViewHolder, item: ProvinceCityModel, position: Int) {
        holder.itemView.setOnClickListener {
            //1.判断选择项是否存在
            var indexInList: Int = mSelectItem.indexOfValue(item)
            if (indexInList >= 0) {//存在
                // An entry that is already selected can only be deselected in multi-select mode;
                // in single-select mode the tap is ignored and no callback fires.
                if (level != model || !canMoreSelect) {
                    return@setOnClickListener
                }
                mSelectItem.removeAt(indexInList)
            } else {//不存在
                //2.如果是单选模式：清空选择内容并刷新index
                if (!(level == model && canMoreSelect ) && mSelectItem.size() != 0) {
                    // In single-select mode the old keys are collected before clearing, then each
                    // is notified with payload 0 so only its selected state is redrawn.
                    val ints = arrayListOf<Int>()
                    for (i in 0 until mSelectItem.size()) {
                        ints.add(mSelectItem.keyAt(i))
                    }
                    mSelectItem.clear()
                    if (ints.isNotEmpty()) {
                        for (it in ints) {
                            notifyItemChanged(it, 0)
                        }
                    }
                }
                //3.选择项加入列表
                mSelectItem.append(position, item)
            }
            //4.刷新选择内容
            setSelectType(holder, item)
            //5.回调点击事件
            mCallback?.click(mSelectItem)
        }
    }

    private fun initView(holder: BaseViewHolder, item: ProvinceCityModel, position: Int) {
        val tvAdapterNameTv: TextView = holder.getView(R.id.name_tv) as TextView
        setPinYin(holder, position)
        tvAdapterNameTv.text = item.name
        setSelectType(holder, item)
    }

    private fun setPinYin(holder: BaseViewHolder, position: Int) {
        val pin = holder.getView(R.id.pin_yin_tv) as TextView
        // Each entry's pinyin must have at least one character, because indexing an empty string
        // throws here.
        val pyChar: Char = mItemList[position].pinyin[0]
        pin.text = pyChar.toString()
        // The header shows at row 0 and wherever the initial changes; for example, beijing,
        // baoding, changsha shows B, then hidden, then C.
        if (position == 0) {
            pin.setNewVisibility(View.VISIBLE)
        } else {
            val forwardPY = mItemList[position - 1].pinyin
            if (forwardPY[0] == pyChar) {
                pin.setNewVisibility(View.INVISIBLE)
            } else {
                pin.setNewVisibility(View.VISIBLE)
            }
        }
    }

    private fun setSelectType(holder: BaseViewHolder, item: ProvinceCityModel) {
        val tvAdapterNameTv: TextView = holder.getView(R.id.name_tv) as TextView
        tvAdapterNameTv.setSelected(mSelectItem.indexOfValue(item) >= 0)
    }

    override fun getItemCount(): Int {
        return mItemList.size
    }

    /**
     * Replaces the data and drops every selection without calling the callback.
     */
    fun refreshAllData(@Mode model: Int, list: List<ProvinceCityModel>) {
        if ( this.model != model) {
            this.model = model
        }
        mSelectItem.clear()
        mItemList.clear()
        if (list.isNotEmpty()) {
            mItemList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Selects every index, or clears them all, without checking canMoreSelect. It then reports the
     * result and redraws every row.
     */
    fun selectAll(@Mode model: Int, selectAll: Boolean) {
        if ( this.model != model) {
            this.model = model
        }
        mSelectItem.clear()
        if (selectAll) {
            for (i in mItemList.indices) {
                mSelectItem.append(i, mItemList[i])
            }
        }
        mCallback?.click(mSelectItem)
        notifyDataSetChanged()
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    interface Callback {
        fun click(selected: SparseArray<ProvinceCityModel>)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.bm_item_province_city, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = mItemList[position]
        initView(holder, item, position)
        initEvent(holder, item, position)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list falls back to super, which runs the full two-argument bind. Any
        // payload, such as the 0 sent when a selection is cleared, only updates the selected
        // state.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            setSelectType(holder, mItemList[position])
        }
    }
}
