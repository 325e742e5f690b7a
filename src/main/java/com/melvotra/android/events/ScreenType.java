/*
 * Screen categories: regular, popup, menu, form, toast and custom.
 */
package com.melvotra.android.events;

public enum ScreenType {
    SCREEN_REGULAR,
    SCREEN_POPUP,
    SCREEN_MENU,
    SCREEN_FORM,
    SCREEN_TOAST,
    SCREEN_CUSTOM}
