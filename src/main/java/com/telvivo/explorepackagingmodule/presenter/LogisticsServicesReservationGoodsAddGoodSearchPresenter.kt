/*
 * Builds the list of search items for adding goods. getItemList empties and returns one shared
 * list. For an empty query it posts a NULL no-data message on RxBus, so a listener can show an
 * empty state.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.NoDataFragmentMs
import com.telvivo.explorepackagingmodule.contract.LogisticsServicesReservationGoodsAddGoodSearchContract

class LogisticsServicesReservationGoodsAddGoodSearchPresenter(view: LogisticsServicesReservationGoodsAddGoodSearchContract.View) : LogisticsServicesReservationGoodsAddGoodSearchContract.Presenter(view) {

    private val mSearchItemList = ArrayList<String>()

    /**
     * Each call empties and returns the same instance, so a list kept from an earlier call is
     * cleared too.
     */
    override fun getItemList(value: String): MutableList<String> {
        mSearchItemList.clear()
        if (mView == null) return mSearchItemList
        if (value.isEmpty()){
            RxBus.getInstanceBus().post(NoDataFragmentMs(NoDataTypeEnum.NULL))
            return mSearchItemList
        }


        return mSearchItemList
    }

}
