/*
 * Builds a hint dialog from fragment arguments, with an optional title, content, left button and
 * right button. newInstance packs the strings into a Bundle. createView reads them back through
 * initBundle before returning the layout. initView shows each TextView only when its string is
 * non-empty and renders that string as HTML. Clicks and detaching are reported through Callback.
 */
package com.meltenex.basemodule.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.meltenex.basemodule.R
import com.meltenex.basemodule.utils.kotlin.isEqualsVisibility
import com.meltenex.basemodule.utils.kotlin.setNewVisibility

/**
 * 对话框--有新提示
 */
class DFHint : DFBase() {

    private var mTitleStr: String? = null

    private var mContentStr: String? = null

    private var mLeftStr: String? = null

    private var mRightStr: String? = null
    private fun initBundle() {
        // Throws when the fragment was created without arguments, for example with the bare
        // constructor instead of newInstance.
        val bundle = arguments ?: throw IllegalArgumentException("请根据newInstance传递参数传递")
        if (bundle.containsKey("title")) {
            mTitleStr = bundle.getString("title")
        }
        if (bundle.containsKey("content")) {
            mContentStr = bundle.getString("content")
        }
        if (bundle.containsKey("left")) {
            mLeftStr = bundle.getString("left")
        }
        if (bundle.containsKey("right")) {
            mRightStr = bundle.getString("right")
        }
    }

    private var mCallback: Callback? = null

    /**
     * Each img src in the HTML must be a decimal resource id. A non-numeric src throws
     * NumberFormatException from parseInt.
     */
    private val imageGetter = Html.ImageGetter { source ->
        val resId = Integer.parseInt(source)
        val drawable: Drawable = resources.getDrawable(resId)
        // Html needs bounds on the drawable; here it is drawn at its intrinsic size.
        drawable.setBounds(
            0, 0, drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        drawable
    }
    private fun setUiVisibleOrGone(str: String?, view: TextView){
        // Both null and "" hide the view, so a missing argument key and an empty string behave
        // alike.
        if(str.isNullOrEmpty()){
            view.setNewVisibility( View.GONE)
        }else{
            view.setNewVisibility( View.VISIBLE)
            view.text=  Html.fromHtml(str, imageGetter, null);

        }
    }

    override fun createView(): Int {
        initBundle()
        // Cancelable only when there are no buttons. newInstance() with its defaults gives a
        // cancelable title-and-content hint, while newInstance(left = "OK") must be closed through
        // its button.
        isCancelable =  mLeftStr.isNullOrEmpty()&& mRightStr.isNullOrEmpty()
        return R.layout.bm_df_hint
    }

    override fun initView(view: View?) {
        setUiVisibleOrGone(mTitleStr, requireView().findViewById(R.id.mTitleTv))
        setUiVisibleOrGone(mContentStr, requireView().findViewById(R.id.mContentTv))
        setUiVisibleOrGone(mLeftStr, requireView().findViewById(R.id.mLeftTv))
        setUiVisibleOrGone(mRightStr, requireView().findViewById(R.id.mRightTv))
        // Listeners are attached only to buttons that setUiVisibleOrGone made visible.
        if(requireView().findViewById<TextView>(R.id.mLeftTv).isEqualsVisibility(View.VISIBLE)){
            requireView().findViewById<TextView>(R.id.mLeftTv).setOnClickListener {
                // The dialog closes before the callback runs, so a callback that opens another
                // dialog is not covered by this one.
                dismiss()
                mCallback?.clickLeft()
            }
        }
        if(requireView().findViewById<TextView>(R.id.mRightTv).isEqualsVisibility(View.VISIBLE)){
            requireView().findViewById<TextView>(R.id.mRightTv).setOnClickListener{
                dismiss()
                mCallback?.clickRight()

            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Callback.dismiss is reported only for cancelable dialogs, meaning ones with no buttons.
        // The reference is then cleared so the detached fragment no longer holds the caller. The
        // callback is not in the arguments, so after recreation it stays null.
        if (mCallback != null) {
            if(isCancelable){
                mCallback?.dismiss()
            }
            mCallback = null
        }
    }

    fun setCallback(callback: Callback?) {
        // A null argument is ignored, so setCallback(null) leaves an existing callback in place.
        if (callback == null) {
            return
        }
         mCallback=    callback
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface Callback {
        /**
         * 点击左键
         */
        fun clickLeft(){

        }

        /**
         * 点击右键
         */
        fun clickRight(){

        }

        fun dismiss(){

        }
    }

    companion object {
        /**
         * @param title 标题，可以空
         * @param content 内容，可以空
         * @param left 左键文案,不赋值将不显示
         * @param right 右键文案,不赋值将不显示
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: String? = "标题",
            content: String? = "内容",
            left: String? = "",
            right: String? = ""
        ): DFHint {
            val dialog = DFHint()
            val args = Bundle()
            args.putString("title", title)
            args.putString("content", content)
            // Empty or null button texts are not stored. initBundle then leaves that field null
            // and the button stays hidden. Title and content are stored even when null, which
            // hides their views.
            if(!left.isNullOrEmpty()){
                args.putString("left", left)

            }
            if(!right.isNullOrEmpty()){
                args.putString("right", right)
            }
            dialog.arguments = args
            return dialog
        }
    }
}
