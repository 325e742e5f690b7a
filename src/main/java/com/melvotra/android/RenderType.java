/*
 * Two capture modes set through the configuration builder; RENDER_TYPE_ONE_SECOND is its default.
 */
package com.melvotra.android;

public enum RenderType {
    /**
     * UI 变化
     */
    RENDER_TYPE_UI_CHANGE,

    /**
     * 每秒截图
     */
    RENDER_TYPE_ONE_SECOND,
}
