/*
 * Binds return-record rows through two delegates registered with MultiItemTypeAdapter. One
 * delegate handles records whose recycle type is "2" and the other handles every other record.
 * isForViewType decides which delegate's layout and convert handle an item. Self-return rows show
 * vehicle, audit status with colour and icon, apply time, addresses, product and count. The other
 * rows show apply time, the return point, product and four quantity fields. Tapping a row of
 * either kind opens the record detail screen by recycle order id.
 */
package com.meltenex.returnmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.adapter.ItemViewDelegate;
import com.meltenex.basemodule.adapter.MultiItemTypeAdapter;
import com.meltenex.basemodule.utils.ARouterManagerUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.kotlin.IntEKt;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.returnmodule.R;
import com.meltenex.returnmodule.model.RecordItemModel;

import java.util.List;

public class ReturnRecordAdapter extends MultiItemTypeAdapter<RecordItemModel> {
    /**
     * 构造函数
     */
    public ReturnRecordAdapter(Context context, List<RecordItemModel> datas) {
        super(context, datas);

        // The two predicates are exact complements on recycle type, so every item, including one
        // with a null type, matches exactly one delegate.
        addItemViewDelegate(new SelfReturnDelegate());
        addItemViewDelegate(new TakeReturnDelegate());
    }

    /**
     * 自主归还
     */
    public class SelfReturnDelegate implements ItemViewDelegate<RecordItemModel> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.returnmodule_item_record_self_retrieve;
        }

        @Override
        public boolean isForViewType(RecordItemModel item, int position) {
            // Null or any value other than "2" lands here, because equals is called on the literal
            // rather than on the field.
            return !"2".equals(item.getRecycleType());//不是代取
        }

        @Override
        public void convert(CustomViewHolder holder, final RecordItemModel item, int position) {
            View itemView = holder.itemView;

            //自主归还
            TextView tvMethod = holder.getView(R.id.tv_method);
            // Every item routed here is a non-"2" record, so the method label is constant.
            tvMethod.setText("自主归还");

            //车牌号
            TextView tvVehicle = itemView.findViewById(R.id.tv_vehicle);
            TextViewEKt.setMoreStyle(tvVehicle, StringEKt.toZhEnSpan(item.getVehicleNumber(), IntEKt.dp2px(14), IntEKt.dp2px(15)));

            //订单状态
            TextView tvStatus = itemView.findViewById(R.id.tv_status);
            ImageView ivStatus = itemView.findViewById(R.id.iv_status);
            String auditStatus = item.getAuditStatus();
            // Only the codes 0, 1, 2 and -1 are handled; any other value leaves the status text,
            // colour and icon as they were before this bind.
            if ("0".equals(auditStatus)) {//待审核
                tvStatus.setText("待审核");
                tvStatus.setTextColor(Color.parseColor("#FF7721"));
                ivStatus.setImageResource(R.drawable.ic_yellow_hourglass);
            } else if ("1".equals(auditStatus)) {//待回收
                tvStatus.setText("待回收");
                tvStatus.setTextColor(Color.parseColor("#FF7721"));
                ivStatus.setImageResource(R.drawable.ic_yellow_hourglass);
            } else if ("2".equals(auditStatus)) {//已回收
                tvStatus.setText("已回收 ");
                tvStatus.setTextColor(Color.parseColor("#142048"));
                ivStatus.setImageResource(R.drawable.ic_black_hourglass);
            } else if ("-1".equals(auditStatus)) {//已取消
                tvStatus.setText("已取消");
                tvStatus.setTextColor(Color.parseColor("#788299"));
                ivStatus.setImageResource(R.drawable.ic_gray_hourglass);
            }

            //下单时间
            TextView tvApplyTime = itemView.findViewById(R.id.tv_apply_time);
            // An empty or null apply time shows blank; otherwise every hyphen becomes a dot, so a
            // value shaped yyyy-MM-dd is shown as yyyy.MM.dd.
            tvApplyTime.setText(TextUtils.isEmpty(item.getApplyTime()) ? "" : item.getApplyTime().replace("-", "."));

            //回收点
            TextView tvStartAddress = itemView.findViewById(R.id.tv_start_address);
            TextView tvEndAddress = itemView.findViewById(R.id.tv_end_address);
            // Visible "2" masks the point name and shows only the region, with no street address;
            // any other value shows the full name plus city, area and detail address.
            if ("2".equals(item.getVisible())) {//回收点--一级隐藏
                tvStartAddress.setText(StringUtils.getHideName(item.getReturnAddressName(), 1, 1));

                // Each part is added only when non-empty: province P, city C and area A give
                // 【P】C-A, and with only the city present the text is "C-".
                StringBuilder addressBuilder = new StringBuilder();
                if (!item.getReceiveStoreProvinceName().isEmpty()) {
                    addressBuilder.append("【").append(item.getReceiveStoreProvinceName()).append("】");
                }
                if (!item.getReceiveStoreCityName().isEmpty()) {
                    addressBuilder.append(item.getReceiveStoreCityName()).append("-");
                }
                if (!item.getReceiveStoreAreaName().isEmpty()) {
                    addressBuilder.append(item.getReceiveStoreAreaName());
                }

                tvEndAddress.setText(addressBuilder.toString());
            } else {//不隐藏回收点名称，显示详细地址
                tvStartAddress.setText(item.getReturnAddressName());

                // Here the city takes the brackets: city C, area A and detail D give 【C】A-D. An
                // empty or null detail appends two spaces instead, so a record with every part
                // empty yields two spaces.
                StringBuilder addressBuilder = new StringBuilder();
                if (!item.getReceiveStoreCityName().isEmpty()) {
                    addressBuilder.append("【").append(item.getReceiveStoreCityName()).append("】");
                }
                if (!item.getReceiveStoreAreaName().isEmpty()) {
                    addressBuilder.append(item.getReceiveStoreAreaName()).append("-");
                }
                String address = item.getReceiveStoreDetailAddress();
                if (TextUtils.isEmpty(address)) {
                    addressBuilder.append("  ");
                } else {
                    addressBuilder.append(address);
                }
                tvEndAddress.setText(addressBuilder.toString());
            }

            //归还油品
            TextView tvType = itemView.findViewById(R.id.tv_type);
            // The category name is wrapped in parentheses, so a name N displays as (N) and a null
            // name as (null); the take-return row shows the name bare.
            TextViewEKt.setMoreStyle(tvType, StringEKt.toZhEnSpan(String.format("(%s)", item.getProductCategoryName()), IntEKt.dp2px(12), IntEKt.dp2px(13)));

            //数量(升)
            TextView tvCount = itemView.findViewById(R.id.tv_count);
            tvCount.setText(item.getApplyCount());

            // setOnClickListener replaces any listener from an earlier bind, so a reused row view
            // opens the order of the item it now shows.
            itemView.setOnClickListener(v -> {
                ARouterManagerUtils.gotoReturnRecordDetailActivity(item.getRecycleOrderId());
            });
        }

        /**
         * Payloads are ignored and the row is rebound in full.
         */
        @Override
        public void convert(CustomViewHolder holder, RecordItemModel item, int position, List<Object> payloads) {
            convert(holder, item, position);
        }
    }

    /**
     * 代取归还
     */
    public class TakeReturnDelegate implements ItemViewDelegate<RecordItemModel> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.returnmodule_item_record_take_retrieve;
        }

        @Override
        public boolean isForViewType(RecordItemModel item, int position) {
            // Only the exact string "2" selects this delegate; a null type goes to the self-return
            // delegate.
            return "2".equals(item.getRecycleType());//是代取
        }

        @Override
        public void convert(CustomViewHolder holder, final RecordItemModel item, int position) {
            View itemView = holder.itemView;

            //下单时间
            TextView tvApplyTime = itemView.findViewById(R.id.tv_apply_time);
            // Same hyphen-to-dot conversion and empty handling as the self-return row.
            tvApplyTime.setText(TextUtils.isEmpty(item.getApplyTime()) ? "" : item.getApplyTime().replace("-", "."));

            //回收点
            TextView tvStartAddress = itemView.findViewById(R.id.tv_start_address);

            //回收点--2、隐藏回收点(一级隐藏)  其他、不隐藏
            if ("2".equals(item.getVisible())) {
                // Masking uses the same getHideName arguments as the self-return row, but this
                // delegate sets no end address.
                tvStartAddress.setText(StringUtils.getHideName(item.getReturnAddressName(), 1, 1));
            } else {
                tvStartAddress.setText(item.getReturnAddressName());
            }

            //归还油品
            TextView tvType = itemView.findViewById(R.id.tv_type);
            // The "%s" format adds nothing around the name, and a null name becomes the text
            // "null".
            TextViewEKt.setMoreStyle(tvType, StringEKt.toZhEnSpan(String.format("%s", item.getProductCategoryName()), IntEKt.dp2px(12), IntEKt.dp2px(13)));

            //已申请数量(升)
            TextView tvApplyNum = itemView.findViewById(R.id.tv_apply_num);
            // The applied, confirmed, returned and recycled quantities are each set as received,
            // with no unit or formatting added.
            tvApplyNum.setText(item.getApplyCount());

            //已确认数量(升)
            TextView tvConfirmedNum = itemView.findViewById(R.id.tv_confirmed_num);
            tvConfirmedNum.setText(item.getConfirmCount());

            //已归还数量(升)
            TextView tvReturnNum = itemView.findViewById(R.id.tv_return_num);
            tvReturnNum.setText(item.getReturnedCount());

            //已回收数量(升)
            TextView tvBackNum = itemView.findViewById(R.id.tv_back_num);
            tvBackNum.setText(item.getBackCount());

            itemView.setOnClickListener(v -> {
                ARouterManagerUtils.gotoReturnRecordDetailActivity(item.getRecycleOrderId());
            });
        }

        @Override
        public void convert(CustomViewHolder holder, RecordItemModel item, int position, List<Object> payloads) {

        }
    }
}
