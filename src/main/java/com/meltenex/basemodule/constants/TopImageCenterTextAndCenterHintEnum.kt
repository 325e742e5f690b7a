/*
 * Describes result pages as enum constants holding a title, an image, a main message, a hint and
 * an optional bottom button label. centerTextStr, centerHintTextStr and id are var, and since each
 * constant is a single shared instance, any change to them lasts for the process and is seen by
 * every later user of that constant. No constant sets id, so it stays empty unless assigned.
 */
package com.meltenex.basemodule.constants

import com.meltenex.basemodule.R

/**
 * 居中文字图片枚举类
 */
enum class TopImageCenterTextAndCenterHintEnum(
    /**
     * 标题
     */
    val title: String,
    /**
     * 图片
     */
    val src: Int,
    /**
     * 中间文字,也是默认text
     */
    var centerTextStr: String,
    /**
     * 中间字体的提示hint
     */
    var centerHintTextStr: String,
    /**
     * 是否显示底部按钮
     */
    val isShowBottom: Boolean,
    /**
     * 底部按钮字体
     */
    val bottomStr: String,
    var id: String = "") {

    /**
     * Pending review: no bottom button, hence an empty bottomStr; APPLY_ADMIN_SUCCESS uses the
     * same image and hint.
     */
    NEW_ADMINISTRATOR_ALREADY_SUBMITTED(
        title = "授权新管理员",
        src = R.drawable.result_auditing,
        centerTextStr = "新管理员账号的资料已经提交!",
        centerHintTextStr = "后台将于1-3个工作日内完成审核，请耐心等待!",
        isShowBottom = false,
        bottomStr = ""
    ),
    /**
     * Rejected entries show a resubmit button and leave the hint empty.
     */
    NEW_ADMINISTRATOR_NOT_APPROVED(
        title = "授权新管理员",
        src = R.drawable.ic_not_approved,
        centerTextStr = "新管理员账号的资料未审核通过!",
        centerHintTextStr = "",
        isShowBottom = true,
        bottomStr = "重新提交"
    ),
    COUNTER_OFFER_SUCCESS(
        title = "",
        src = R.drawable.ic_success_gou_yellow,
        centerTextStr = "提交成功",
        centerHintTextStr = "提交成功,您可以在“出入库-还盘出库”列表,查看您的订单信息!",
        isShowBottom = true,
        bottomStr = "我知道了"
    ),
    SIGNED_SUCCESS(
        title = "",
        src = R.drawable.ic_success_gou_yellow,
        centerTextStr = "签收成功",
        centerHintTextStr = "签收成功，您可以在“入库”列表，查看您的订单信息!",
        isShowBottom = true,
        bottomStr = "我知道了"
    ),
    /**
     * 申请管理员 提交成功
     */
    APPLY_ADMIN_SUCCESS(
        title = "申请管理员",
        src = R.drawable.result_auditing,
        centerTextStr = "资质认证资料已经提交!",
        centerHintTextStr = "后台将于1-3个工作日内完成审核，请耐心等待!",
        isShowBottom = false,
        bottomStr = ""
    ),
    /**
     * 申请管理员 提交失败
     */
    APPLY_ADMIN_FAILURE(
        title = "申请管理员",
        src = R.drawable.ic_not_approved,
        centerTextStr = "您提交的资质认证资料未审核通过!",
        centerHintTextStr = "",
        isShowBottom = true,
        bottomStr = "重新提交"
    ),
}
