/*
 * Narrows ViewPager.OnPageChangeListener so that implementers supply only onPageSelected. The
 * scroll and scroll-state callbacks get empty default bodies, so their events are dropped.
 */
package com.meltenex.basemodule.utils.kotlin

import androidx.viewpager.widget.ViewPager

/**
 *   @describe: ViewPager 只需要关注onPageSelected 即可
 *   所以重写该接口，未实现的方法提供默认实现
 */
interface OnPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //ignore
    }

    override fun onPageSelected(position: Int)

    override fun onPageScrollStateChanged(state: Int) {
        //ignore
    }

}
