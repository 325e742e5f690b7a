/*
 * Loads the overdue pallet detail rows for a customer company and hands them to the view. getList
 * requests the rows from InventoryApi by company id and subscribes through subscribeSimple with a
 * CommonObserver built on the view's context. A successful list goes to refreshUI, and a failure's
 * message goes to showMessage. getData separately builds a fixed nested list of sample rows, with
 * no network call.
 */
package com.meltenex.inventorymodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.inventorymodule.api.InventoryApi
import com.meltenex.inventorymodule.contract.OverduePalletDetailContract
import com.meltenex.inventorymodule.model.GetCustomerOverdueDetailResponseDto

import java.util.ArrayList

/**
 * @description: 客户超期托盘明细
 */
class OverduePalletDetailPresenter(view: OverduePalletDetailContract.View?) :
    OverduePalletDetailContract.Presenter(view!!) {

    /**
     * Returns four groups: three groups of one row each, then one group of fifteen rows.
     */
    private fun getData(): MutableList<MutableList<GetCustomerOverdueDetailResponseDto>> {
        val resultList = ArrayList<MutableList<GetCustomerOverdueDetailResponseDto>>()
        // The range 1 until 4 gives i = 1, 2, 3, so overdueType is "1", "2" and "3" in the first
        // three groups.
        for (i in 1 until  4) {
            // A new list is made on each pass, so each of these groups holds exactly one row.
            val list = ArrayList<GetCustomerOverdueDetailResponseDto>()
            val salesDriverAppOrder = GetCustomerOverdueDetailResponseDto()
            salesDriverAppOrder.customerAddressId="HR202200020220"
            salesDriverAppOrder.startDate="2022-12-26"
            salesDriverAppOrder.endDate=""
            salesDriverAppOrder.totalOverdueCnt="100"
            salesDriverAppOrder.totalOverdueDay="20"
            salesDriverAppOrder.totalOverdueMoney="300"
            salesDriverAppOrder.overdueType=i.toString()
            list.add(salesDriverAppOrder)
            resultList.add(list)
        }
        val list = ArrayList<GetCustomerOverdueDetailResponseDto>()
        // The range 1 until 16 gives fifteen rows. All of them share overdueType "4" and go into
        // the one list added after the loop.
        for (i in 1 until 16) {
            val salesDriverAppOrder = GetCustomerOverdueDetailResponseDto()
            salesDriverAppOrder.customerAddressId="HR202200020220"
            salesDriverAppOrder.startDate="2022-12-26"
            salesDriverAppOrder.endDate=""
            salesDriverAppOrder.totalOverdueCnt="100"
            salesDriverAppOrder.totalOverdueDay="20"
            salesDriverAppOrder.totalOverdueMoney="3001212"
            salesDriverAppOrder.overdueType="4"
            list.add(salesDriverAppOrder)
        }
        resultList.add(list)
        return resultList
    }

    /**
     * Does not return the data. The result reaches the view only through the observer callbacks.
     */
    override fun getList(companyId: String) {
        subscribeSimple(InventoryApi.getInstance().getCustomerOverdueDetail(companyId)
            , object : CommonObserver<List<GetCustomerOverdueDetailResponseDto>>(mView.context) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(model: List<GetCustomerOverdueDetailResponseDto>) {
                    // The flat list from the API goes to the view unchanged, without the grouping
                    // that getData uses.
                    mView.refreshUI(model)
                }
            })

    }

}
