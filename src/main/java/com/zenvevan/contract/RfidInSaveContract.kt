/*
 * Contract between a presenter that submits an inbound stock record and a view that is told of
 * success through stockInSuccess. The presenter is built with its view and must implement
 * netStockIn. Its per-item values come as ArrayLists or as single Strings whose entries follow the
 * order of sequenceNumberList.
 */
package com.zenvevan.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

interface RfidInSaveContract{
    abstract class Presenter(view:View):BasePresenterImpl<View>(view){
        abstract fun netStockIn(
            orderCode: String,      // 单据号
            warehouseCode: String,  // 仓库编码
            locationCode: String,   // 库位编码
            supplierCode : String, // 供应商编码
            epcList: ArrayList<String>,     // RFID对象列表
            productCodeList: String,  // 对应sequenceNumberList顺序存放的产品编码
            batchNoList: String,  // 对应sequenceNumberList顺序存放的批号
            sequenceNumberList: ArrayList<String>,  // 流水号列表（用于异常产品创建）
            heatList: ArrayList<String>,            // 热批号（用于异常产品创建）对应编码列表顺序存放的热批号
            operatorId: String,       // 操作工代码
            remark: String,
        )
    }

    interface View : BaseView{
        fun stockInSuccess()
    }
}
