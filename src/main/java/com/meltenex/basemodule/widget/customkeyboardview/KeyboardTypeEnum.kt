package com.meltenex.basemodule.widget.customkeyboardview

/**
 * 键盘输入类型
 */
enum class KeyboardTypeEnum {
    /**
     * Selects which input keyboard is shown.
     */
    SYSTEM, //系统输入键盘
    NUMBER_AND_LETTER, //数字加字母键盘
    CAR_NUMBER_PROVINCE //车牌中第一个字输入键盘（省份键盘）
}
