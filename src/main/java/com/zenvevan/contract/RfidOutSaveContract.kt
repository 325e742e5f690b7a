/*
 * Contract between an abstract outbound-stock presenter and a view that is told of success through
 * stockOutSuccess. Its one method, netStockOut, takes the order header (order, warehouse,
 * location, customer code), the scanned EPCs and the per-item attributes. It also takes the
 * operator, the customer contact details, the export date and the delivery details.
 */
package com.zenvevan.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

interface RfidOutSaveContract{
    abstract class Presenter(view:View):BasePresenterImpl<View>(view){
        /**
         * Only epcList is typed as a list. Every per-item attribute, from productCodeList through
         * mballesType, is one String, so an implementation has to keep their entries aligned item
         * by item. deliveryCompany and transportNum_PH may be passed empty.
         */
        abstract fun netStockOut(
            orderCode: String,      // 单据号
            warehouseCode: String,  // 仓库编码
            locationCode: String,   // 库位编码
            supplierCode : String, // 客户编码
            epcList: ArrayList<String>,     // RFID对象列表
            productCodeList: String,  // 对应sequenceNumberList顺序存放的产品编码
            batchNoList: String,  // 对应sequenceNumberList顺序存放的批号
            unitList: String,       // 对应sequenceNumberList顺序存放的单位
            specList: String,       // 对应sequenceNumberList顺序存放的规格
            colorList: String,       // 对应sequenceNumberList顺序存放的颜色
            sizeList: String,       // 对应sequenceNumberList顺序存放的尺码
            numList: String,        // 对应sequenceNumberList顺序存放的数量
            weightList: String,     // 对应sequenceNumberList顺序存放的核重
            volumeList: String,     // 对应sequenceNumberList顺序存放的体积
            unitPriceList: String,  // 对应sequenceNumberList顺序存放的单价
            amountList: String,     // 对应sequenceNumberList顺序存放的金额
            taxRateList: String,    // 对应sequenceNumberList顺序存放的税率
            mballesType: String,    // 对应sequenceNumberList顺序存放的币种
            OperatorId: String,       // 操作工代码
            departmentId: String,     // 操作工部门id
            customerId: String, // 客户ID
            ctactName: String, // 联系人
            mktAdd: String, // 客户邮寄地址
            TEL: String, // 联系电话
            exportDate: String, // 出货日期/出仓日期
            deliveryCompany: String, // 配送公司，可传空，但是有配送公司传物流编码
            transportNum_PH : String, // 配送公司，可传空，但是有配送公司传车牌号
            remark: String,
        )
    }

    interface View : BaseView{
        fun stockOutSuccess()
    }
}
