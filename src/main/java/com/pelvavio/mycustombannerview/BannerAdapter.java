/*
 * Abstract data source for the banner: subclasses supply the page count and the page views, while
 * the dot view, the page-selected hook and the description have do-nothing defaults.
 */
package com.pelvavio.mycustombannerview;

import android.view.View;

/**
 * 适配器类，你得继承这个类，来使用banner。这个类虽说写得简单，可是已经能够完成bnaner个人认为所有的需求了，所以也不需要复杂化。
 */

public abstract class BannerAdapter {
    /**
     * 返回你要加载的view
     */
    public abstract View getView(int pos, View convertView);

    /**
     * 返回你要加载的个数
     */
    public abstract int getCount();

    /**
     * 返回你这个点指示器的view，如果有需要就重写这个方法
     */
    public View setDotHintView() {
        return null;
    }

    /**
     * 返回你这个当前显示到的view的位置
     */
    public void getPageSelect(int pos) {

    }

    /**
     * 返回你这个个个值，方便做描述
     */
    public String getBannerDescribe(int pos) {
        return "";
    }
}
