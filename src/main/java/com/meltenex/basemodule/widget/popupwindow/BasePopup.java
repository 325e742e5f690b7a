/*
 * Wraps a PopupWindow that is configured through chained setters and built lazily. apply, or the
 * first show call, creates the window once: it runs the attribute hooks in a fixed order, inflates
 * or takes the content view and calls initViews. Every apply then copies size, focus, touch and
 * animation settings onto the window. The show methods add a black overlay drawable to the dim
 * target, and onDismiss removes it before passing the event on. showAtAnchorView turns the
 * VERTICAL_ and HORIZONTAL_ constants into offsets from the anchor's bottom-left corner.
 */
package com.meltenex.basemodule.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * Builder-style PopupWindow. A subclass sets its content and attributes in one of the attribute
 * hooks (the subclasses name it differently, so each name is called), binds its views in
 * initViews, and the caller shows it after apply(). With a dimmed background the window behind
 * is darkened while the popup shows.
 *
 * @param <T> the subclass itself, returned by every setter
 */
public abstract class BasePopup<T extends BasePopup<T>> implements PopupWindow.OnDismissListener {
    /**
     * With this default, applyDim sets the overlay alpha to (int) (255 * 0.7f) = 178.
     */
    private static final float DEFAULT_DIM = 0.7f;

    /** Vertical placement for showAtAnchorView. */
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    /**
     * A value outside these constants is placed as VERTICAL_BELOW or HORIZONTAL_ALIGN_LEFT, which
     * are the switch defaults.
     */
    public static final int VERTICAL_BELOW = 2;
    public static final int VERTICAL_ALIGN_TOP = 3;
    public static final int VERTICAL_ALIGN_BOTTOM = 4;
    /** Horizontal placement for showAtAnchorView. */
    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;
    public static final int HORIZONTAL_ALIGN_LEFT = 3;
    public static final int HORIZONTAL_ALIGN_RIGHT = 4;

    /**
     * Null until the first apply; once it is set, the hooks, inflation and initViews do not run
     * again.
     */
    private PopupWindow mPopupWindow;
    private Context popupContext;
    private View mContentView;
    /**
     * 0 means no layout; each setContentView overload clears what the other one set.
     */
    private int mLayoutId;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    /**
     * Only a positive size counts as exact in measureContent and showAtAnchorView. WRAP_CONTENT
     * and MATCH_PARENT are negative, so they fall back to the measured content size.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mAnimationStyle;
    private boolean isBackgroundDim;
    private float mDimValue = DEFAULT_DIM;
    private ViewGroup mDimView;
    /**
     * Set while the dim overlay is on. applyDim skips when it is set, so repeated shows add a
     * single overlay, and clearDim removes this same instance.
     */
    private ColorDrawable mDimDrawable;
    private boolean needReMeasureWH;
    private View mAnchorView;
    private PopupWindow.OnDismissListener mOnDismissListener;

    /**
     * The unchecked cast is correct only when a subclass passes itself as T.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /**
     * Builds the window: the attribute hooks, then the content view, then initViews.
     */
    public T apply() {
        // Only the first call builds the window. Later calls go straight to the block below, so
        // size or focus changed through setters still reaches the window on the next apply.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
            // The hooks run before the content check, so any of them may call setContentView or
            // other setters.
            configurePopup();
            setupPopupWindow();
            configureWindow();
            setupPopup();
            initLayout();
            q();
            // A view given directly wins; with neither a view nor a layout id the build fails
            // here.
            if (mContentView == null) {
                if (mLayoutId == 0) {
                    throw new IllegalArgumentException("The content view of the popup is not set");
                }
                // Needs setContext first. With a null parent, the layout params of the XML root
                // are not applied.
                mContentView = LayoutInflater.from(popupContext).inflate(mLayoutId, null);
            }
            mPopupWindow.setContentView(mContentView);
            initViews(mContentView, self());
        }
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        // Measuring here lets showAtAnchorView read the content size without measuring again.
        if (needReMeasureWH) {
            measureContent();
        }
        mPopupWindow.setFocusable(mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        // The window reports dismissal to this object, so the dim is cleared however the popup
        // closes, including the back key and an outside touch.
        mPopupWindow.setOnDismissListener(this);
        return self();
    }

    private void measureContent() {
        // Example: mWidth 300 is measured exactly 300 wide; WRAP_CONTENT is measured
        // unconstrained, so the content picks its own width.
        int widthSpec = mWidth > 0 ? View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = mHeight > 0 ? View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(widthSpec, heightSpec);
    }

    // attribute hooks: set the content view and attributes; open by default

    protected void configurePopup() {
    }

    protected void setupPopupWindow() {
    }

    protected void configureWindow() {
    }

    protected void setupPopup() {
    }

    protected void initLayout() {
    }

    protected void q() {
    }

    /**
     * Binds the content view once the window is built.
     */
    protected abstract void initViews(View view, T popup);

    // setters

    public T setContext(Context context) {
        this.popupContext = context;
        return self();
    }

    public Context getContext() {
        return popupContext;
    }

    public T setContentView(View contentView) {
        this.mContentView = contentView;
        this.mLayoutId = 0;
        return self();
    }

    public T setContentView(@LayoutRes int layoutId) {
        // Clearing the view makes apply inflate this layout. After the first apply the content is
        // fixed, so this only matters before it.
        this.mContentView = null;
        this.mLayoutId = layoutId;
        return self();
    }

    public T setContentView(@LayoutRes int layoutId, int width, int height) {
        setContentView(layoutId);
        this.mWidth = width;
        this.mHeight = height;
        return self();
    }

    public T setWidth(int width) {
        this.mWidth = width;
        return self();
    }

    public T setHeight(int height) {
        this.mHeight = height;
        return self();
    }

    public T setFocusable(boolean focusable) {
        this.mFocusable = focusable;
        return self();
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        this.mOutsideTouchable = outsideTouchable;
        return self();
    }

    /**
     * Focus and outside-touch dismissal together.
     */
    public T setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        this.mFocusable = focusAndOutsideEnable;
        this.mOutsideTouchable = focusAndOutsideEnable;
        return self();
    }

    public T setBackgroundDimEnable(boolean isDim) {
        this.isBackgroundDim = isDim;
        return self();
    }

    public T setDimValue(float dimValue) {
        // Expected from 0 to 1; it is multiplied by 255 to give the overlay alpha.
        this.mDimValue = dimValue;
        return self();
    }

    /**
     * Dims this group instead of the activity's root view; it is the only way to dim when the
     * context is not an Activity.
     */
    public T setDimView(ViewGroup dimView) {
        this.mDimView = dimView;
        return self();
    }

    public T setNeedReMeasureWH(boolean needReMeasureWH) {
        this.needReMeasureWH = needReMeasureWH;
        return self();
    }

    public T setAnimationStyle(int animationStyle) {
        this.mAnimationStyle = animationStyle;
        return self();
    }

    public T setAnchorView(View anchorView) {
        this.mAnchorView = anchorView;
        return self();
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.mOnDismissListener = listener;
        return self();
    }

    // access

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public View getContentView() {
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int viewId) {
        // Null while there is no content view, that is, before apply unless a view was set
        // directly.
        return mContentView == null ? null : (V) mContentView.findViewById(viewId);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    // showing

    private void ensureApplied() {
        if (mPopupWindow == null) {
            apply();
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        ensureApplied();
        applyDim();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown() {
        showAsDropDown(mAnchorView, 0, 0);
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        ensureApplied();
        applyDim();
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        showAtAnchorView(anchor, vertGravity, horizGravity, 0, 0);
    }

    /**
     * Shows the popup placed against the anchor: vertGravity one of the VERTICAL_ constants,
     * horizGravity one of the HORIZONTAL_ constants, then moved by x and y.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        ensureApplied();
        // A content view that has never been measured reports width 0, and the offsets below need
        // its real size.
        if (mContentView.getMeasuredWidth() == 0) {
            measureContent();
        }
        // Example: with mWidth WRAP_CONTENT and content measured at 240 wide, popupWidth is 240.
        int popupWidth = mWidth > 0 ? mWidth : mContentView.getMeasuredWidth();
        int popupHeight = mHeight > 0 ? mHeight : mContentView.getMeasuredHeight();
        x += horizontalOffset(anchor, horizGravity, popupWidth);
        y += verticalOffset(anchor, vertGravity, popupHeight);
        applyDim();
        // NO_GRAVITY keeps the offsets relative to the anchor's bottom-left corner, which is what
        // the offset helpers assume.
        mPopupWindow.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    /** Offset from the anchor's bottom-left corner, where showAsDropDown puts the popup. */
    static int verticalOffset(View anchor, int vertGravity, int popupHeight) {
        // Example with anchor height 40 and popup height 100: ABOVE -140, CENTER -20 - 50 = -70,
        // ALIGN_TOP -40, ALIGN_BOTTOM -100, BELOW 0. The halves use integer division.
        switch (vertGravity) {
            case VERTICAL_ABOVE:
                return -anchor.getHeight() - popupHeight;
            case VERTICAL_ALIGN_BOTTOM:
                return -popupHeight;
            case VERTICAL_CENTER:
                return -anchor.getHeight() / 2 - popupHeight / 2;
            case VERTICAL_ALIGN_TOP:
                return -anchor.getHeight();
            case VERTICAL_BELOW:
            default:
                return 0;
        }
    }

    static int horizontalOffset(View anchor, int horizGravity, int popupWidth) {
        // Example with anchor width 200 and popup width 80: LEFT -80, ALIGN_RIGHT 120, CENTER 100
        // - 40 = 60, RIGHT 200, ALIGN_LEFT 0.
        switch (horizGravity) {
            case HORIZONTAL_LEFT:
                return -popupWidth;
            case HORIZONTAL_ALIGN_RIGHT:
                return anchor.getWidth() - popupWidth;
            case HORIZONTAL_CENTER:
                return anchor.getWidth() / 2 - popupWidth / 2;
            case HORIZONTAL_RIGHT:
                return anchor.getWidth();
            case HORIZONTAL_ALIGN_LEFT:
            default:
                return 0;
        }
    }

    public void dismiss() {
        // Does nothing before the window has been built.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // The dim is cleared first, so a listener that shows the popup again starts with no
        // overlay.
        clearDim();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    private ViewGroup dimTarget() {
        // An explicit dim view wins. Otherwise only an Activity context gives a target, the root
        // of its decor view, and any other context leaves the popup undimmed.
        if (mDimView != null) {
            return mDimView;
        }
        if (popupContext instanceof Activity) {
            return (ViewGroup) ((Activity) popupContext).getWindow().getDecorView().getRootView();
        }
        return null;
    }

    private void applyDim() {
        ViewGroup target = dimTarget();
        // Skips when dimming is off, when there is no target, or when an overlay is already on.
        if (!isBackgroundDim || target == null || mDimDrawable != null) {
            return;
        }
        mDimDrawable = new ColorDrawable(Color.BLACK);
        // The overlay covers the target's size at show time and does not follow a later resize.
        mDimDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        ViewGroupOverlay overlay = target.getOverlay();
        overlay.add(mDimDrawable);
    }

    private void clearDim() {
        ViewGroup target = dimTarget();
        if (mDimDrawable != null && target != null) {
            target.getOverlay().remove(mDimDrawable);
        }
        // Reset even when no target was found, so the next show can dim again.
        mDimDrawable = null;
    }
}
