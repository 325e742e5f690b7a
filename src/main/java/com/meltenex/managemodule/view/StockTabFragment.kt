/*
 * Builds a tabbed stock page from a list of TabEntity entries, each holding a title and a fragment
 * creator. A third tab is added only when the user holds a specific permission. All fragments are
 * created up front and handed, together with their titles, to a pager adapter. The
 * SlidingTabLayout is then bound to that ViewPager.
 */
package com.meltenex.managemodule.view

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.meltenex.basemodule.adapter.CustomerPagerAdapter
import com.meltenex.basemodule.base.BaseFragment
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.utils.kotlin.TabEntity
import com.meltenex.basemodule.utils.kotlin.logic.hasUserPermission
import com.meltenex.basemodule.utils.kotlin.reflectCreate
import com.meltenex.managemodule.R

class StockTabFragment : BaseFragment<BasePresenter>() {

        override fun getLayoutId(): Int {
                return R.layout.fragment_stock_tab
        }

        override fun initView2(view: View?) {
                // The fragment classes are named by strings passed to reflectCreate rather than by
                // class references.
                val stockList = arrayListOf(
                        TabEntity("自有库存", 0, 0, reflectCreate("com.meltenex.managemodule.view.ManageFragment")),
                        TabEntity("库存盘点", 0, 0, reflectCreate("com.meltenex.managemodule.view.InventoryCountFragment"))
                )
                // Without this permission the page has two tabs; with it, the page has three.
                if (hasUserPermission("app-DownstreamCustomerStock")){
                        stockList.add(TabEntity("下游客户库存", 0, 0, reflectCreate("com.meltenex.managemodule.view.DownStockListFragment")))
                }
                this.view!!.findViewById<ViewPager>(R.id.fl_allcontent).also { viewpager ->
                        viewpager.adapter = CustomerPagerAdapter(childFragmentManager,
                                stockList.map { it.title }.toTypedArray(),
                                stockList.mapTo(ArrayList<Fragment>()) {
                                        // create() is called once per entry here, so every tab's
                                        // fragment is built before any tab is shown.
                                        it.fragmentCreate.create()
                                })
                        // The limit equals the tab count, so no page is released while swiping.
                        // With three tabs, the limit is 3.
                        viewpager.offscreenPageLimit = stockList.size
                }.also { viewPager ->
                        this.view!!.findViewById<SlidingTabLayout>(R.id.tab)?.setViewPager(viewPager)
                }
        }

        override fun onDestroyView() {
                super.onDestroyView()
        }

}
