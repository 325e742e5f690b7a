/*
 * Turns a string or integer code into one of three no-data states, each carrying a drawable; any
 * code it cannot match yields NULL.
 */
package com.meltenex.basemodule.constants

import com.meltenex.basemodule.R

/**
 * 没有数据的类型
 */
enum class NoDataTypeEnum(val id: Int, val imageResourceId: Int) {
    NULL(-1, R.drawable.app_flag_logo), NO_DATA(1, R.drawable.no_data_img), NO_NET(2, R.drawable.no_net_img);

    companion object {

        @JvmStatic
        fun valueOfEnum(str: String?): NoDataTypeEnum {

            if (str == null || str.isEmpty()) {
                return NULL
            }

            // Text is parsed then matched by id, so "2" gives NO_NET while "abc" throws and
            // returns NULL.
            try {
                return valueOfEnum(str.toInt())
            } catch (e: Exception) {
                return NULL
            }

        }

        @JvmStatic
        fun valueOfEnum(code: Int): NoDataTypeEnum {
            return when (code) {
                NO_DATA.id -> NO_DATA
                NO_NET.id -> NO_NET

                else -> NULL
            }
        }
    }
}
