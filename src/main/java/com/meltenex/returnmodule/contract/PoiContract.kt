/*
 * Pairs a view that also receives the map SDK's POI search callbacks with a presenter that starts
 * a POI search from keyword, type, city and an optional bound.
 */
package com.meltenex.returnmodule.contract

import com.amap.api.services.poisearch.PoiSearch
import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePImpl

interface PoiContract {
    interface V : BaseView, PoiSearch.OnPoiSearchListener
    abstract class P(view: V) : BasePImpl<V>(view) {
        abstract fun requestPoiSearch(key: String, type: String, cityCode: String, pageIndex: Int, bound: PoiSearch.SearchBound?)
    }
}
