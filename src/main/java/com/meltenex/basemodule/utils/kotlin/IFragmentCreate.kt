/*
 * A single-method Fragment factory whose companion also implements it and throws
 * IllegalStateException, so calling IFragmentCreate.create() directly fails.
 */
package com.meltenex.basemodule.utils.kotlin

import androidx.fragment.app.Fragment

/**
 *   @describe: Fragment 创建方式  可用于Fragment懒加载
 */
fun interface IFragmentCreate {
    fun create(): Fragment
    companion object : IFragmentCreate {
        override fun create(): Nothing {
            throw IllegalStateException("can not create please override fun 'create'")
        }
    }
}
