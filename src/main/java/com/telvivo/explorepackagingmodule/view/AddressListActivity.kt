/*
 * Shows the customer's shipping addresses and lets the user pick one, whose id goes back to the
 * caller as the activity result. The presenter reloads the list on every resume and on
 * pull-to-refresh, then calls refreshUi. refreshUi refills the datas list that the adapter draws
 * from. Each row's edit icon opens the editor in edit mode, and the toolbar's right text opens it
 * in add mode. Changes made in the editor appear on return, because onResume fetches again.
 */
package com.telvivo.explorepackagingmodule.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meltenex.basemodule.adapter.CommonAdapter
import com.meltenex.basemodule.adapter.CustomViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.ShopAddressEnum
import com.meltenex.basemodule.model.explore_packing.ShopAddressModel
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.AddressListContract
import com.telvivo.explorepackagingmodule.presenter.AddressListPresententer

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class AddressListActivity : BaseActivity<AddressListPresententer>(),AddressListContract.View{
    private var adapter: CommonAdapter<ShopAddressModel>? = null
    /**
     * The adapter holds this same list instance, so refreshUi must change it in place (clear and
     * addAll) and never assign a new list, or the adapter would keep showing old rows.
     */
    private var datas: ArrayList<ShopAddressModel> = ArrayList()

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("我的收货地址")
                .setElevation(0f)
                .setRightText("添加新地址")
                .setRightTextColor(Color.parseColor("#44557D"))
                .setOnRightTextClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // A blank model with the add mode; whatever is saved shows up when this
                        // screen resumes and reloads.
                        AddressEditActivity.startActivity(this@AddressListActivity, ShopAddressModel(), ShopAddressEnum.add)
                    }

                })
    }

    override fun getContentView(): Int {
        return R.layout.activity_address_list
    }

    override fun initData() {
        super.initData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = object  : CommonAdapter<ShopAddressModel>(mContext, R.layout.activity_address_list_item, datas) {
            override fun convert(holder: CustomViewHolder, b: ShopAddressModel, position: Int) {
                val viewGroup = holder.itemView
                // tv_simple gets the name's first character, so "张三" shows "张"; a null or empty
                // name leaves it blank instead of failing on subSequence.
                val userName = b.userName

                holder.getView<TextView>(R.id.tv_simple).text =
                        if (!TextUtils.isEmpty(userName)) userName!!.subSequence(0, 1) else ""
                holder.getView<TextView>(R.id.tv_name).text = userName
                holder.getView<TextView>(R.id.tv_phone).text = b.userMobile
                // The badge shows only when isDefault is exactly the string "1"; null or any other
                // value hides it.
                holder.getView<TextView>(R.id.iv_default).visibility =
                         if ("1" == b.isDefault) View.VISIBLE else View.GONE
                holder.getView<TextView>(R.id.tv_address).text =
                        String.format(
                                "%s %s %s %s",
                                b.provinceName,
                                b.cityName,
                                b.areaName,
                                b.addressDetail
                        )
                // 编辑地址
                addDisposable(holder.getView<ImageView>(R.id.iv_edit).clicks()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                    // Both row click streams keep only the first click per second, so a double tap
                    // opens one editor or returns one result; their subscriptions go to
                    // addDisposable.
                    AddressEditActivity.startActivity(this@AddressListActivity, b, ShopAddressEnum.edit)
                })


                // 选择地址
                addDisposable(
                        viewGroup.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                    // Only the address id is returned, under the key "id"; the caller reads it in
                    // onActivityResult for request code 40007.
                    val intent = Intent()
                    intent.putExtra("id", b.id)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                })
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter?.notifyDataSetChanged()
        // 下拉刷新
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshlayout ->
            mPresenter!!.listCustomerShopReceiveAddress()
            // The spinner is stopped right after the request is started, without waiting for
            // refreshUi.
            refreshlayout.finishRefresh()
        }
        // 关闭上拉加载
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)

    }

    override fun onResume() {
        super.onResume()
        // A presenter is created here if none exists yet, and the list is fetched on each resume
        // so the rows stay current after returning from the editor.
        if(mPresenter == null){
            mPresenter = AddressListPresententer(this)
        }
        mPresenter!!.listCustomerShopReceiveAddress()
    }

    /**
     * The rows are the list as returned; an empty list clears them, so a deleted last address is
     * no longer shown.
     */
    override fun refreshUi(list:ArrayList<ShopAddressModel>){
        datas.clear()
        datas.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun startActivityForResult(appCompatActivity: AppCompatActivity){
            appCompatActivity.startActivityForResult(Intent(appCompatActivity, AddressListActivity::class.java),
                    40007)
        }
    }

}
