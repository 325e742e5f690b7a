/*
 * Puts five activity routes of group "inventorym" into the map the router supplies, and
 * ARouter$$Root$$inventorymodule names this class for that group, so the entries appear once a
 * path in the group is first requested. Each entry pairs a path with its activity class, plus the
 * lowercase path, the group name, no parameter types, priority -1 and an extra of
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.inventorymodule.view.CirculationOutLibraryAddressListActivity;
import com.meltenex.inventorymodule.view.CirculationOutLibraryCustomerListActivity;
import com.meltenex.inventorymodule.view.CirculationOutLibrarySalesListActivity;
import com.meltenex.inventorymodule.view.SearchSourceListActivity;
import com.meltenex.inventorymodule.view.SearchSourceRequestActivity;

import java.util.Map;

public class ARouter$$Group$$inventorym implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/inventorym/CirculationOutLibraryAddressListActivity", RouteMeta.build(RouteType.ACTIVITY, CirculationOutLibraryAddressListActivity.class, "/inventorym/circulationoutlibraryaddresslistactivity", "inventorym", null, -1, Integer.MIN_VALUE));
    atlas.put("/inventorym/CirculationOutLibraryCustomerListActivity", RouteMeta.build(RouteType.ACTIVITY, CirculationOutLibraryCustomerListActivity.class, "/inventorym/circulationoutlibrarycustomerlistactivity", "inventorym", null, -1, Integer.MIN_VALUE));
    // Callers must use the key spelled "SaleListActivity". The class it opens is
    // CirculationOutLibrarySalesListActivity, so a path built from the class name would not match.
    atlas.put("/inventorym/CirculationOutLibrarySaleListActivity", RouteMeta.build(RouteType.ACTIVITY, CirculationOutLibrarySalesListActivity.class, "/inventorym/circulationoutlibrarysalelistactivity", "inventorym", null, -1, Integer.MIN_VALUE));
    atlas.put("/inventorym/SearchSourceListActivity", RouteMeta.build(RouteType.ACTIVITY, SearchSourceListActivity.class, "/inventorym/searchsourcelistactivity", "inventorym", null, -1, Integer.MIN_VALUE));
    atlas.put("/inventorym/SearchSourceRequestActivity", RouteMeta.build(RouteType.ACTIVITY, SearchSourceRequestActivity.class, "/inventorym/searchsourcerequestactivity", "inventorym", null, -1, Integer.MIN_VALUE));
  }
}
