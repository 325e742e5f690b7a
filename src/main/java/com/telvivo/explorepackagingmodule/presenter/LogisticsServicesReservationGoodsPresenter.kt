/*
 * Ties the reservation goods contract to its view and adds nothing beyond the base presenter.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.telvivo.explorepackagingmodule.contract.LogisticsServicesReservationGoodsContract

class LogisticsServicesReservationGoodsPresenter(view: LogisticsServicesReservationGoodsContract.View) : LogisticsServicesReservationGoodsContract.Presenter(view) {


}
