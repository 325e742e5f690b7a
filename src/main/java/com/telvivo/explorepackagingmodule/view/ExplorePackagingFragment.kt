/*
 * Drives a screen with a grid of goods that supports pull-to-refresh and load-more, a rolling
 * banner of three bundled images, and shortcut entries for customer service, orders, logistics and
 * warehouse checks. initView creates the presenter, then initRv wires the refresh layout and an
 * adapter that reads the presenter's goods list directly. The presenter answers through
 * refreshData and refreshUI. The banner and the first auto refresh start only once, the first time
 * the fragment is shown after the banner has a measured width. A MemberAnimationMsg on RxBus opens
 * the member tips dialog while the fragment is resumed and visible.
 */
package com.telvivo.explorepackagingmodule.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.pelvavio.mycustombannerview.BannerAdapter
import com.pelvavio.mycustombannerview.BannerView
import com.jakewharton.rxbinding2.view.RxView
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.newadapter.UniversalItemDecoration
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.constants.PreferencesConstant
import com.meltenex.basemodule.dialog.member.DFMemberFirstTips
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.MemberAnimationMsg
import com.meltenex.basemodule.model.explore_packing.ListScoreGoodsResponseModel
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.OnlineUtils
import com.meltenex.basemodule.utils.UserManagerUtils
import com.meltenex.basemodule.utils.kotlin.dp2px
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.ExplorePackagingContract
import com.telvivo.explorepackagingmodule.presenter.ExplorePackagingPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.epm_f_explore_packaging.*

@Route(path = "/emp/ExplorePackagingFragment")
class ExplorePackagingFragment : BaseFragment<ExplorePackagingContract.Presenter>(), ExplorePackagingContract.View {
    // Assigned in initView. onHiddenChanged checks isInitialized because it can run before that.
    private lateinit var mBannerView: BannerView
    // Keeps the last dialog so that repeated bus events do not stack a second copy while one is
    // showing.
    private var mDfMemberFirstTips: DFMemberFirstTips? = null
    // Stays true until the banner has started and the first refresh has run. It is cleared only
    // after a non-zero width is seen, so a show with an unmeasured banner is retried on the next
    // show.
    private var isInit = true


    // Hands the work to the main thread through a one-item Observable. isVisible is checked again
    // when that item is delivered.
    private fun gotoDFMemberFirstTips() {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.d("123===", "ShareC1Fragment- 延迟400ms获取= $isVisible$isHidden")
                    if (isVisible) {
                        if (mDfMemberFirstTips?.isVisible == true) {
                            return@subscribe
                        }
                        mDfMemberFirstTips = DFMemberFirstTips.newInstance(object : DFMemberFirstTips.Callback {
                            override fun callback() {
                                // The flag is written before navigating home, so it is already set
                                // when the navigation happens.
                                PreferencesConstant.getInstance().is_show_member_animation = 1
                                ReflectUtils.navigationToHome(mContext, 2)
                            }
                        })
                        mDfMemberFirstTips!!.show(childFragmentManager, "DFMemberFirstTips")
                    }
                }
    }


    // Each entry accepts only the first click per second and ignores the rest, which prevents
    // duplicate screens from opening.
    override fun initEvent() {
        super.initEvent()
        addDisposable(RxView.clicks(iv_custom_service)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    OnlineUtils.showOnlineWeb(mContext)
                })


        addDisposable(RxView.clicks(my_order_ll).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ShopOrderActivity.startActivity(mContext)
                })

        addDisposable(RxView.clicks(logistics_service_ll).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ARouterManagerUtils.gotoLogisticsActivity()
                })
        addDisposable(RxView.clicks(check_service_ll).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ARouterManagerUtils.gotoWarehouseCheckActivity(0)
                })
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.e("123===", "ExplorePackagingFragment探索包装---》onHiddenChanged hidden=$hidden")
        if (this::mBannerView.isInitialized && !hidden && isInit) {
            // wait until the banner has been measured before starting it
            mBannerView.post {
                // Returning here leaves isInit true, so the next onHiddenChanged(false) tries
                // again.
                if (mBannerView.measuredWidth == 0) {
                    return@post
                }
                isInit = false
                initBannerView()
                // This fires the refresh listener set in initRv, which loads the first page and
                // the company info.
                srl.autoRefresh()
            }
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any error from the bus is logged. Each message is handled only while the fragment is
        // both resumed and visible.
        addDisposable(RxBus.getInstanceBus().doSubscribe(MemberAnimationMsg::class.java, {
            Logger.d("会员动画监听", "套索包装 isResumed() = $isResumed  isVisible() = $isVisible")
            if (isResumed && isVisible) {
                gotoDFMemberFirstTips()
            }
        }, {
            Logger.e(it.toString())
        }))
    }

    private fun initBannerView() {
        val banners = listOf<Int>(
                R.drawable.ic_banner_01,
                R.drawable.ic_banner_02,
                R.drawable.ic_banner_03
        )

        mBannerView.setAdapter(object : BannerAdapter() {
            override fun getCount(): Int {
                return banners.size
            }

            override fun getView(position: Int, reuseView: View?): View {
                // A reused view is cast to ImageView. This holds only while every view this
                // adapter hands out is one created in this method.
                var view = if (reuseView != null) {
                    reuseView as ImageView
                } else {
                    ImageView(activity).apply {
                        scaleType = ImageView.ScaleType.FIT_XY
                    }
                }
                view.setImageResource(banners[position])

                return view
            }
        })

        mBannerView.startRoll()
    }

    override fun initView(view: View) {
        // The presenter must exist before initRv, because the adapter is built from
        // mPresenter.getGoodsList().
        mPresenter = ExplorePackagingPresenter(this)
        mBannerView = view.findViewById(R.id.banner_view)
        initRv()
    }


    private fun initRv() {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so non-C1 users keep the icon's space but do
        // not see it.
        iv_custom_service.visibility = if (UserManagerUtils.isC1Role()) 0 else 4
        srl.setDisableContentWhenRefresh(true)
        srl.setDisableContentWhenLoading(true)
        srl.setEnableFooterFollowWhenNoMoreData(true)
        // A refresh reloads the first page and the company info. A load-more only asks the
        // presenter for the next page.
        srl.setOnRefreshListener { mPresenter.refreshData(true);mPresenter.getBasicCompanyInfo(); }
        srl.setOnLoadMoreListener { mPresenter.refreshData(false) }

        // The adapter shares the presenter's list rather than holding a copy. The presenter
        // changes that list, and refreshData then tells the adapter what changed.
        rv_list.adapter = object : BaseRecyclerViewAdapter<ListScoreGoodsResponseModel>(R.layout.emp_item_explore_packaging_goods, mPresenter.getGoodsList()) {
            override fun convert(holder: BaseViewHolder, t: ListScoreGoodsResponseModel, position: Int) {
                // Only shipType "1" shows the free-shipping badge. INVISIBLE keeps the badge's
                // layout space for every other value.
                holder.getView<View>(R.id.free_shipping_iv).setNewVisibility(if ("1" == t.shipType) View.VISIBLE else View.INVISIBLE)
                holder.getView<ImageView>(R.id.goods_iv).glideIntoAsBitmapPath(t.mainGoodsImage)
                holder.getView<TextView>(R.id.goods_name_tv).text = t.name
                holder.getView<TextView>(R.id.price_tv).text = t.price.formatNumber(2)


                // The click subscription is made on every bind and captures this bind's item.
                // Clicks are throttled to the first one per second.
                addDisposable(RxView.clicks(holder.itemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe {
                            ARouterManagerUtils.gotoEPMExplorePackagingDetailActivity(t.id)
                        })

            }
        }

        rv_list.addItemDecoration(UniversalItemDecoration(15.dp2px()))
    }


    override fun getLayoutId() = R.layout.epm_f_explore_packaging

    // refreshTop picks between the first-page path and the load-more path. hasNextPage decides
    // whether the footer may keep loading.
    override fun refreshData(isSuccessNet: Boolean, refreshTop: Boolean, startPosition: Int, count: Int, hasNextPage: Boolean) {
        if (isSuccessNet) {
            if (refreshTop) {
                if (hasNextPage) {
                    srl.setNoMoreData(false)
                    srl.finishRefresh()
                } else {
                    srl.finishRefreshWithNoMoreData()
                }
                // The span count is adjusted before the full redraw, because an empty list uses a
                // different column count.
                setGoodRvSpanCount()
                rv_list.adapter!!.notifyDataSetChanged()
            } else {
                if (hasNextPage) {
                    srl.setNoMoreData(false)
                    srl.finishLoadMore()
                } else {
                    srl.finishLoadMoreWithNoMoreData()
                    srl.closeHeaderOrFooter()
                }
                //刷新条目(带动画)
                rv_list.adapter!!.notifyItemRangeInserted(startPosition, count)
                val sum: Int
                // For example, startPosition 10 with count 10 inserts rows 10 to 19. With sum 2,
                // it then rebinds from row 8 for 12 rows, which covers rows 8 to 19. For
                // startPosition 1, sum is 1, so rows 0 to 10 are rebound.
                if (startPosition < 2) {
                    sum = 1
                } else {
                    sum = 2
                }
                //刷新条目以及之后的(不带动画)
                rv_list.adapter!!.notifyItemRangeChanged(startPosition - sum, count + sum, 0)
            }

        } else if (refreshTop) {
            // When the first-page request fails, refreshing stops and load-more is marked as
            // having no more data. When a load-more fails, only the footer is finished.
            srl.finishRefresh()
            srl.finishLoadMoreWithNoMoreData()
        } else {
            srl.finishLoadMore()
        }
    }

    override fun refreshUI(model: BasicCompanyInfo?) {
        // The check-service entry is shown only for companyType "1". No branch here hides it
        // again.
        if (model?.companyType == "1") {
            check_service_ll.visibility = View.VISIBLE
        }
    }


    // An empty list gets one span and a non-empty list gets a two-column grid. The value is
    // assigned only when it differs from the current one.
    private fun setGoodRvSpanCount() {
        val layoutManager = rv_list.layoutManager as GridLayoutManager
        if (mPresenter.getGoodsList().isEmpty()) {
            if (layoutManager.spanCount != 1) {
                layoutManager.spanCount = 1
            }
        } else {
            if (layoutManager.spanCount != 2) {
                layoutManager.spanCount = 2
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
