/*
 * Holds Int request codes, one per target screen, numbered consecutively from 40000 to 40007; a
 * new entry needs a value not already used so codes stay distinct.
 */
package com.meltenex.basemodule.constants

/**
 * 请求传参常量定义
 */
object RequestCodeConstant {
    const val GOTO_UHF_ACTIVITY = 40000
    const val GOTO_MM_LE_INTEGRAL_ACTIVITY = 40001
    const val GOTO_EPM_LOGISTICS_SERVICES_RESERVATION_ADDRESS_ACTIVITY = 40002
    const val GOTO_EPM_LOGISTICS_SERVICES_RESERVATION_GOODS_ACTIVITY = 40003
    const val GOTO_LM_REGISTER_ACTIVITY = 40004
    const val GOTO_MAM_APPLY_RECOVERY_ACTIVITY = 40005
    const val GOTO_RRM_RETURN_RECOVERY_ACTIVITY = 40006
    const val GOTO_EPM_EXPLORE_PACKAGING_ADDRESS_LIST_ACTIVITY = 40007
}
