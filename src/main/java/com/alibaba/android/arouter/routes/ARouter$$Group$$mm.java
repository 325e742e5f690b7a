/*
 * Registers four activity routes of group "mm", all from the workbench views, into the router's
 * map keyed by path. MyQualificationsActivity comes from a subpackage, yet its path stays flat
 * under "/mm/". Every entry passes null parameter types, priority -1 and Integer.MIN_VALUE as
 * extra, and repeats the path in lower case as the third argument.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.workbench.view.CouponActivity;
import com.meltenex.workbench.view.LeIntegralActivity;
import com.meltenex.workbench.view.MemberCertificationActivity;
import com.meltenex.workbench.view.myqualifications.MyQualificationsActivity;

import java.util.Map;

public class ARouter$$Group$$mm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mm/CouponActivity", RouteMeta.build(RouteType.ACTIVITY, CouponActivity.class, "/mm/couponactivity", "mm", null, -1, Integer.MIN_VALUE));
    atlas.put("/mm/LeIntegralActivity", RouteMeta.build(RouteType.ACTIVITY, LeIntegralActivity.class, "/mm/leintegralactivity", "mm", null, -1, Integer.MIN_VALUE));
    atlas.put("/mm/MemberCertificationActivity", RouteMeta.build(RouteType.ACTIVITY, MemberCertificationActivity.class, "/mm/membercertificationactivity", "mm", null, -1, Integer.MIN_VALUE));
    atlas.put("/mm/MyQualificationsActivity", RouteMeta.build(RouteType.ACTIVITY, MyQualificationsActivity.class, "/mm/myqualificationsactivity", "mm", null, -1, Integer.MIN_VALUE));
  }
}
