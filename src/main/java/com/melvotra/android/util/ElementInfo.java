/*
 * Serializable data holder for one on-screen element: the page it belongs to, identity strings,
 * state flags, its place in its parent, text and geometry, plus a list of tags. Every field is set
 * and read through plain accessors with no checks or derived values, so callers must keep related
 * fields such as width and right minus left consistent themselves.
 */
package com.melvotra.android.util;

import java.io.Serializable;
import java.util.List;

public  class ElementInfo implements Serializable {


    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -5865016149609340219L;
        private String pageName;//元素所属页面名
        private String pagePath;//元素所属页面路径
        /**
         * Type label of the element; like the other strings here it stays null until its setter
         * runs.
         */
        private String elementType;
        private String elementId;//元素的ID
        private String elementName;
        private String elementSelector;
        private String elementPosition;
        private String screenName;
        /**
         * Booleans default to false and numbers to zero, so an object built with only some setters
         * reports an unclickable, disabled, invisible element at the origin.
         */
        private boolean clickable;//是否支持点击
        private boolean enabled;//是否可用
        private boolean visible;//元素是否可见
        private boolean scrollable;//元素集合是否可滚动
        private int index;//元素在父集合中的下标
        private int childCount;
        private String title;//元素的元素描述
        private String text;//元素的文本描述
        /**
         * Edges, position, size and alpha are stored independently; no setter derives width from
         * right and left or clamps alpha to a range.
         */
        private float left;
        private float right;
        private float top;
        private float bottom;
        private float x;
        private float y;
        private float width;
        private float height;
        private float alpha;
        // 动态标签
        private List<String> tags;

        public String getPageName() {
            return pageName;
        }
        public String getPagePath() {
            return pagePath;
        }

        public String getElementType() {
            return elementType;
        }

        public String getElementId() {
            return elementId;
        }
        public String getElementName() {
            return elementName;
        }
        public String getElementSelector() {
            return elementSelector;
        }

        public String getElementPosition() {
            return elementPosition;
        }

        public String getScreenName() {
            return screenName;
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getTitle() {
            return title;
        }

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public float getRight() {
            return right;
        }

        public float getBottom() {
            return bottom;
        }
        /**
         * visible is a stored flag only; it is not recomputed from alpha, size or position.
         */
        public boolean isVisible() {
            return visible;
        }
        public float getWidth() {
            return width;
        }
        public float getHeight() {
            return height;
        }

        public float getAlpha() {
            return alpha;
        }
        public String getText() {
            return text;
        }

        /**
         * Zero is both the default and a valid first position, so an unset index cannot be told
         * apart from the first one.
         */
        public int getIndex() {
            return index;
        }

        public List<String> getTags() {
            return tags;
        }

        public int getChildCount() {
            return childCount;
        }

        public boolean isScrollable() {
            return scrollable;
        }
        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /**
         * Setters store their argument as given, null included, without validation.
         */
        public void setPageName(String pageName) {
            this.pageName = pageName;
        }
        public void setPagePath(String pagePath) {
            this.pagePath = pagePath;
        }

        public void setElementType(String elementType) {
            this.elementType = elementType;
        }

        public void setElementId(String elementId) {
            this.elementId = elementId;
        }

        public void setElementName(String elementName) {
            this.elementName = elementName;
        }

        public void setElementSelector(String elementSelector) {
            this.elementSelector = elementSelector;
        }

        public void setElementPosition(String elementPosition) {
            this.elementPosition = elementPosition;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * final on these parameters only stops reassignment inside the setter; it has no effect on
         * callers.
         */
        public void setRight(final float right) {
            this.right = right;
        }
        public void setBottom(final float bottom) {
            this.bottom = bottom;
        }
        public void setWidth(final float width) {
            this.width = width;
        }

        public void setHeight(final float height) {
            this.height = height;
        }
        public void setAlpha(final float alpha) {
            this.alpha = alpha;
        }
        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
        public void setLeft(float left) {
            this.left = left;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
        public void setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setChildCount(int childCount) {
            this.childCount = childCount;
        }
        public void setTags(List<String> tags) {
            this.tags = tags;
        }

    }
