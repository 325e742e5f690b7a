/*
 * Shows a privacy-consent page whose outcome reaches the host through the Fragment Result API.
 * newInstance registers a listener on the given FragmentManager under a fixed request key. That
 * listener passes the HAS_AGREE boolean, together with the fragment instance, to the caller's
 * callback. initView turns two bracketed titles in the content text into links that open
 * WebViewActivity. The agree button posts a true result through markAgree, and agreeing is the
 * only path in this code that posts a result. Disagreeing asks for confirmation and then exits the
 * whole app. Back presses are absorbed by a callback tied to this fragment's lifecycle.
 */
package com.meltenex.mainmodule.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.meltenex.basemodule.base.AppManager
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.common.WebViewActivity
import com.meltenex.mainmodule.R

class PrivacyPolicyFragment : BaseFragment<BasePresenter>() {

    companion object {
        /**
         * 约定的简单预发表示，意指是否同意隐私协议的Result Key
         */
        private const val HAS_AGREE = "hasAgree"

        /**
         * 约定的Fragment Result Request Key
         */
        private const val RESULT_REQUEST_KEY = "_INTERNAL_PRIVACY_POLICY_FLAG"

        /**
         * 创建隐私协议页，用于初始化时弹出
         * @param fragmentManager Fragment管理器实例
         * @param onResult [boolean]{true: 同意；false:退出} [fragment]{创建的Fragment实例}
         */
        fun newInstance(fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner, onResult: (Boolean,PrivacyPolicyFragment) -> Unit): PrivacyPolicyFragment {
            // The argument bundle is empty; it only gives the fragment a non-null arguments
            // object.
            val data = Bundle()
            val privacyPolicyFragment = PrivacyPolicyFragment()
            privacyPolicyFragment.arguments = data

            // The listener is bound to lifecycleOwner, so results arrive only while that owner is
            // started and stop once it is destroyed. A missing HAS_AGREE key reads as false.
            fragmentManager.setFragmentResultListener(
                RESULT_REQUEST_KEY,
                lifecycleOwner,
                FragmentResultListener { requestKey, result ->
                    onResult(result.getBoolean(HAS_AGREE),privacyPolicyFragment)
                })

            return privacyPolicyFragment
        }

        /**
         * 表示已同意隐私协议
         */
        private fun markAgree(privacyPolicyFragment: PrivacyPolicyFragment) {
            // setFragmentResult goes to the fragment's own parent FragmentManager. The fragment
            // must therefore be added to the same manager passed to newInstance, or the listener
            // never fires.
            val data = Bundle()
            data.putBoolean(HAS_AGREE, true)
            privacyPolicyFragment.setFragmentResult(RESULT_REQUEST_KEY, data)
        }
    }

    override fun getLayoutId() = R.layout.fragment_privacy_policy

    override fun initView(view: View?) {
        // Kept as a named value so the click lambdas below can hand the fragment to markAgree.
        val privacyPolicyFragment = this
        // A Link matches its literal text inside tvPrivacyContent, so that text must contain these
        // exact characters to become clickable. A click opens WebViewActivity with a page address
        // under "webUrl" and 0 under "Action".
        val link1 = Link("《用户协议》").setTextColor(Color.parseColor("#" + "747FFF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#" + "747FFF"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnLongClickListener(object : Link.OnLongClickListener {
                    override fun onLongClick(clickedText: String) {
                    }
                })
                .setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String) {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("webUrl", "https://www.provider.example/deal/pallet_agree.html")
                        intent.putExtra("Action", 0)
                        navigationTo(intent)
                    }
                })
        // Same styling as the first link, but it opens the privacy page and passes 4 as the Action
        // code.
        val link3 = Link("《隐私政策》").setTextColor(Color.parseColor("#" + "747FFF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#" + "747FFF"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setOnLongClickListener(object : Link.OnLongClickListener {
                    override fun onLongClick(clickedText: String) {
                    }
                })
                .setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String) {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("webUrl", "https://www.provider.example/deal/pallet_privacy.html")
                        intent.putExtra("Action", 4)
                        navigationTo(intent)
                    }
                })
        // Both links are applied to the content TextView in a single LinkBuilder pass.
        val drawerList: MutableList<Link> = ArrayList()
        drawerList.add(link1)
        drawerList.add(link3)
        // view is non-null once initView runs with the inflated layout; the !! would throw if it
        // were called without a view.
        LinkBuilder.on(this.view!!.findViewById<TextView>(R.id.tvPrivacyContent))
                .addLinks(drawerList)
                .build()

        // Agreeing only posts the result and never removes this fragment, so dismissing it is left
        // to the caller's callback, which receives the instance.
        this.view!!.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
           markAgree(privacyPolicyFragment)
        }

        this.view!!.findViewById<TextView>(R.id.tvDisAgree).setOnClickListener {
            // The negative button, labelled to continue exiting, closes the dialog and calls
            // appExit. The positive button only dismisses the dialog, leaving the page in place.
            val dialog: AlertDialog.Builder = AlertDialog.Builder(mContext)
            dialog.setTitle("是否确认退出")
            dialog.setNegativeButton("继续退出") { dialog, _ ->
                dialog.dismiss()
                AppManager.getInstance().appExit()
            }
            dialog.setPositiveButton("再考虑下") { dialog, _ ->
                dialog.dismiss()
            }
            dialog.create().show()
        }

        (mContext as ComponentActivity).onBackPressedDispatcher.addCallback(this, true) {
            /** 屏蔽返回键 **/
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
