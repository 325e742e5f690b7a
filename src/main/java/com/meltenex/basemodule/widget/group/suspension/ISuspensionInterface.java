/*
 * Contract that SuspensionDecoration reads: a header goes where an item's tag differs from the
 * previous item's, and only on items that return true from isShowSuspension.
 */
package com.meltenex.basemodule.widget.group.suspension;

/**
 * An item of a list with sticky group headers: its group's tag and whether it gets a header.
 */
public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
