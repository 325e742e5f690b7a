/*
 * Finds Flutter rendering views in an Android view tree, keeps them in static weak references, and
 * offers reflection helpers that read fields by name. findFlutterViews fills the references, which
 * other code reads afterwards; because they are weak, they can read back null once a view is
 * collected. getFieldValue relies on findField, which searches the class and its superclasses and
 * also matches "flutterRenderer" by field type.
 */
package com.melvotra.android.recording;

import android.view.View;
import android.view.ViewGroup;

import com.melvotra.android.util.AppLog;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.FlutterView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

//主要关注Flutter相关类,截取所需的关键要素.
public class FlutterViewFinder {

    public static WeakReference flutterView;
    public static WeakReference flutterSurfaceView;
    public  static WeakReference flutterTextureView;

    /**
     * Depth-first walk. ViewGroups are only descended into and are never matched, so only leaf
     * views are checked. Each later match overwrites a reference, and a reference is not reset
     * when no match is found, so one from an earlier walk stays.
     */
    static void findFlutterViews(ViewGroup parent) {
        for(int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if(child instanceof ViewGroup) {
                findFlutterViews((ViewGroup) child);
            } else if(child != null) {

                AppLog.debug("FlutterViewProcess view is "+child.getClass().getName());

                if (child instanceof FlutterView) {
                    flutterView = new WeakReference<FlutterView>((FlutterView)child);
                }
                if (child instanceof FlutterSurfaceView) {
                    flutterSurfaceView = new WeakReference<FlutterSurfaceView>((FlutterSurfaceView)child);
                }
                if (child instanceof FlutterTextureView) {
                    flutterTextureView = new WeakReference<FlutterTextureView>((FlutterTextureView)child);
                }
            }
        }
    }

    /**
     * 检查是否存在flutter类
     * @return 存在的话,返回true
     */
    public static boolean isFlutterPresent() {
        // Class.forName loads and initializes the named class, and any one of the three being
        // present is enough.
        return classExists("io.flutter.app.FlutterApplication")
                || classExists("io.flutter.embedding.android.FlutterView")
                || classExists("io.flutter.embedding.engine.FlutterJNI");
    }

    /**
     * 检查类是否存在
     */
    private static boolean classExists(String name) {
        try {
            Class.forName(name);
        } catch (ClassNotFoundException ignore) {
            return false;
        }
        return true;
    }

    /**
     * 清除view
     */
    public static void clearViews(){
        flutterSurfaceView =null;
        flutterView = null;
    }


    /**
     * 从对象中获取字段名对应的值
     */
    public static Object getFieldValue(String fieldName, Object obj) {
        // Returns null on any failure. That includes no matching field: findField then returns
        // null, setAccessible throws, and this catch handles it.
        Object fieldValue = null;
        try {
            //从对象中获取名为fieldName的字段
            Field field = findField(fieldName, obj.getClass());
            //设置可以通过反射来访问该字段
            field.setAccessible(true);
            //获取obj中该字段的值.
            fieldValue = field.get(obj);
        } catch (Exception e) {
            AppLog.error("BugInsight","error getFieldValue in flutter:",e);
            return null;
        }
        return fieldValue;
    }

    /**
     * Walks from clazz up the superclass chain, stopping before Object, and returns the first
     * declared field of any visibility whose name matches. When the name asked for is
     * "flutterRenderer", a field whose type is FlutterRenderer also matches whatever its own name.
     * Returns null when nothing matches.
     */
    public static Field findField(String fieldName, Class clazz) {
        //遍历父级,直到顶级,找到名字相同的字段值
        while (clazz != Object.class) {
            //获取该类的所有声明的字段
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                if (fieldName.equals(f.getName())) {
                    return f;
                }
                if (fieldName.equals("flutterRenderer") &&
                        f.getType().getName().equalsIgnoreCase(FlutterRenderer.class.getName())) {
                    return f;
                }
            }
            //如果名字不同, 向上找一级
            clazz = clazz.getSuperclass();
        }
        return null;
    }

}
