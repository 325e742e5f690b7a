/*
 * Lets the user pick a point of interest near their location on an AMap map and hands its PoiItem
 * back to the caller. The first location fix places a "your position" marker, sets the city and
 * starts the first search. Later searches come from debounced typing, pull-to-refresh and
 * load-more, and all of them go through callLoad into the presenter. onPoiSearched turns each
 * result into an adapter row that owns its own map marker, and markerModelMappings lets a marker
 * click select the matching row. The toolbar's right text returns the selected row and finishes.
 */
package com.meltenex.returnmodule.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.base.basekt.BaseActivityKt
import com.meltenex.basemodule.dialog.DFProvinceCity
import com.meltenex.basemodule.launchcontract.PoiSearchResultContract
import com.meltenex.basemodule.model.PoiAddressModel
import com.meltenex.basemodule.utils.AMapUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.latlng
import com.meltenex.returnmodule.R
import com.meltenex.returnmodule.adapter.PoiAddressAdapter
import com.meltenex.returnmodule.contract.PoiContract
import com.meltenex.returnmodule.contract.simpleSearchBoundByDistance
import com.meltenex.returnmodule.presenter.PoiSimpleP
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_poi_search.*
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

@Route(path = "/bs/PoiSearchActivity")
class PoiSearchActivity :
    BaseActivityKt<PoiContract.P>(R.layout.activity_poi_search, "选择位置"), PoiContract.V {

    /**
     * Tapping a row marks it selected, centres the camera on its marker and shows that marker's
     * info window, so the list and the map stay in step.
     */
    private val mAdapter: PoiAddressAdapter by lazy {
        PoiAddressAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                adapter as PoiAddressAdapter
                adapter.selectedPosition = position
                adapter.getItem(position)?.let {
                    it.marker?.apply {
                        this.position?.let { moveMapCamera(it) }
                    }
                    it.marker?.showInfoWindow()
                }
            }
        }
    }

    //当前城市
    var locationMarkerCity: String = ""

    // 位置定位坐标
    var locationMarker: Marker? = null
    var aMap: AMap? = null
    var uiSettings: UiSettings? = null

    //marker 绑定 model
    private val markerModelMappings: HashMap<Marker, PoiAddressModel> = HashMap()
    /**
     * This is the keyword passed in at launch. It only prefills the search box and does not start
     * a search by itself.
     */
    private val mKeyWord: String? by lazy { PoiSearchResultContract.getParams(this) }

    /**
     * The callback takes the first district name if one exists, else the first city name, else "".
     * The result becomes both the shown city and the city sent with later searches.
     */
    @SuppressLint("SetTextI18n")
    private val chooseAddress: DFProvinceCity = DFProvinceCity.newInstance(3, false)
        .also { city ->
            city.setCallback { selectProvinceList, cityList, list ->
                // 优先取区县名，没有时取城市名
                val name = if (list.isNullOrEmpty().not()) list?.get(0)?.name ?: "" else
                    cityList?.get(0)?.name ?: ""
                tv_city.text = name
                locationMarkerCity = name
                locationMarker?.setPosition(null)
            }
        }

    /**
     * A selectedPosition of -1 means nothing is picked. Confirming then only shows a toast and
     * keeps the screen open.
     */
    override fun configToolbar(toolbar: CustomToolbar?) {
        super.configToolbar(toolbar)
        toolbar?.setRightText("确定")
        toolbar?.setOnRightTextClickListener {
            if (mAdapter.selectedPosition != -1) {
                PoiSearchResultContract.setResult(this, mAdapter.getItem(mAdapter.selectedPosition)?.poiItem)
                finish()
            } else {
                ToastUtils.showToast("请选择地址")
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst drops repeat taps within one second, so the picker dialog cannot be shown
        // twice. The keyboard is hidden first so it does not cover the dialog.
        addDisposable(tv_city.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mContext.hideSoftKeyboard()
                    chooseAddress.show(mContext.supportFragmentManager, "DFProvinceCity")
                }
            )
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is built here, before any callLoad can run. poiSearchFinder supplies this
        // activity as the Context the presenter asks for.
        mPresenter = object : PoiSimpleP(this) {
            override fun poiSearchFinder(): Context {
                return this@PoiSearchActivity
            }
        }
        val editTextChangeSubject = PublishSubject.create<String>()
        // The text is set before the watcher is attached, so the prefilled keyword does not emit.
        // The first search waits for the location fix instead.
        etSearch.setText(mKeyWord)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                editTextChangeSubject.onNext(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Only the last change in any 200 ms gap searches. Typing "abc" quickly gives one search,
        // not three.
        addDisposable(
            editTextChangeSubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    callLoad()
                }
        )

        // Clearing the selection means the user must pick a row again before confirming.
        ivGotoLocation.click {
            mAdapter.selectedPosition = -1
            locationMarker?.showInfoWindow()
            locationMarker?.position?.let {
                moveMapCamera(it)
            }
        }

        rvAddressList.adapter = mAdapter
        srl.setOnRefreshListener { callLoad() }
        // Load more asks for the next page and ends the footer at once, without waiting for
        // results.
        srl.setOnLoadMoreListener {
            callLoad(false)
            it.finishLoadMore()
        }

        // The MapView must receive onCreate before its map is used. onResume, onPause and
        // onDestroy below forward the other lifecycle calls.
        mapView.onCreate(savedInstanceState)

        mapView.map?.let { map ->
            aMap = map
            // The location marker has no mapping, so the lookup gives null and indexOf normally
            // yields -1, which clears the selection. Returning false leaves the default
            // marker-click behaviour to the map.
            map.setOnMarkerClickListener { m ->
                val indexOf = markerModelMappings.get(m).let {
                    mAdapter.data.indexOf(it)
                }
                mAdapter.selectedPosition = indexOf
                (rvAddressList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    indexOf, 0
                )
                false
            }
            map.uiSettings?.let {
                uiSettings = it
                it.setZoomInByScreenCenter(false)
                it.isZoomControlsEnabled = false
                it.isCompassEnabled = true
                it.isMyLocationButtonEnabled = false
            }
        }
        AMapUtils()
            .create(lifecycle)
            .setLocationListener {
                //定位成功回调信息，设置相关消息
                Log.e(
                    "TAG",
                    "initView: " + it.province + it.city + it.district + " " + it.address
                )
                // On the first fix, this creates the location marker, centres the map, stores the
                // city code as the search city and runs the first search. Later fixes only move
                // the marker.
                val latlng = it.latlng()
                if (locationMarker == null) {
                    locationMarker = aMap?.addMarker(MarkerOptions())?.apply {
                        title = "你的位置"
                        setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location))
                        showInfoWindow()
                    }
                    latlng?.apply {
                        moveMapCamera(latlng)
                    }
                    locationMarkerCity = it.cityCode
                    tv_city.text = it.city
                    locationMarker?.setPosition(latlng)
                    callLoad()
                }
                locationMarker?.position = latlng
            }.start(this)
    }

    /**
     * A refresh resets page to 1. Load more pre-increments it, so from page 1 two load-mores
     * request 2 and then 3. The bound is null while the location marker has no position. The
     * refresh indicator is closed right after the request, not when results arrive.
     */
    private fun callLoad(isRefresh: Boolean = true) {
        val search = etSearch.text.toString()
        mPresenter.requestPoiSearch(
            search,
            "",
            locationMarkerCity,
            if (isRefresh) {
                page = 1
                page
            } else {
                ++page
            },
            locationMarker?.position?.let {
                it.simpleSearchBoundByDistance(50000)
            }
        )
        srl.finishRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, resultCode: Int) {
        Log.e("TAG", "onPoiItemSearched: =====$poiItem")
    }

    /**
     * page is shared with onPoiSearched, which reads it to decide whether to replace the list or
     * append to it.
     */
    private var page = 1
    private var hasNextPage = false

    override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
        // Every returned POI gets a yellow marker added to the map immediately, before the
        // replace-or-append decision below.
        val list = result?.pois?.let {
            it.withIndex().mapTo(ArrayList(10)) { model ->
                PoiAddressModel(model.value, aMap?.addMarker(MarkerOptions())?.apply {
                    setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_yellow))
                    setPosition(LatLng(model.value.latLonPoint.latitude, model.value.latLonPoint.longitude))
                    title = model.value.title
                })
            }
        }
        val data = mAdapter.data
        // Any non-empty page counts as having a next page. Only an empty or null result turns
        // load-more off.
        hasNextPage = when {
            list.isNullOrEmpty() -> false
            list.isEmpty() -> false
            else -> true
        }
        srl.setEnableLoadMore(hasNextPage)

        // 如果是首页
        if (page == 1) {
            data.forEach {
                it?.marker?.apply { remove() }
            }
            markerModelMappings.clear()
            data.clear()
            if (!list.isNullOrEmpty()) {
                data.addAll(list)
                list.forEach { model -> model.marker?.let { marker -> markerModelMappings[marker] = model } }
            }
            mAdapter.selectedPosition = -1

            mAdapter.notifyDataSetChanged()
        }
        if (!list.isNullOrEmpty()) {
            // Later pages are appended, and their markers are registered so marker clicks can find
            // their rows.
            if (page > 1) {
                data.addAll(list)
                list.forEach { model -> model.marker?.let { marker -> markerModelMappings[marker] = model } }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    /**
     * zoomBy is relative, so each call centres the camera and then zooms in 5 more levels from the
     * current zoom.
     */
    private fun moveMapCamera(latlng: LatLng) {
        aMap?.moveCamera(CameraUpdateFactory.newLatLng(latlng))
        aMap?.moveCamera(CameraUpdateFactory.zoomBy(5f))
    }
}
