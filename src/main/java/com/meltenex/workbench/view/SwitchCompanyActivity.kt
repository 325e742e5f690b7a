/*
 * A company switcher screen that lists the user's companies and treats the first entry as the one
 * currently in use. initView creates the presenter, asks it to load the companies, and then binds
 * an adapter to the presenter's own list. The presenter calls refreshUi to redraw the list.
 * Tapping any other row asks the presenter to log in with that company.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.SwitchCompanyContract
import com.meltenex.workbench.presenter.SwitchCompanyPresenter

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.mm_a_switch_company.*

class SwitchCompanyActivity :BaseActivity<SwitchCompanyPresenter>(), SwitchCompanyContract.View{
    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.apply {
            setTitle("切换公司")
            setElevation(0f)
        }
    }

    override fun getContentView(): Int = R.layout.mm_a_switch_company

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = SwitchCompanyPresenter(this)
        mPresenter.getMyCompany()
        initRv()
    }


    private fun initRv() {
        // The adapter gets the list returned by mPresenter.getList(), so changes to it appear only
        // after refreshUi calls notifyDataSetChanged.
        rv.adapter = object : BaseRecyclerViewAdapter<CurrentCustomerCompanyModel>(R.layout.mm_item_switch_company,mPresenter.getList()){
            override fun convert(holder: BaseViewHolder, t: CurrentCustomerCompanyModel, position: Int) {
                t.run {
                    // Position 0 is the current company. Its row and name are disabled and its tag
                    // is shown, while other rows keep the tag INVISIBLE so their layout stays
                    // aligned.
                    val isCurrentCustomer = position == 0
                    val rl = holder.getView(R.id.rl) as RelativeLayout
                    rl.isEnabled = !isCurrentCustomer
                    holder.getView<View>(R.id.tag_tv).setNewVisibility(if (isCurrentCustomer)View.VISIBLE else View.INVISIBLE)
                    (holder.getView(R.id.name_tv) as TextView).run{
                        isEnabled = !isCurrentCustomer
                        text = t.customerCompanyName
                    }
                    // Clicks are limited to the first one per second, and the subscription goes to
                    // the activity's disposables. The current company's row is disabled, so taps
                    // on it do not trigger a switch.
                    rl.clicks()
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe {
                                mPresenter?.switchCompanyLogin(t)
                            }.let { addDisposable(it) }
                }
            }


        }
    }

    override fun refreshUi(){
        rv.adapter?.notifyDataSetChanged()
    }

    companion object{
        @JvmStatic
        fun startActivity(activity: AppCompatActivity){
            activity.startActivity(Intent(activity,SwitchCompanyActivity::class.java))
        }
    }
}
