/*
 * Holds a device model name and three key codes shared by the package.
 */
package me.iso88591.uhfg.common

const val k71v1_64_bsp = "k71v1_64_bsp"
const val KEY_CODE_LEFT_YELLOW_BTN = 133
const val KEY_CODE_RIGHT_YELLOW_BTN = 135
const val KEY_CODE_TRIGGER_K71 = 134
