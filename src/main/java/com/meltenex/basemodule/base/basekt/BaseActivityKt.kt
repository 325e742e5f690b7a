package com.meltenex.basemodule.base.basekt

import android.view.View
import androidx.annotation.CallSuper
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import java.util.concurrent.TimeUnit

/**
 * Subclasses pass their layout id and optional title once, through the constructor, instead of
 * overriding getContentView.
 */
abstract class BaseActivityKt<T : BasePresenter>
/**
 * Base activity for Kotlin subclasses
 *
 * @param [layoutId] resource layout id
 * @param [title] toolbar title(default empty string)
 */
(private val layoutId: Int, private val title: String = "") : BaseActivity<T>() {

    /**
     * set anti shake click listener
     *
     * @receiver current view
     * @param [clickListener] method to be executed after click the view
     */
    fun View.click(clickListener: (View) -> Unit) {
        // Clicks within one second of the last accepted one are dropped, so a double tap runs the
        // listener once. The subscription goes through addDisposable so it can be released with
        // the activity.
        addDisposable(this.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { clickListener.invoke(this) })
    }

    /**
     * set anti shake click listener on [view], for callers outside this activity
     */
    @JvmName("clickView")
    fun click(view: View, clickListener: (View) -> Unit) {
        view.click(clickListener)
    }

    /**
     * configure tool bar, sets the [title] on it
     * subclasses overriding this method must call super
     *
     * @param [toolbar]  toolbar
     */
    @CallSuper
    override fun configToolbar(toolbar: CustomToolbar?) {
        // A null toolbar is skipped. With the default title, an empty string is set.
        toolbar?.setTitle(title)
    }

    /**
     * layout id
     *
     * @return layout id
     */
    override fun getContentView(): Int {
        return layoutId
    }


}
