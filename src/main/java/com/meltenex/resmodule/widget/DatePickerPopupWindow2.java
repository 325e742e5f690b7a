/*
 * A dimmed popup that lists days grouped by month in a sectioned RecyclerView and reports the
 * tapped day. The rows are built from CalendarUtils.getMonthMap as a month header, then that
 * month's days, and so on. A footer header closes the list and says later dates cannot be booked
 * yet. initViews builds the first list, the adapter and the tap handling. setData rebuilds the
 * same shape for a new range, and selectOne marks a day by timestamp. Both use mAdapter without a
 * check, so they need initViews to have run. The chosen day is kept in selDateInfo and its row
 * index in selPosition.
 */
package com.meltenex.resmodule.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.meltenex.basemodule.utils.CalendarUtils;
import com.meltenex.basemodule.utils.DateInfo;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;
import com.meltenex.resmodule.R;
import com.meltenex.resmodule.adpter.SectionAdapter;
import com.meltenex.resmodule.entity.DateSection;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DatePickerPopupWindow2 extends BasePopup<DatePickerPopupWindow2> {

    public interface OnSelectListener {
        void onSelect(@NonNull DateInfo dateInfo);
    }

    private SectionAdapter mAdapter;
    /**
     * Backing list passed to the adapter in initViews; setData and initViews clear and refill this
     * same instance.
     */
    private List<DateSection> dateList=new ArrayList<>();
    /**
     * Maps a month key in milliseconds to that month's days, kept in insertion order, which fixes
     * the order of the sections; it is replaced on each build.
     */
    private LinkedHashMap<Long,ArrayList<DateInfo>> monthMap;

    private View vCancel;
    private RecyclerView rv;

    private String selectDate;
    private String endDate;

    private DateInfo selDateInfo;

    private OnSelectListener listener;
    /**
     * Row index in dateList that counts header rows too; it stays 0, the first header, until
     * selectOne or a tap sets it.
     */
    private int selPosition;

    protected DatePickerPopupWindow2(Context context, String endDate, OnSelectListener listener) {
        this.listener=listener;
        this.endDate=endDate;
        setContext(context);
    }

    public static DatePickerPopupWindow2 create(Context context, String endDate, OnSelectListener listener) {
        return new DatePickerPopupWindow2(context, endDate, listener);
    }

    @Override
    protected void q() {
        setContentView(R.layout.managemodule_popupwindow_datepicker2,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setNeedReMeasureWH(true).setDimValue(0.5f);
    }

    /**
     * Compares timestamps over every day row, setting isSelected true on matches and false on the
     * rest; header rows have no DateInfo and are skipped. If several rows match, selPosition ends
     * on the last one, and if none match it keeps its old value. A null info changes nothing.
     */
    public void selectOne(DateInfo info){
        if(info!=null&&dateList!=null){
            for(int i=0;i<dateList.size();i++){
                DateInfo ddd=dateList.get(i).t;
                if(ddd!=null){
                    ddd.isSelected=(info.timestamp==ddd.timestamp);
                    if(ddd.isSelected){
                        selPosition=i;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            if(rv!=null){
                rv.smoothScrollToPosition(selPosition);
            }
        }
    }

    public void setData(String startTime,String endTime){
        // The adapter is notified of the emptied list only when there were rows to remove.
        if(!dateList.isEmpty()){
            dateList.clear();
            mAdapter.notifyDataSetChanged();
        }

        monthMap=CalendarUtils.getMonthMap(startTime,endTime);
        for(Long key:monthMap.keySet()){
            DateSection headerSection=new DateSection(true,
                    CalendarUtils.getDateByMillisecond(key, "yyyy年MM月"));
            dateList.add(headerSection);

            ArrayList<DateInfo> list=monthMap.get(key);
            if(list!=null){
                for(DateInfo date:list){
                    dateList.add(new DateSection(date));
                    // selDateInfo is reassigned only when a day arrives marked selected. Otherwise
                    // it keeps its previous value, and with several marked days the last one wins.
                    if(date.isSelected){
                        selDateInfo=date;
                    }
                }
            }
        }
        // Closing header row with no date, so the tap handler ignores it.
        DateSection footSection=new DateSection(true,"后续日期暂不可订");
        dateList.add(footSection);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the map built last, or null before initViews or setData has run.
     */
    public LinkedHashMap<Long, ArrayList<DateInfo>> getMonthMap() {
        return monthMap;
    }

    @Override
    protected void initViews(View view, DatePickerPopupWindow2 popup) {

        vCancel=findViewById(R.id.close_iv);
        vCancel.setOnClickListener(o->dismiss());

        // Rows already held are cleared before the initial range is loaded, so a repeated call
        // does not duplicate them.
        dateList.clear();
        dateList.addAll(getDateList("2020-09-27","2020-10-27"));
        mAdapter=new SectionAdapter(dateList);
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Header and footer rows carry no DateInfo, so a tap on them returns before any
            // selection state changes.
            SectionEntity sectionEntity=(SectionEntity) mAdapter.getItem(position);
            if(sectionEntity==null||sectionEntity.t==null){
                return;
            }

            selPosition=position;
            // The adapter's own selectOne is given the row index, whereas the popup's selectOne
            // matches by timestamp.
            mAdapter.selectOne(selPosition);
            selDateInfo=(DateInfo)sectionEntity.t;
            if(listener!=null){
                listener.onSelect(selDateInfo);
            }
            dismiss();
        });
        rv=(RecyclerView)view.findViewById(R.id.rv_list);
        rv.setAdapter(mAdapter);

        rv.smoothScrollToPosition(selPosition);
    }

    /**
     * Builds the same header, days and footer rows as setData, but into a new list. As side
     * effects it also overwrites monthMap and possibly selDateInfo. The local dateList hides the
     * field of the same name.
     */
    private List<DateSection> getDateList(String startTime,String endTime){
        List<DateSection> list=new ArrayList<>();
        monthMap=CalendarUtils.getMonthMap(startTime,endTime);
        for(Long key:monthMap.keySet()){
            DateSection headerSection=new DateSection(true,
                    CalendarUtils.getDateByMillisecond(key, "yyyy年MM月"));
            list.add(headerSection);

            ArrayList<DateInfo> dateList=monthMap.get(key);

            if(dateList!=null){
                for(DateInfo date:dateList){
                    list.add(new DateSection(date));
                    if(date.isSelected){
                        selDateInfo=date;
                    }
                }
            }
        }
        DateSection footSection=new DateSection(true,"后续日期暂不可订");
        list.add(footSection);
        return list;
    }

    /**
     * Returns the last day found marked selected during a build or tapped by the user, or null if
     * neither has happened.
     */
    public DateInfo getSelDateInfo() {
        return selDateInfo;
    }
}
