/*
 * An immutable value for one styled piece of text, built with its nested Builder and read by
 * setMoreStyle.
 */
package com.meltenex.basemodule.utils.kotlin.bean;

/**
 * One piece of a TextView's text with its own colour, size (px) and Typeface style; null means
 * the TextView's own.
 */
public class TextMoreStyle {

    private final String text;
    /**
     * Boxed values, so an unset style stays null and is told apart from 0, which is itself a valid
     * colour or style.
     */
    private final Integer textColor;
    private final Integer textSize;
    private final Integer textStyle;

    private TextMoreStyle(Builder builder) {
        text = builder.text;
        textColor = builder.textColor;
        textSize = builder.textSize;
        textStyle = builder.textStyle;
    }

    /**
     * The text is fixed here; colour, size and style are optional calls on the Builder before
     * build.
     */
    public static Builder builder(String text) {
        return new Builder(text);
    }

    public String getText() {
        return text;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public Integer getTextSize() {
        return textSize;
    }

    public Integer getTextStyle() {
        return textStyle;
    }

    public static class Builder {
        private final String text;
        private Integer textColor;
        private Integer textSize;
        private Integer textStyle;

        private Builder(String text) {
            this.text = text;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextStyle(int textStyle) {
            this.textStyle = textStyle;
            return this;
        }

        /**
         * Copies the Builder's current values, so later Builder changes do not affect a style
         * already built.
         */
        public TextMoreStyle build() {
            return new TextMoreStyle(this);
        }
    }
}
