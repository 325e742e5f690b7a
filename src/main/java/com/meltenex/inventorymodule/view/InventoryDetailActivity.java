/*
 * Shows the stock detail for one customer address, product category and product spec, all passed
 * in as intent extras, and lets the user start a transfer-out from it. The presenter is asked for
 * data on every resume and answers through refreshUI. refreshUI fills the header, a
 * pending-inbound list that collapses to three rows, and a horizontal pager of overdue groups that
 * moves one page at a time. The pager's current page is kept in mOverdueCurrentPosition, which the
 * arrow clicks, the page counter and the arrow-positioning code all read. Apart from the reset to
 * 0 in refreshUI, only the pager's scroll-state callback changes it.
 */
package com.meltenex.inventorymodule.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvotra.android.AppInsight;
import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.basemodule.utils.kotlin.bean.TextMoreStyle;
import com.meltenex.inventorymodule.R;
import com.meltenex.inventorymodule.adapter.OverdueRvParentAdapter;
import com.meltenex.inventorymodule.contract.InventoryDetailContract;
import com.meltenex.inventorymodule.model.InventoryDetailModel;
import com.meltenex.inventorymodule.model.InventoryDetialData;
import com.meltenex.inventorymodule.model.InventoryOverdueStock;
import com.meltenex.inventorymodule.model.InventorypendingStock;
import com.meltenex.inventorymodule.presenter.InventoryDetailPresenter;
import com.meltenex.resmodule.widget.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 库存详情
 */
public class InventoryDetailActivity extends BaseActivity<InventoryDetailPresenter>
        implements InventoryDetailContract.View {
    // 客户收货地址id
    private String mCustomerReceiveAddressId;
    // 品类id
    private String productCategoryId;
    // 品规id
    private String productSpecId;
    // 客户地址 需要数据
    private InventoryDetialData mInventoryDetialData;

    // 只是控件 UI---------------------------------------------------------
    private View mAllView;
    private ImageView mIvBack;
    private TextView mNameTv;
    private TextView mAddressTv;
    private TextView mTypeTv;
    private TextView mNumberTv;
    private TextView mToBeStorageNumberTv;
    private RecyclerView mToBeStorageRv;
    private View mToBeStorageV;
    private TextView mToBeStorageNoDataTv;
    /**
     * Adapter over mToBeStorageShowList, not the full list, so expanding and collapsing work by
     * editing that list and notifying the changed ranges.
     */
    private CommonAdapter mToBeStorageAdapter;
    // 显示的数据，与全部数据分开，用于展开折叠
    private List<InventorypendingStock> mToBeStorageShowList = new ArrayList<>();
    // 所有的数据
    private List<InventorypendingStock> mToBeStorageAllList = new ArrayList<>();
    // 展开全部
    private LinearLayout mToBeStorageRvExpandAllLl;
    private TextView mToBeStorageRvExpandAllTv;
    private ImageView mToBeStorageRvExpandAllIv;

    // 逾期
    private TextView mOverdueFragmentNumberTv;
    private LinearLayout mOverdueInfoStrLl;
    private RecyclerView mOverdueRv;
    private ImageView mOverdueLeftIv;
    private ImageView mOverdueRightIv;
    // 逾期父列表适配器
    private OverdueRvParentAdapter mOverdueRvParentAdapter;
    // 存放所有集合数据的集合
    private List<InventoryOverdueStock> mOverdueAllList = new ArrayList<>();
    /**
     * Shown instead of the overdue pager when there is no overdue data; the scroll and arrow code
     * also read its visibility as the "no data" flag.
     */
    private TextView mOverdueNoDataTv;
    // 滚动
    private NestedScrollView mNsv;
    // 存放当前的角标
    private int mOverdueCurrentPosition = 0;
    /**
     * Transfer-out button; it is hidden when the returnable count parses to 0, and its click
     * handler checks the same condition again.
     */
    private TextView mGotoTransferOutWarehouseTv;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // The layout has its own back button, iv_back, so the shared toolbar is hidden.
        toolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.inventorymodule_activity_stock_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created with this activity as its view; onResume uses it to request
        // data.
        mPresenter = new InventoryDetailPresenter(this);
        // These three extras are passed unchanged to the presenter on each resume; a missing extra
        // leaves its field null.
        mCustomerReceiveAddressId = getIntent().getStringExtra("customerReceiveAddressId");
        productCategoryId = getIntent().getStringExtra("productCategoryId");
        productSpecId = getIntent().getStringExtra("productSpecId");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The back button closes the activity; the click subscription is handed to addDisposable.
        addDisposable(RxView.clicks(findViewById(R.id.iv_back))
                .subscribe(unit -> finish()));

        // 展开按钮
        mToBeStorageRvExpandAllLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null tells refreshToBeStorageRv to toggle between the first three rows
                // and the full list, rather than load new data.
                refreshToBeStorageRv(null);
            }
        });

        // 左边
        mOverdueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already on the first page, so there is nothing to the left.
                if (mOverdueCurrentPosition == 0) {
                    return;
                }
                int position = mOverdueCurrentPosition - 1;
                // This only starts the scroll. mOverdueCurrentPosition, the counter and the arrow
                // visibility update later, in the pager's onScrollStateChanged, once the first
                // visible item changes.
                mOverdueRv.smoothScrollToPosition(position);
            }
        });

        // 右边
        mOverdueRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page there is nothing to the right; with 5 groups, that is index 4.
                if (mOverdueCurrentPosition == (mOverdueAllList.size() - 1)) {
                    return;
                }
                int position = mOverdueCurrentPosition + 1;
                mOverdueRv.smoothScrollToPosition(position);
            }
        });

        // 去调拨
        addDisposable(RxView.clicks(mGotoTransferOutWarehouseTv)
                // 只设置在1秒之内，防抖
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    // 埋点 -----------------------------------
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", "点击调拨出库按钮");
                    // The analytics event is logged on every click that passes the throttle,
                    // including clicks rejected below.
                    AppInsight.addEvent("allotBtn", map);
                    // mInventoryDetialData is the object last delivered by refreshUI. When its
                    // returnable count parses to 0, a toast is shown and the transfer screen is
                    // not opened.
                    if (StringEKt.parseInt(mInventoryDetialData.getAbleReturnCount()) == 0) {
                        // 可还量为0；不能点
                        ToastUtils.showToast(getString(R.string.inventory_detail_fragment_hint_error_return_quantity));
                        return;
                    }
                    // The whole detail object is handed to the transfer-out screen.
                    TransferOutWareHouseActivity.startActivity(mContext, mInventoryDetialData);
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 埋点 -----------------------------------
        Map<String, Object> map = new HashMap<>();
        map.put("name", "库存详情页面");
        // Page-view analytics event, sent once each time initView runs.
        AppInsight.addEvent("stockDetail_Page", map);


        // Root content view; refreshUI sets it visible when a response arrives.
        mAllView = findViewById(R.id.all_view);
        mIvBack = findViewById(R.id.iv_back);
        mNameTv = findViewById(R.id.name_tv);
        mAddressTv = findViewById(R.id.address_tv);
        mTypeTv = findViewById(R.id.type_tv);
        mNumberTv = findViewById(R.id.number_tv);
        mToBeStorageNumberTv = findViewById(R.id.to_be_storage_number_tv);
        mToBeStorageRv = findViewById(R.id.to_be_storage_rv);
        mToBeStorageV = findViewById(R.id.to_be_storage_v);
        mToBeStorageNoDataTv = findViewById(R.id.to_be_storage_no_data_tv);
        mToBeStorageRvExpandAllLl = findViewById(R.id.rv_expand_all_ll);
        mToBeStorageRvExpandAllTv = findViewById(R.id.rv_expand_all_tv);
        mToBeStorageRvExpandAllIv = findViewById(R.id.rv_expand_all_iv);

        mOverdueFragmentNumberTv = findViewById(R.id.overdue_fragment_number_tv);
        mOverdueInfoStrLl = findViewById(R.id.overdue_info_str_ll);
        mOverdueRv = findViewById(R.id.overdue_rv);
        // The arrows are repositioned on each layout pass of the pager, for example after its
        // height is changed when the page changes. The pager's own top coordinate is passed as the
        // offset.
        mOverdueRv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom
                    , int oldLeft, int oldTop, int oldRight, int oldBottom) {

                setLeftAndRightStyle(top);

            }
        });
        mOverdueLeftIv = findViewById(R.id.overdue_left_iv);
        mOverdueRightIv = findViewById(R.id.overdue_right_iv);

        mOverdueNoDataTv = findViewById(R.id.overdue_no_data_tv);
        mGotoTransferOutWarehouseTv = findViewById(R.id.goto_transfer_out_warehouse_tv);

        // 滚动监听需在列表初始化之前设置
        initScrollListener();
        // initRv creates the two adapters that refreshUI notifies, so it must run before any data
        // is shown.
        initRv();
        // initEvent attaches listeners to views bound above, so it has to come after the
        // findViewById calls.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched on every resume, so returning to this screen reloads the detail;
        // refreshUI clears the old lists before refilling them.
        mPresenter.getInventoryDetail(mCustomerReceiveAddressId, productCategoryId, productSpecId);
    }

    @Override
    public void refreshUI(InventoryDetailModel model) {
        // The content is shown even when the detail object is null; in that case the rest of the
        // screen keeps whatever it showed before.
        ViewEKt.setNewVisibility(mAllView, View.VISIBLE);

        mInventoryDetialData = model.getDetailData();
        if (mInventoryDetialData == null) {
            return;
        }
        // 客户
        if ("2".equals(mInventoryDetialData.getVisible())) {
            // 隐藏
            String hideName = StringUtils.getHideName(mInventoryDetialData.getReceiveAddressName(), 1, 1);
            // When visible is "2", the name goes through StringUtils.getHideName(name, 1, 1) and
            // the address below leaves out the detail address.
            mNameTv.setText(hideName);
            // 省市区
            String address = mInventoryDetialData.getProvinceName() + " "
                    + mInventoryDetialData.getCityName() + " "
                    + mInventoryDetialData.getAreaName();
            mAddressTv.setText(address);
        } else {
            // Any other visible value, including null, shows the full name and the province, city
            // and area followed by the detail address.
            mNameTv.setText(mInventoryDetialData.getReceiveAddressName());
            // 省市区 + 详细地址
            String address = mInventoryDetialData.getProvinceName() + " " + mInventoryDetialData.getCityName() + " "
                    + mInventoryDetialData.getAreaName() + mInventoryDetialData.getDetailAddress();
            mAddressTv.setText(address);
        }

        // 品类
        String productCategoryName = mInventoryDetialData.getProductCategoryName();
        mTypeTv.setText(productCategoryName);

        // 可退数量
        String ableReturnCount = mInventoryDetialData.getAbleReturnCount();
        // Label and count are set as two styled parts: the label uses dp2px(15) and the number
        // uses dp2px(16).
        TextViewEKt.setMoreStyle(mNumberTv,
                TextMoreStyle.builder(getString(R.string.inventory_detail_fragment_restitution_number))
                        .setTextSize(IntEKt.dp2px(15))
                        .build(),
                TextMoreStyle.builder(ableReturnCount)
                        .setTextSize(IntEKt.dp2px(16))
                        .build());

        // This is the same parseInt check the click handler uses, so the button is hidden exactly
        // when a click on it would be rejected.
        if (StringEKt.parseInt(ableReturnCount) == 0) {
            // 可还量为0；消失
            ViewEKt.setNewVisibility(mGotoTransferOutWarehouseTv, View.GONE);
        } else {
            // 出现
            ViewEKt.setNewVisibility(mGotoTransferOutWarehouseTv, View.VISIBLE);
        }

        mToBeStorageAllList.clear();
        // The shown list is emptied first because refreshToBeStorageRv only appends to it, so each
        // load restarts with at most three rows shown.
        mToBeStorageShowList.clear();
        refreshToBeStorageRv(model.getPendingStockDataList());
        // The total is computed from the full list, not the shown rows, so collapsing the list
        // does not change the sum.
        setToBeStorageAllNumber();

        mOverdueAllList.clear();
        // The page index is reset to 0 together with scrollToPosition(0) below, which keeps the
        // arrows, the counter and the scroll listener in step with the new data.
        mOverdueCurrentPosition = 0;
        List<InventoryOverdueStock> list = model.getOverdueStockDataList();
        if (list != null && !list.isEmpty()) {
            mOverdueAllList.addAll(list);
            ViewEKt.setNewVisibility(mOverdueNoDataTv, View.GONE);
            ViewEKt.setNewVisibility(mOverdueRv, View.VISIBLE);
            // With one group, the counter and both arrows are hidden. With more groups, for
            // example 3, the counter reads 1/3 and only the right arrow shows, matching page 0.
            if (mOverdueAllList.size() == 1) {
                ViewEKt.setNewVisibility(mOverdueFragmentNumberTv, View.GONE);
                ViewEKt.setNewVisibility(mOverdueLeftIv, View.GONE);
                ViewEKt.setNewVisibility(mOverdueRightIv, View.GONE);
            } else {
                ViewEKt.setNewVisibility(mOverdueFragmentNumberTv, View.VISIBLE);
                ViewEKt.setNewVisibility(mOverdueLeftIv, View.GONE);
                ViewEKt.setNewVisibility(mOverdueRightIv, View.VISIBLE);
                String numberStr = 1 + "/" + mOverdueAllList.size();
                mOverdueFragmentNumberTv.setText(numberStr);
            }
            mOverdueRvParentAdapter.notifyDataSetChanged();
            mOverdueRv.scrollToPosition(0);
        } else {
            // No overdue data: the empty text is shown, and its visibility then makes the arrow
            // and height code return early.
            ViewEKt.setNewVisibility(mOverdueNoDataTv, View.VISIBLE);
            ViewEKt.setNewVisibility(mOverdueFragmentNumberTv, View.GONE);
            ViewEKt.setNewVisibility(mOverdueRv, View.GONE);
            ViewEKt.setNewVisibility(mOverdueLeftIv, View.GONE);
            ViewEKt.setNewVisibility(mOverdueRightIv, View.GONE);
        }


    }


    // 滚动时更新左右箭头的位置
    private void initScrollListener() {
        // mNsv is assigned here, and initRv's pager listener posts scrolls to it; this is why this
        // call comes before initRv.
        mNsv = this.findViewById(R.id.nsv);
        mNsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Every vertical scroll of the page moves the overdue arrows according to the new
                // scrollY.
                setLeftAndRightStyle(scrollY);
            }
        });
    }

    // 设置左右标志的上边距
    private void setLeftAndRightMarginTop(int top) {
        // 左边
        final RelativeLayout.LayoutParams leftParames = (RelativeLayout.LayoutParams) mOverdueLeftIv.getLayoutParams();
        // The same LayoutParams object is changed now and set again in a posted runnable. Posting
        // delays the re-layout until the current layout or scroll callback has returned.
        leftParames.topMargin = top;
        mOverdueLeftIv.post(new Runnable() {
            @Override
            public void run() {
                mOverdueLeftIv.setLayoutParams(leftParames);
            }
        });
        final RelativeLayout.LayoutParams rightParames = (RelativeLayout.LayoutParams) mOverdueRightIv.getLayoutParams();
        rightParames.topMargin = top;
        mOverdueRightIv.post(new Runnable() {
            @Override
            public void run() {
                mOverdueRightIv.setLayoutParams(rightParames);
            }
        });
    }


    // 设置左右控件的位置
    private void setLeftAndRightStyle(int scollViewScrollY) {
        // 暂无数据 不执行下面代码
        if (ViewEKt.isEqualsVisibility(mOverdueNoDataTv, View.VISIBLE)) {
            // Return early when there is no overdue data, because the pager then has no holders to
            // measure.
            return;
        }

        // 算出RV开始的位置
        BaseViewHolder holder = (BaseViewHolder) mOverdueRv.findViewHolderForAdapterPosition(mOverdueCurrentPosition);
        int parentRvTop = 0;
        if (holder != null) {
            RecyclerView childRv = (RecyclerView) holder.getView(R.id.rv);
            parentRvTop = childRv.getTop();
        }

        // 滚动距离不超过该值时箭头保持在初始位置 = mOverdueInfoStrLl的top值 + 60dp + 子列表的top值
        int lessTop = mOverdueInfoStrLl.getTop() + IntEKt.dp2px(60) + parentRvTop;
        // 箭头的初始上边距
        int heightMin = parentRvTop + (IntEKt.dp2px(26) * 2) - IntEKt.dp2px(12);

        // 最上面位置
        if (scollViewScrollY <= lessTop) {
            // While scrollY is at most lessTop, the arrows stay at heightMin.
            setLeftAndRightMarginTop(heightMin);
            return;
        }
        // 超过后，箭头随滚动距离下移
        int i = scollViewScrollY - lessTop + heightMin;
        // Past lessTop the arrows move down one pixel for each pixel scrolled; with the numbers
        // above, scrollY 900 gives 900 - 780 + 220 = 340.
        setLeftAndRightMarginTop(i);
    }

    private void initRv() {

        // ------------------------------待入库明细------------------------------------------------------//
        mToBeStorageRv.addItemDecoration(new SpaceItemDecoration(0, 4));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mToBeStorageRv.setLayoutManager(manager);
        // The adapter is bound to mToBeStorageShowList. In each row, every '-' in the delivery
        // time is replaced by '.'.
        mToBeStorageAdapter = new CommonAdapter<InventorypendingStock>(mContext,
                R.layout.inventorymodule_item_stock_in_detail,
                mToBeStorageShowList) {
            @Override
            public void convert(CustomViewHolder holder, InventorypendingStock data, int position) {
                ((TextView) holder.getView(R.id.tv_vehicleNumber)).setText(data.getVehicleNumber());
                ((TextView) holder.getView(R.id.tv_deliveryAddress)).setText(data.getDeliveryAddress());
                ((TextView) holder.getView(R.id.tv_count)).setText(data.getCount());
                ((TextView) holder.getView(R.id.tv_deliveryTime)).setText(data.getDeliveryTime().replace("-", "."));
            }
        };
        mToBeStorageRv.setAdapter(mToBeStorageAdapter);


        // ----------------------逾期---------------------------------------------------------------------------

        LinearLayoutManager mRvParentManager = new LinearLayoutManager(this);
        mRvParentManager.setOrientation(OrientationHelper.HORIZONTAL);
        mOverdueRv.setLayoutManager(mRvParentManager);
        // The pager adapter holds mOverdueAllList itself, so refreshUI refills that list in place
        // and calls notifyDataSetChanged.
        mOverdueRvParentAdapter = new OverdueRvParentAdapter(mOverdueAllList);
        mOverdueRv.setAdapter(mOverdueRvParentAdapter);
        // 设置 RV 一次滑动一个 item
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes the horizontal list settle on one whole page per swipe, so the
        // first visible item is the current page.
        snapHelper.attachToRecyclerView(mOverdueRv);
        mOverdueRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 控制Rv的高度
                // 如果是暂无数据的状态，不执行
                if (ViewEKt.isEqualsVisibility(mOverdueNoDataTv, View.VISIBLE)) {
                    return;
                }

                // Once the list settles on a page, the first visible item is that page's index.
                int childAdapterPosition = mRvParentManager.findFirstVisibleItemPosition();

                // 如果一样代表子数据没有更新
                if (childAdapterPosition == mOverdueCurrentPosition) {
                    // If the index is unchanged, the page did not change, so the heights and the
                    // counter are left as they are.
                    return;
                }
                // The page is scrolled so that the overdue header sits at the top; the scroll is
                // posted so it runs after this callback.
                mNsv.post(new Runnable() {
                    @Override
                    public void run() {
                        mNsv.scrollTo(0, mOverdueInfoStrLl.getTop());
                    }
                });


                // The new page's inner list and the pager are resized to fit that page's content.
                BaseViewHolder holder = (BaseViewHolder) mOverdueRv.findViewHolderForAdapterPosition(childAdapterPosition);
                if (holder != null) {
                    TextView nameTv = (TextView) holder.getView(R.id.name_tv);
                    RecyclerView rv = (RecyclerView) holder.getView(R.id.rv);
                    RecyclerView.Adapter adapter = rv.getAdapter();
                    // childCount = 0 代表 暂无数据
                    int childCount = 0;
                    if (adapter != null) {
                        childCount = adapter.getItemCount();
                    }

                    int h = 0;
                    h += nameTv.getHeight();
                    // 如果有子数据
                    if (childCount > 0) {
                        /**
                         * 不够4条按4条计算
                         * 用第一个条目的高度乘以 (条目数 + 1) 算出并重新设置子RV的高度
                         */
                        if (childCount < 4) {
                            // Fewer than 4 rows are counted as 4, then one more row is added. For
                            // example, 2 rows with a first row 40px tall give 4 + 1 = 5, so the
                            // inner list is 200px; 6 rows give 40 * 7 = 280px.
                            childCount = 4;
                        }
                        LinearLayout childLl = (LinearLayout) rv.getChildAt(0);
                        // The height of child 0 is used for every row.
                        int childHeight = childLl.getHeight();
                        int rvHeight = childHeight * (childCount + 1);
                        h += rvHeight;

                        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
                        layoutParams.height = rvHeight;
                        rv.setLayoutParams(layoutParams);
                    }
                    // With a 50px name view, the example gives a pager height of 50 + 200 + 12dp.
                    // With no rows, the inner list keeps its height and the pager is just the name
                    // height plus 12dp.
                    h += IntEKt.dp2px(12);
                    // 父RV的高度 = nameTv高度 + 子RV高度 + 12dp

                    ViewGroup.LayoutParams layoutParams = mOverdueRv.getLayoutParams();
                    layoutParams.height = h;
                    // Changing the height triggers a layout, so the layout listener repositions
                    // the arrows.
                    mOverdueRv.setLayoutParams(layoutParams);
                }

                // The index is stored only after resizing, so the equality check above always
                // compares against the previous page.
                mOverdueCurrentPosition = childAdapterPosition;
                // 设置标题显示 当前/总数
                String numberStr = (childAdapterPosition + 1) + "/" + mOverdueAllList.size();
                mOverdueFragmentNumberTv.setText(numberStr);
                // On the first page only the right arrow shows, on the last page only the left
                // arrow, and on any middle page both arrows.
                if (childAdapterPosition == 0) {
                    ViewEKt.setNewVisibility(mOverdueLeftIv, View.GONE);
                    ViewEKt.setNewVisibility(mOverdueRightIv, View.VISIBLE);
                } else if (childAdapterPosition == mOverdueAllList.size() - 1) {
                    ViewEKt.setNewVisibility(mOverdueLeftIv, View.VISIBLE);
                    ViewEKt.setNewVisibility(mOverdueRightIv, View.GONE);
                } else {
                    ViewEKt.setNewVisibility(mOverdueLeftIv, View.VISIBLE);
                    ViewEKt.setNewVisibility(mOverdueRightIv, View.VISIBLE);
                }
            }
        });
    }

    // 刷新待入库  list 为 null 时切换展开/收起
    private void refreshToBeStorageRv(List<InventorypendingStock> list) {

        // A non-null list is a fresh load. Rows are appended to mToBeStorageShowList, so the
        // caller must clear it first, as refreshUI does.
        if (list != null) {
            mToBeStorageAllList.clear();
            // With an empty list, only the no-data text shows, and the total then sums to 0.
            if (list.isEmpty()) {
                ViewEKt.setNewVisibility(mToBeStorageNoDataTv, View.VISIBLE);
                ViewEKt.setNewVisibility(mToBeStorageV, View.GONE);
                ViewEKt.setNewVisibility(mToBeStorageRv, View.GONE);
                ViewEKt.setNewVisibility(mToBeStorageRvExpandAllLl, View.GONE);
                return;
            }
            mToBeStorageAllList.addAll(list);
            ViewEKt.setNewVisibility(mToBeStorageNoDataTv, View.GONE);
            ViewEKt.setNewVisibility(mToBeStorageV, View.VISIBLE);
            ViewEKt.setNewVisibility(mToBeStorageRv, View.VISIBLE);
            // Up to 3 rows are shown in full with no expand control. With 7 rows, the first 3 are
            // shown and the expand control appears.
            if (mToBeStorageAllList.size() <= 3) {
                ViewEKt.setNewVisibility(mToBeStorageRvExpandAllLl, View.GONE);
                mToBeStorageShowList.addAll(mToBeStorageAllList);
                mToBeStorageAdapter.notifyDataSetChanged();
            } else {
                ViewEKt.setNewVisibility(mToBeStorageRvExpandAllLl, View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    mToBeStorageShowList.add(mToBeStorageAllList.get(i));
                }
                mToBeStorageAdapter.notifyDataSetChanged();
            }
        } else {
            // 如果展开了，就收缩，否者就展开
            if (mToBeStorageShowList.size() > 3) {
                // 展开：执行收缩
                //不展开 把selected设置为false
                mToBeStorageRvExpandAllIv.setSelected(false);
                // More than 3 shown rows means the list is expanded, so it is cut back to the
                // first 3 and the rest are reported as removed; with 7 rows this is
                // notifyItemRangeRemoved(3, 4).
                mToBeStorageRvExpandAllTv.setText(getString(R.string.inventory_detail_fragment_open));

                mToBeStorageShowList.clear();
                for (int i = 0; i < 3; i++) {
                    mToBeStorageShowList.add(mToBeStorageAllList.get(i));
                }
                // 局部刷新：移除前3条之后的条目
                mToBeStorageAdapter.notifyItemRangeRemoved(3
                        , mToBeStorageAllList.size() - 3);

            } else {
                // 展开：需要展开
                //展开 把selected设置为true
                mToBeStorageRvExpandAllIv.setSelected(true);
                // Otherwise, rows from the current shown size to the end are appended. With 7
                // rows, indices 3 to 6 are added, and notifyItemRangeInserted(3, 4) matches
                // because exactly 3 rows were shown.
                mToBeStorageRvExpandAllTv.setText(getString(R.string.inventory_detail_fragment_retract));

                for (int i = mToBeStorageShowList.size(); i < mToBeStorageAllList.size(); i++) {
                    InventorypendingStock data = mToBeStorageAllList.get(i);
                    mToBeStorageShowList.add(data);
                }
                // 局部刷新：插入前3条之后的条目
                mToBeStorageAdapter.notifyItemRangeInserted(3,
                        mToBeStorageAllList.size() - 3);
            }
        }
    }

    // 设置 待入明细总共
    private void setToBeStorageAllNumber() {
        // Each row's count is parsed as an int and added up. A count that does not parse,
        // including null, is logged and skipped; for example, counts "3", "x" and "5" give a total
        // of 8.
        int number = 0;
        for (InventorypendingStock data : mToBeStorageAllList) {
            try {
                number += Integer.parseInt(data.getCount());
            } catch (NumberFormatException e) {
                Logger.w("123===", "库存详情-待入库详情数据 double转换异常：" + e.getMessage());
            }
        }
        // Shown as the total label followed directly by the number.
        String str = getString(R.string.inventory_detail_fragment_total) + number;
        mToBeStorageNumberTv.setText(str);
    }

    @Override
    protected void setStatusBar() {
        // The status bar uses the title colour with dark icons.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_title)
                .statusBarDarkFont(true).init();
    }
}
