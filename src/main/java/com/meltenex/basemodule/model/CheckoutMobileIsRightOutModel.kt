package com.meltenex.basemodule.model

//出参
data class CheckoutMobileIsRightOutModel(
    val customerCompanyInfo: List<CheckoutMobileIsRightModel>
)
