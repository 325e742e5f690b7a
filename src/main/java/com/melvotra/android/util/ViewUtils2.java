/*
 * Inspects Android views to classify them and pull a readable label for click tracking. Type
 * checks hand class names to AppContext.isInstanceOfAny, which lets support, AndroidX and Material
 * widgets be matched by name, and tab or menu data are read through reflection. buildElementInfo
 * combines these checks into a ClickInfo holding a text label and a type name, and isViewVisible
 * both judges on-screen visibility and sets the NavigationView label.
 */
package com.melvotra.android.util;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils2 {
    public static boolean isSupportListMenuItem(Object obj) {
        return AppContext.isInstanceOfAny(obj,"android.support.v7.view.menu.ListMenuItemView");
    }
    public static boolean isListMenuItemView(Object obj) {
        return AppContext.isInstanceOfAny(obj,"androidx.appcompat.view.menu.ListMenuItemView");
    }
    public static boolean isBottomNavItem(Object obj) {
        return AppContext.isInstanceOfAny(obj,"com.google.android.material.bottomnavigation.BottomNavigationItemView","android.support.design.internal.NavigationMenuItemView");
    }
    public static boolean isActionMenuItem(Object obj) {
        return AppContext.isInstanceOfAny(obj, new String[]{"androidx.appcompat.view.menu.ActionMenuItem"});
    }
    public static boolean isToolbar(Object obj) {
        return AppContext.isInstanceOfAny(obj,"androidx.appcompat.widget.Toolbar","android.support.v7.widget.Toolbar","android.widget.Toolbar");
    }
    public static boolean isNavigationView(Object obj) {
        return AppContext.isInstanceOfAny(obj,"android.support.design.widget.NavigationView","com.google.android.material.navigation.NavigationView");
    }
    public static boolean isWebView(Object obj) {
        // 检查原生的WebView    检查腾讯X5 WebView   检查 UCWebView
        return (obj instanceof WebView)||isTbsWebView(obj)||isUcWebView(obj);

    }
    public static boolean isTbsWebView(Object obj) {
        return AppContext.isInstanceOfAny(obj, new String[]{"com.tencent.smtt.sdk.WebView"});
    }
    private static boolean isUcWebView(Object obj) {
        return AppContext.isInstanceOfAny(obj, new String[]{"com.alipay.mobile.nebulauc.impl.UCWebView$WebViewEx"});
    }

    /**
     * Takes the tab's getText result first, then, if the tab has a custom view, replaces it with
     * that view's text, dropping the last collected character for a ViewGroup. Any exception is
     * swallowed and the value gathered so far, possibly null, is returned.
     */
    private static String getTabText(Object tab) {
        String tabTitle = null;
        try {
            // When neither TabLayout$Tab class can be loaded, nothing is read and the method
            // returns null.
            Class clazz=AppContext.loadFirstClass("android.support.design.widget.TabLayout$Tab","com.google.android.material.tabs.TabLayout$Tab");
            if (clazz != null) {
                Object text = AppContext.invokeMethod(tab,"getText",new Object[]{});
                if(null != text) {
                    tabTitle = text.toString();
                }

                // The custom view is looked up under either field name, mCustomView or customView.
                View customView=(View) AppContext.getFieldValueFromNames(clazz,tab, "mCustomView", "customView");
                if(null != customView) {
                    StringBuilder viewText = new StringBuilder();

                    if (customView instanceof ViewGroup) {
                        tabTitle = ViewTextUtils.collectText(viewText, (ViewGroup) customView);
                        if(!TextUtils.isEmpty(tabTitle)) {
                            tabTitle = tabTitle.toString().substring(0, tabTitle.length() - 1);
                        }
                    } else {
                        tabTitle = ViewTextUtils.getViewText(customView);
                    }
                }
            }
        } catch (Exception e) {
        }

        return tabTitle;
    }

    /**
     * Returns the Tab model held by a TabLayout$TabView, or null for any other view or on any
     * exception.
     */
    public static Object getTab(View view) {
        try {
            Class clazz=AppContext.loadFirstClass("android.support.design.widget.TabLayout$TabView","com.google.android.material.tabs.TabLayout$TabView");
            if (null != clazz && clazz.isAssignableFrom(view.getClass())) {
                Object tab=AppContext.getFieldValueFromNames(clazz, view,  "mTab",  "tab");
                return tab;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Calls a public no-argument getItemData method found by reflection; views without one, or a
     * failing call, yield null.
     */
    public static Object getItemData(View view) {
        try {
            Method method = view.getClass().getMethod("getItemData");
            Object data = method.invoke(view);
            return data;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {

        }
        return null;
    }
    @SuppressLint("NewApi")
    public static boolean isViewVisible(View view){
        // A view whose window is GONE counts as hidden regardless of its own state.
        if (null == view || view.getWindowVisibility() == View.GONE) {
            return false;
        }
        // Window classes count as visible before the size, alpha and clipping checks are applied.
        if (com.melvotra.android.events.DisplayInfo.isWindowClass(view.getClass())) {
            return true;
        }
        if (0 >= view.getWidth() || 0 >= view.getHeight()) {
            return false;
        }

        // 计算可见区域
        if (0 >= view.getAlpha() || !view.getLocalVisibleRect(new Rect())) {
            return false;
        }
        // Passes when the view is VISIBLE, or when it is not but its current animation keeps its
        // end state through fill-after.
        if ((View.VISIBLE != view.getVisibility() &&
                null != view.getAnimation() && view.getAnimation().getFillAfter()) ||
                View.VISIBLE == view.getVisibility()) {

            return true;
        }
        return false;
    }
    /**
     * Builds the label without reading EditText contents, which become an empty string.
     */
    public static com.melvotra.android.events.ClickInfo describeView(View view) {
        return buildElementInfo(view, false);
    }
    /**
     * Derives a display text and a type name; the type starts as the canonical class name and gets
     * a widget suffix from the first matching branch. Order matters: CheckBox, RadioButton and
     * ToggleButton are CompoundButtons, CompoundButton is a Button, and Button and CheckedTextView
     * are TextViews, so moving a general check earlier would swallow the specific ones.
     */
    public static com.melvotra.android.events.ClickInfo buildElementInfo(View view, boolean readText) {
        CharSequence text = null;
        String viewType = view.getClass().getCanonicalName();
        if (view instanceof CheckBox) {
            viewType = ViewTextUtils.appendSuffix(viewType, "CheckBox");
            text = ((CheckBox)view).getText();
        } else if (view instanceof RadioButton) {
            viewType = ViewTextUtils.appendSuffix(viewType, "RadioButton");
            text = ((RadioButton)view).getText();
        } else if (view instanceof ToggleButton) {
            viewType = ViewTextUtils.appendSuffix(viewType, "ToggleButton");
            text = ViewTextUtils.getCompoundText(view);
        } else if (view instanceof CompoundButton) {
            viewType = ViewTextUtils.getCompoundButtonName(view);
            text = ViewTextUtils.getCompoundText(view);
        } else if (view instanceof Button) {

            viewType = ViewTextUtils.appendSuffix(viewType, "Button");
            text = ((Button)view).getText();
        } else if (view instanceof CheckedTextView) {

            viewType = ViewTextUtils.appendSuffix(viewType, "CheckedTextView");
            text = ((CheckedTextView)view).getText();
        } else if (view instanceof TextView) {
            viewType = ViewTextUtils.appendSuffix(viewType, "TextView");
            text = ((TextView)view).getText();
        } else if (view instanceof ImageView) {
            viewType = ViewTextUtils.appendSuffix(viewType, "ImageView");
            ImageView imageView = (ImageView)view;

            if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                text = imageView.getContentDescription().toString();
            }
        } else if (view instanceof RatingBar) {
            viewType = ViewTextUtils.appendSuffix(viewType, "RatingBar");
            // Rating and progress are reported as numbers in string form, so a 3.5 rating becomes
            // the text 3.5.
            text = String.valueOf(((RatingBar)view).getRating());
        } else if (view instanceof SeekBar) {
            viewType = ViewTextUtils.appendSuffix(viewType, "SeekBar");
            text = String.valueOf(((SeekBar)view).getProgress());
        } else if (view instanceof Spinner) {
            viewType = ViewTextUtils.appendSuffix(viewType, "Spinner");
            try {
                StringBuilder builder = new StringBuilder();
                // The Spinner's child text is collected and its final character removed, the same
                // way as for tab custom views.
                text = ViewTextUtils.collectText(builder, (ViewGroup)view);
                if(!TextUtils.isEmpty(text)) {
                    text = text.toString().substring(0, text.length() - 1);
                }
            } catch (Exception e) {
                AppLog.logStackTrace(e);
            }
        } else {
            // Views matching no widget class are tried in turn as a tab, a bottom navigation item,
            // a NavigationView and a plain ViewGroup.
            Object object = getTab(view);
            if (null != object) {
                text = getTabText(object);
                viewType = ViewTextUtils.appendSuffix(viewType, "TabLayout");
            } else {
                if (isBottomNavItem(view)) {
                    object = getItemData(view);
                    if (null != object) {

                        try {
                            Class clazz=AppContext.loadFirstClass("androidx.appcompat.view.menu.MenuItemImpl");
                            if (clazz != null){

                                // mTitle is cast to String, so a title stored as another
                                // CharSequence throws ClassCastException, which the catch turns
                                // into no text.
                                String title=(String) AppContext.getFieldValueFromNames(clazz,object, "mTitle");
                                if(!TextUtils.isEmpty(title)){
                                    text=title;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (isNavigationView(view)) {
                        // The label follows whether the NavigationView is currently visible
                        // according to isViewVisible.
                        text = (isViewVisible(view) ? "Open" : "Close");
                        viewType = ViewTextUtils.appendSuffix(viewType, "NavigationView");
                    } else if (view instanceof ViewGroup) {
                        viewType =ViewTextUtils.getViewGroupName(view);
                        text = view.getContentDescription();
                        if (TextUtils.isEmpty(text)) {
                            // A ViewGroup with no content description falls back to its simple
                            // class name, so its label is never empty here.
                            text = view.getClass().getSimpleName();
                        }
                    }
                }
            }
        }

        // Fallbacks run in order: a TextView's hint, then the content description of any view.
        if (TextUtils.isEmpty(text) && view instanceof TextView) {
            text = ((TextView)view).getHint();
        }

        if (TextUtils.isEmpty(text)) {
            text = view.getContentDescription();
        }

        // EditText is a TextView, so its typed text was already picked up above; this step keeps
        // the real text only when readText is true and otherwise blanks it.
        if (view instanceof EditText) {
            if (readText) {
                text = ((EditText)view).getText();
            } else {
                text = "";
            }
        }

        // Null or empty text becomes an empty string, so ClickInfo always receives a non-null
        // label.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        return new com.melvotra.android.events.ClickInfo(text == null ? "" : text.toString(), viewType);
    }
}
