/*
 * Runs an asynchronous map POI search and hands the results straight to the view, which is also
 * the search listener. Subclasses only supply the Context the search needs.
 */
package com.meltenex.returnmodule.presenter

import android.content.Context
import com.amap.api.services.poisearch.PoiSearch
import com.meltenex.returnmodule.contract.PoiContract

abstract class PoiSimpleP(view: PoiContract.V) : PoiContract.P(view) {

    override fun requestPoiSearch(
        keyWord: String,
        type: String,
        cityCode: String,
        pageIndex: Int,
        bound: PoiSearch.SearchBound?
    ) {
        // cityLimit false allows results outside cityCode. Results come in pages of 15, and the
        // caller's pageIndex selects the page.
        val query = PoiSearch.Query(keyWord, type, cityCode).apply {
            cityLimit = false
            pageSize = 15
            pageNum = pageIndex
        }

        val poiSearch = PoiSearch(poiSearchFinder(), query).apply {
            // 仅在无关键字时按范围搜索
            if (null != bound) {
                if (keyWord.isEmpty())
                    setBound(bound)
            }
            setOnPoiSearchListener(mView)
        }
        // Nothing is returned here; results arrive later through mView's OnPoiSearchListener
        // callback.
        poiSearch.searchPOIAsyn()
    }

    abstract fun poiSearchFinder(): Context
}
