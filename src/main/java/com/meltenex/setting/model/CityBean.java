/*
 * Index-bar list entry for a city: the city text is what the base class indexes, and setTop marks
 * entries that skip pinyin conversion and the suspension header.
 */
package com.meltenex.setting.model;

import com.meltenex.basemodule.widget.group.IndexBar.bean.BaseIndexPinyinBean;

/**
 * 城市bean
 */
public class CityBean extends BaseIndexPinyinBean {
    private String city;//数据
    private boolean isTop;//是否是最上面的 不需要被转化成拼音的
    private String company;

    public CityBean() {
    }

    public CityBean(String city) {
        this.city = city;
    }

    @Override
    public String getTarget() {
        return city;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    public String getCity() {
        return city;
    }

    /**
     * The setters return this so calls can be chained, as in new
     * CityBean().setCity(name).setTop(true).
     */
    public CityBean setCity(String city) {
        this.city = city;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

    public CityBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
