/*
 * Lets the user walk the province tree that ProvinceCityUtils.readFile() returns. mMode is the
 * level on screen, and mProvince and mCity are the picks above it. showLevel fills the list for a
 * level, the adapter's callback feeds onPicked, and finishChoice builds the three lists, closes
 * the dialog and calls the callback. The tree is read off the main thread, and the read is tied to
 * the view through cd.
 */
package com.meltenex.basemodule.dialog

import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltenex.basemodule.R
import com.meltenex.basemodule.adapter.ProvinceCityAdapter
import com.meltenex.basemodule.model.ProvinceCityModel
import com.meltenex.basemodule.utils.ProvinceCityUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Bottom sheet that picks a province, then a city, then a district, down to [level]
 * (ProvinceCityAdapter.PROVINCE, CITY or AREA). A pick above that level opens the next one; at
 * that level a pick ends the choice, or with multi-select the confirm text does. The callback
 * gets the picked provinces, cities and districts (null for levels not reached).
 */
class DFProvinceCity : DFBase() {

    /**
     * These are read from the arguments on first use; with no arguments the dialog goes down to
     * AREA and picks a single item.
     */
    private val mLevel by lazy { arguments?.getInt("level", ProvinceCityAdapter.AREA) ?: ProvinceCityAdapter.AREA }
    private val mMoreSelect by lazy { arguments?.getBoolean("flag", false) ?: false }
    private val mTitle by lazy { arguments?.getString("title") }

    private var mCallback: ((List<ProvinceCityModel>, List<ProvinceCityModel>?, List<ProvinceCityModel>?) -> Unit)? = null
    private var mAdapter: ProvinceCityAdapter? = null
    private var mRoot: ProvinceCityModel? = null
    private var mMode = ProvinceCityAdapter.PROVINCE
    private var mProvince: ProvinceCityModel? = null
    private var mCity: ProvinceCityModel? = null
    /**
     * The multi-select picks on the final level, held until the confirm text is tapped; emptied on
     * every level change.
     */
    private var mSelected: List<ProvinceCityModel> = emptyList()

    fun setCallback(callback: (List<ProvinceCityModel>, List<ProvinceCityModel>?, List<ProvinceCityModel>?) -> Unit) {
        mCallback = callback
    }

    /** The callback as an interface (province, city and area lists as picked). */
    interface Callback {
        fun click(selectProvinceList: MutableList<ProvinceCityModel>, cityList: MutableList<ProvinceCityModel>?, areaList: MutableList<ProvinceCityModel>?)
    }

    /**
     * Wraps an interface-style Callback, copying each list into a new mutable list before handing
     * it over.
     */
    fun setCallback(callback: Callback) = setCallback { p, c, a -> callback.click(p.toMutableList(), c?.toMutableList(), a?.toMutableList()) }

    override fun createView(): Int = R.layout.bm_df_province_city

    override fun initView(view: View?) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.bm_tv_title).text = mTitle ?: getString(R.string.core_province_city_title)
        root.findViewById<ImageView>(R.id.bm_iv_close).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.bm_tv_province).setOnClickListener { showLevel(ProvinceCityAdapter.PROVINCE) }
        root.findViewById<TextView>(R.id.bm_tv_city).setOnClickListener { showLevel(ProvinceCityAdapter.CITY) }
        // Confirm with nothing picked does nothing, because finishChoice ignores an empty list.
        root.findViewById<TextView>(R.id.bm_tv_confirm).setOnClickListener { finishChoice(mSelected) }
        val rv = root.findViewById<RecyclerView>(R.id.bm_rv_area)
        rv.layoutManager = LinearLayoutManager(root.context)
        val adapter = ProvinceCityAdapter(arrayListOf(), ProvinceCityAdapter.PROVINCE, mLevel, mMoreSelect, root.context)
        adapter.setCallback(object : ProvinceCityAdapter.Callback {
            override fun click(selected: SparseArray<ProvinceCityModel>) {
                // The SparseArray's values become a plain list, in key order.
                onPicked((0 until selected.size()).map { selected.valueAt(it) })
            }
        })
        rv.adapter = adapter
        mAdapter = adapter
        // If reading the tree fails, the dialog simply closes. cd ends the read if the view goes
        // away first.
        cd.add(Observable.fromCallable { ProvinceCityUtils.readFile() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                mRoot = model
                showLevel(ProvinceCityAdapter.PROVINCE)
            }, { dismiss() }))
    }

    override fun setWindowLayout(window: Window) {
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 70% of the screen height: on a screen 2000 pixels high the sheet is 1400 pixels tall,
        // anchored at the bottom.
        params.height = (resources.displayMetrics.heightPixels * 0.7).toInt()
        params.gravity = Gravity.BOTTOM
        params.windowAnimations = R.style.anim_bottom_top_250
        window.attributes = params
    }

    private fun showLevel(mode: Int) {
        // Any mode other than PROVINCE or CITY shows the districts of mCity.
        val list = when (mode) {
            ProvinceCityAdapter.PROVINCE -> mRoot?.subjections
            ProvinceCityAdapter.CITY -> mProvince?.subjections
            else -> mCity?.subjections
        } ?: return
        mMode = mode
        mSelected = emptyList()
        mAdapter?.refreshAllData(mode, list)
        val root = view ?: return
        root.findViewById<TextView>(R.id.bm_tv_province).text = mProvince?.name ?: ""
        // The city tab shows a name only on the district level; on the city level it stays empty
        // until a city is picked.
        root.findViewById<TextView>(R.id.bm_tv_city).text = if (mode > ProvinceCityAdapter.CITY) mCity?.name ?: "" else ""
        // The confirm text appears only with multi-select on the final level, the one case that
        // needs it.
        root.findViewById<TextView>(R.id.bm_tv_confirm).setNewVisibility(
            if (mMoreSelect && mode == mLevel) View.VISIBLE else View.GONE)
    }

    private fun onPicked(picked: List<ProvinceCityModel>) {
        // An empty pick, with every item unselected, only clears the pending multi-select choice.
        if (picked.isEmpty()) {
            mSelected = picked
            return
        }
        // This compares levels as numbers, so it relies on PROVINCE, CITY and AREA growing in that
        // order. Above the final level only the first picked item counts.
        if (mMode < mLevel) {
            if (mMode == ProvinceCityAdapter.PROVINCE) {
                mProvince = picked[0]
                // A new province clears the old city, so the district level never uses a city from
                // the previous province.
                mCity = null
                showLevel(ProvinceCityAdapter.CITY)
            } else {
                mCity = picked[0]
                showLevel(ProvinceCityAdapter.AREA)
            }
        } else if (mMoreSelect) {
            mSelected = picked
        } else {
            finishChoice(picked)
        }
    }

    private fun finishChoice(picked: List<ProvinceCityModel>) {
        if (picked.isEmpty()) return
        val provinces: List<ProvinceCityModel>
        var cities: List<ProvinceCityModel>? = null
        var areas: List<ProvinceCityModel>? = null
        // Example: with level CITY, picking province P and then city C gives provinces [P], cities
        // [C] and areas null.
        when (mMode) {
            ProvinceCityAdapter.PROVINCE -> provinces = picked
            ProvinceCityAdapter.CITY -> {
                provinces = listOfNotNull(mProvince)
                cities = picked
            }
            else -> {
                provinces = listOfNotNull(mProvince)
                cities = listOfNotNull(mCity)
                areas = picked
            }
        }
        dismiss()
        mCallback?.invoke(provinces, cities, areas)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(level: Int, flag: Boolean, title: String? = null): DFProvinceCity {
            val dialog = DFProvinceCity()
            dialog.arguments = Bundle().apply {
                putInt("level", level)
                putBoolean("flag", flag)
                putString("title", title)
            }
            return dialog
        }
    }
}
