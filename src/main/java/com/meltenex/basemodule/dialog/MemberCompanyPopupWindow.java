/*
 * Shows a checkbox sheet of eight fixed company-type choices, each tied to a type code "1" to "8"
 * and a label, and returns the checked ones to the caller. initViews first wires every checkbox to
 * add or remove its ChooseTypeModel in chooseList. It then ticks the boxes whose codes appear in
 * the list passed to create, so those preselected entries reach chooseList through the same
 * listeners. Confirm hands chooseList to OnSelectListener and dismisses only when at least one box
 * is checked, while the close icon dismisses without a callback.
 */
package com.meltenex.basemodule.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.model.ChooseTypeModel;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

import java.util.ArrayList;

public class MemberCompanyPopupWindow extends BasePopup<MemberCompanyPopupWindow> {

    private OnSelectListener listener;
    private Activity mContext;
    private ImageView iv_close;

    private TextView tv_confirm;

    private CheckBox cb_1;
    private CheckBox cb_2;
    private CheckBox cb_3;
    private CheckBox cb_4;
    private CheckBox cb_5;
    private CheckBox cb_6;
    private CheckBox cb_7;
    private CheckBox cb_8;

    /**
     * Codes the caller already chose; initViews reads them once to pre-tick boxes and never
     * changes them.
     */
    private ArrayList<ChooseTypeModel> list;
    /**
     * Working selection, filled only by the checkbox listeners; this same list object is what
     * onSelect receives.
     */
    private ArrayList<ChooseTypeModel> chooseList=new ArrayList<>();

    protected MemberCompanyPopupWindow(Activity mContext, ArrayList<ChooseTypeModel> list,OnSelectListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.list=list;
        setContext(mContext);
    }

    public static MemberCompanyPopupWindow create(Activity mContext, ArrayList<ChooseTypeModel> list,OnSelectListener listener) {
        return new MemberCompanyPopupWindow(mContext, list,listener);
    }

    @Override
    protected void initViews(View view, MemberCompanyPopupWindow basePopup) {
        cb_1 = (CheckBox) findViewById(R.id.cb_1);
        // Listeners must be registered before the pre-check loop below, because setChecked(true)
        // fires them; registering later would leave preselected codes out of chooseList.
        // Unchecking uses ArrayList.remove(Object), which finds the stored entry through
        // ChooseTypeModel's equals.
        cb_1.setOnCheckedChangeListener((buttonView, isChecked) ->  {
                if (isChecked) {
                    chooseList.add(new ChooseTypeModel("1", "石化集团"));
                } else {
                    chooseList.remove(new ChooseTypeModel("1", "石化集团"));
                }
        });
        cb_2 = (CheckBox) findViewById(R.id.cb_2);
        cb_2.setOnCheckedChangeListener((buttonView, isChecked) ->  {
            if (isChecked) {
                chooseList.add(new ChooseTypeModel("2", "石油集团"));
            } else {
                chooseList.remove(new ChooseTypeModel("2", "石油集团"));
            }
        });
        cb_3 = (CheckBox) findViewById(R.id.cb_3);
        cb_3.setOnCheckedChangeListener((buttonView, isChecked) ->  {
            if (isChecked) {
                chooseList.add(new ChooseTypeModel("3", "示例企业甲"));
            } else {
                chooseList.remove(new ChooseTypeModel("3", "示例企业甲"));
            }
        });
        cb_4 = (CheckBox) findViewById(R.id.cb_4);
        cb_4.setOnCheckedChangeListener((buttonView, isChecked) ->  {
            if (isChecked) {
                chooseList.add(new ChooseTypeModel("4", "海外企业"));
            } else {
                chooseList.remove(new ChooseTypeModel("4", "海外企业"));
            }
        });
        cb_5 = (CheckBox) findViewById(R.id.cb_5);
        cb_5.setOnCheckedChangeListener((buttonView, isChecked) ->  {
            if (isChecked) {
                chooseList.add(new ChooseTypeModel("5", "其他"));
            } else {
                chooseList.remove(new ChooseTypeModel("5", "其他"));
            }
        });
        cb_6 = (CheckBox) findViewById(R.id.cb_6);
        cb_6.setOnCheckedChangeListener((buttonView, isChecked) ->  {
            if (isChecked) {
                chooseList.add(new ChooseTypeModel("6", "示例企业乙"));
            } else {
                chooseList.remove(new ChooseTypeModel("6", "示例企业乙"));
            }
        });
        cb_7 = (CheckBox) findViewById(R.id.cb_7);
        cb_7.setOnCheckedChangeListener((buttonView, isChecked) ->  {
            if (isChecked) {
                chooseList.add(new ChooseTypeModel("7", "示例企业丙"));
            } else {
                chooseList.remove(new ChooseTypeModel("7", "示例企业丙"));
            }
        });
        cb_8 = (CheckBox) findViewById(R.id.cb_8);
        cb_8.setOnCheckedChangeListener((buttonView, isChecked) ->  {
            if (isChecked) {
                chooseList.add(new ChooseTypeModel("8", "示例企业丁"));
            } else {
                chooseList.remove(new ChooseTypeModel("8", "示例企业丁"));
            }
        });

        // Entries whose type is not "1" to "8" match no branch and are ignored. A repeated code
        // ticks a box that is already checked, which fires no change event, so the code is added
        // only once. For example, types ["2","5","2"] leave chooseList holding codes 2 and 5.
        for(int i=0;i<list.size();i++){
            if("1".equals(list.get(i).getType())){
                cb_1.setChecked(true);
            }else if("2".equals(list.get(i).getType())){
                cb_2.setChecked(true);
            }else if("3".equals(list.get(i).getType())){
                cb_3.setChecked(true);
            }else if("4".equals(list.get(i).getType())){
                cb_4.setChecked(true);
            }else if("5".equals(list.get(i).getType())){
                cb_5.setChecked(true);
            }else if("6".equals(list.get(i).getType())){
                cb_6.setChecked(true);
            }else if("7".equals(list.get(i).getType())){
                cb_7.setChecked(true);
            }else if("8".equals(list.get(i).getType())){
                cb_8.setChecked(true);
            }
        }

        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(view1 -> {
            // With nothing ticked, the user gets a toast and the sheet stays open, so onSelect
            // never receives an empty list.
            if(chooseList.size()==0){
                ToastUtils.showToast("请选择货物来源！");
                return;
            }
            // Passes the live chooseList, not a copy, and then closes the sheet.
            listener.onSelect(chooseList);
            dismiss();
        });
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view1 -> dismiss());
    }

    public interface OnSelectListener {
        void onSelect(ArrayList<ChooseTypeModel> list);
    }

    @Override
    protected void configurePopup() {
        // Full screen width, with the height wrapping the eight options.
        setContentView(R.layout.popuwindow_member_company, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Dims the background at half strength; the true flag goes to BasePopup's focus and
        // outside-touch setting.
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5F);
    }

}
