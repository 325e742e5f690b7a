/*
 * Registers four routes of group "stockm" into the map the router supplies: three detail
 * activities and one fragment. Each key is the full mixed-case path, and the third argument is the
 * same path in lower case, so renaming a route means changing both.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.stockmodule.view.AllocateRecordDetailActivity;
import com.meltenex.stockmodule.view.CounterOfferSearchFragment;
import com.meltenex.stockmodule.view.OutCirculationDetailActivity;
import com.meltenex.stockmodule.view.ReturnRecordDetailActivity;

import java.util.Map;

public class ARouter$$Group$$stockm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/stockm/AllocateRecordDetailActivity", RouteMeta.build(RouteType.ACTIVITY, AllocateRecordDetailActivity.class, "/stockm/allocaterecorddetailactivity", "stockm", null, -1, Integer.MIN_VALUE));
    // CounterOfferSearchFragment is typed FRAGMENT, so navigating to it returns a fragment object
    // for the caller to place rather than launching a screen.
    atlas.put("/stockm/CounterOfferSearchFragment", RouteMeta.build(RouteType.FRAGMENT, CounterOfferSearchFragment.class, "/stockm/counteroffersearchfragment", "stockm", null, -1, Integer.MIN_VALUE));
    atlas.put("/stockm/OutCirculationDetailActivity", RouteMeta.build(RouteType.ACTIVITY, OutCirculationDetailActivity.class, "/stockm/outcirculationdetailactivity", "stockm", null, -1, Integer.MIN_VALUE));
    atlas.put("/stockm/ReturnRecordDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ReturnRecordDetailActivity.class, "/stockm/returnrecorddetailactivity", "stockm", null, -1, Integer.MIN_VALUE));
  }
}
