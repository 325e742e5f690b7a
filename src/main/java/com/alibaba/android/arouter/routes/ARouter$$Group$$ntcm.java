/*
 * Adds two routes to group "ntcm": a notification detail activity and a fragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.noticemodule.view.NTCMMessageNotificationDetailActivity;
import com.meltenex.noticemodule.view.NoticeFragment;

import java.util.Map;

public class ARouter$$Group$$ntcm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is spelled "NMMessageNotificationDetailActivity" while the class is
    // NTCMMessageNotificationDetailActivity, so callers must use the key exactly as written here.
    atlas.put("/ntcm/NMMessageNotificationDetailActivity", RouteMeta.build(RouteType.ACTIVITY, NTCMMessageNotificationDetailActivity.class, "/ntcm/nmmessagenotificationdetailactivity", "ntcm", null, -1, Integer.MIN_VALUE));
    // Typed FRAGMENT, so the router returns an instance for the caller instead of starting it.
    atlas.put("/ntcm/NoticeFragment", RouteMeta.build(RouteType.FRAGMENT, NoticeFragment.class, "/ntcm/noticefragment", "ntcm", null, -1, Integer.MIN_VALUE));
  }
}
