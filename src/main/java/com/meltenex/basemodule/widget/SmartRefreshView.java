/*
 * Subclasses SmartRefreshLayout without adding behaviour; all three constructors forward to the
 * parent, and the ones that take an attribute set let it be inflated from XML layouts.
 */
package com.meltenex.basemodule.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartRefreshView extends SmartRefreshLayout {
    public SmartRefreshView(Context context) {
        super(context);
    }

    public SmartRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
