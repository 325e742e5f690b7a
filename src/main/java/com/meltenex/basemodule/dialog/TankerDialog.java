/*
 * Shows one of several alert styles from a single layout: an image-and-text panel, a phone panel
 * with clickable numbers, or a titled input field, chosen by "messageType" in an argument Bundle.
 * onCreate() requests a title-less window, sets the layout, finds the views and then applies the
 * arguments and click handlers. onStart() applies them again on every show, so changed arguments
 * take effect on the next show(). Panel visibility, texts, size and the cancel button all come
 * from Bundle keys, each with a default. Confirm calls the OptionListener and then dismisses
 * unless the Bundle asks it not to.
 */
package com.meltenex.basemodule.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.utils.DensityUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.ViewUtils;
import com.meltenex.basemodule.R;

import java.lang.ref.WeakReference;

/**
 * Alert dialog (formerly the stock module's StockDialog): one class that switches between image, phone and edit styles according to "messageType"
 * in its argument Bundle.
 */
public class TankerDialog extends Dialog {

    private static final String TAG = "TankerDialog";

    /**
     * Values of the "messageType" argument. 0 to 2 share the image panel, 3 uses the phone panel
     * and 4 the input panel. Any other value, including -1 when the key is missing, falls to the
     * tip text in updateContent().
     */
    public static final int IMAGE_DIALOG = 0;//带图片的dialog
    public static final int IMAGE_DIALOG_WITHOUT_IMG = 1;//不带图片的dialog
    public static final int IMAGE_DIALOG_WITH_TWO_CONTENT = 2;//带两个显示的文本dialog

    public static final int PHONE_DIALOG = 3;//拨打电话dialog
    public static final int EDIT_DIALOG = 4;//edittext dialog

    protected Button confirmButton;//确认按钮
    protected ImageButton cancelButton;//取消按钮
    protected RelativeLayout parentLayout;//最外层父控件

    /**
     * setupWindow() applies these during onCreate(), so they replace any cancelable value given to
     * the Dialog superclass constructor. Where a constructor does not set them, back press and
     * outside touch do not close the dialog.
     */
    protected boolean cancelable = false;//是否可取消
    protected boolean canceledOnTouchOutside = false;//是否按外部可取消
    /**
     * Read again from the arguments on every readArguments(). A missing key means confirm closes
     * the dialog.
     */
    protected boolean notCancelAfterClick = false;//点击不退出
    /**
     * Null unless a constructor or switchStyleAndShow() sets it. The same Bundle is read again on
     * every onStart().
     */
    protected Bundle dialogArgs = null;
    protected int messageType;//内容类型

    private LinearLayout ll_image_dialog;//带图片的dialog
    private ImageView id_iv_image;//dialog图片
    private TextView id_tv_content;//dialog内容
    private TextView id_tv_second_content;//第二个dialog内容
    private RelativeLayout rl_phone_dialog;//拨打电话dialog
    private TextView pd_tv_title;//拨打电话标题
    private TextView pd_tv_title1;//拨打电话标题
    private TextView pd_tv_content;//拨打电话内容
    private LinearLayout ll_edit_dialog;//输入框dialog
    private TextView ed_tv_title;//输入框title
    private EditText ed_ed_content;//输入框edittext
    /**
     * May be null, in which case confirm only closes the dialog, or leaves it open when
     * notCancelAfterClick is set.
     */
    protected OptionListener optionListener;

    /**
     * Used in updateContent() to build the phone links and the call label.
     */
    protected WeakReference<Activity> activityRef;

    /**
     * A weak reference, so a dialog left alive does not keep its activity from being collected.
     * Callers of activityRef.get() receive null once it is gone.
     */
    public TankerDialog(@NonNull Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
    }

    public TankerDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        activityRef = new WeakReference<>(context);
    }

    protected TankerDialog(@NonNull Activity context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activityRef = new WeakReference<>(context);
    }

    public TankerDialog(@NonNull Activity context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        activityRef = new WeakReference<>(context);
        // These flags take effect only in setupWindow(), during onCreate().
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * The constructor TankerDialogHelper uses. The args are not read here but later, through
     * readArguments() in onCreate() and onStart().
     */
    public TankerDialog(@NonNull Activity context, boolean cancelable, boolean canceledOnTouchOutside,Bundle args) {
        super(context);
        activityRef = new WeakReference<>(context);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.dialogArgs = args;
    }


    /**
     * The first step of onCreate(). An override must still request the window feature before the
     * layout is set.
     */
    protected void setupWindow(){
        Window window = getWindow();
        // Has to be requested before any content is added to the window.
        window.requestFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * A replacement layout must contain every id that findViews() looks up, because the found
     * views are used without null checks.
     */
    protected void setContentLayout(){
        setContentView(R.layout.dialog_stock);
    }

    /**
     * messageType is read before updateContent(), because its switch picks the panel from it.
     */
    protected void readArguments() {
        // With no arguments, the views keep whatever the layout or an earlier show left.
        // messageType also keeps its previous value, which starts at 0 (IMAGE_DIALOG).
        if(dialogArgs == null){
            return;
        }
        //设置dialog类型
        messageType = dialogArgs.getInt("messageType", -1);
        notCancelAfterClick = dialogArgs.getBoolean("dialog_not_cancel_after_click", false);

        applyDialogSize();

        updateContent();

    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void clearEditText(){
        // Needs findViews() to have run, that is, onCreate(). Before the first show the field is
        // null.
        ed_ed_content.setText("");
    }

    /**
     * The single hook that applies the arguments, called from both onCreate() and onStart(), so
     * overriding it changes both paths.
     */
    protected void init(){
        readArguments();
    }

    protected void setupListeners() {
        bindClickListeners();
    }

    /**
     * Called only from readArguments() after its null check, so dialogArgs is non-null here.
     * parentLayout must already have been found.
     */
    protected void applyDialogSize(){
        // Sizes are in dp, default 190 x 282. A value of 0 or below leaves that side as the layout
        // defines it. For example, 282 dp on a density-2 screen is about 564 px.
        int dialogHeightDp = dialogArgs.getInt("dialog_height", 190);
        int dialogWidthDp = dialogArgs.getInt("dialog_width", 282);
        ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
        if(dialogHeightDp > 0){
            params.height = DensityUtils.dip2px(dialogHeightDp);
        }
        if(dialogWidthDp > 0){
            params.width = DensityUtils.dip2px(dialogWidthDp);
        }
        parentLayout.setLayoutParams(params);
    }

    /**
     * Both handlers read optionListener and notCancelAfterClick when clicked, not when bound, so
     * later changes to either are honoured.
     */
    protected void bindClickListeners(){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from the listener is logged and swallowed so the dismiss step below
                // still runs.
                if(optionListener != null) {
                    try {
                        optionListener.onConfirm(TankerDialog.this);
                    } catch (Exception e) {
                        Logger.e("confirm: " + e);
                    }
                }

                // With "dialog_not_cancel_after_click" set, confirm leaves the dialog open, for
                // example so the caller can validate input first. The cancel button below always
                // dismisses, whatever this flag is.
                if(!notCancelAfterClick){
                    dismiss();
                }
            }
        });

        // Calls dismiss() rather than cancel(), so a cancel listener passed to the Dialog
        // constructor is not notified by this button.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public String getEditTextString(){
        // Same precondition as clearEditText(): valid only after onCreate().
        return ed_ed_content.getText().toString();
    }

    public String getPhone(){
        return null;
    }

    public OptionListener getOptionListener() {
        return optionListener;
    }

    /**
     * Receives the dialog itself, so the callback can read getEditTextString() or dismiss a dialog
     * that notCancelAfterClick kept open.
     */
    public interface OptionListener {
        void onConfirm(TankerDialog dialog);
    }

    /**
     * Runs once per onCreate(), after setContentLayout(). The views it stores are reused on every
     * later show.
     */
    protected void findViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.ll_parent);
        confirmButton = (Button) findViewById(R.id.btn_confirm);//确认
        cancelButton = (ImageButton) findViewById(R.id.btn_cancle);//取消
        ll_image_dialog = (LinearLayout) findViewById(R.id.ll_image_dialog);//图片dialog
        id_iv_image = (ImageView) findViewById(R.id.id_iv_image);//dialog图片
        id_tv_content = (TextView) findViewById(R.id.id_tv_content);//dialog内容
        id_tv_second_content = (TextView) findViewById(R.id.id_tv_second_content);//第二个文本内容
        rl_phone_dialog = (RelativeLayout) findViewById(R.id.rl_phone_dialog);//拨打电话dialog
        pd_tv_title = (TextView) findViewById(R.id.pd_tv_title);//拨打电话标题
        pd_tv_content = (TextView) findViewById(R.id.pd_tv_content);//拨打电话内容
        ll_edit_dialog = (LinearLayout) findViewById(R.id.ll_edit_dialog);//输入框dialog
        ed_tv_title = (TextView) findViewById(R.id.ed_tv_title);//输入框title
        ed_ed_content = (EditText) findViewById(R.id.ed_ed_content);//输入框edittext

        // Transparent window background, so only the layout's own background is drawn around
        // parentLayout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected void updateContent(){
        // Defaults to true, so the cancel button shows unless the Bundle sets this key to false.
        if (dialogArgs.getBoolean("dialog_show_cancel", true)) {
            cancelButton.setVisibility(View.VISIBLE);
        }else {
            cancelButton.setVisibility(View.GONE);
        }

        // Every panel is hidden first, so a reused dialog does not keep the panel from the
        // previous style. Only the one matching messageType is shown again.
        ll_image_dialog.setVisibility(View.GONE);
        ll_edit_dialog.setVisibility(View.GONE);
        rl_phone_dialog.setVisibility(View.GONE);

        // Missing strings default to "". Texts set without a check below (image content, edit
        // title, text and hint) are therefore cleared, while texts guarded by isEmpty() keep their
        // earlier value.
        String title = dialogArgs.getString("dialog_title", "");
        int imageId = dialogArgs.getInt("image_res_id", -1);//图片id
        String content = dialogArgs.getString("dialog_content", "");//内容
        String hint = dialogArgs.getString("content_hint", "");//提示
        String secondContent = dialogArgs.getString("dialog_second_content", "");//第二个文本内容
        String confirmText = dialogArgs.getString("dialog_confirm", "");//确定按钮

        switch (messageType){
            case IMAGE_DIALOG://带图片的dialog
            case IMAGE_DIALOG_WITHOUT_IMG://不带图片的dialog
            case IMAGE_DIALOG_WITH_TWO_CONTENT://带两个显示的文本dialog

                ll_image_dialog.setVisibility(View.VISIBLE);

                // Types 0 and 2 show the second text. Type 1 leaves it hidden. The image is hidden
                // unless it is IMAGE_DIALOG or an image id is given.
                id_tv_second_content.setVisibility(View.GONE);
                id_iv_image.setVisibility(View.GONE);

                if(messageType == IMAGE_DIALOG_WITH_TWO_CONTENT){
                    id_tv_second_content.setVisibility(View.VISIBLE);
                }else if(messageType == IMAGE_DIALOG){//带图片且带第二个内容的dialog
                    id_tv_second_content.setVisibility(View.VISIBLE);
                    id_iv_image.setVisibility(View.VISIBLE);

                    // This label is set for IMAGE_DIALOG and then replaced below when
                    // "dialog_confirm" is non-empty.
                    confirmButton.setText("去首页");
                }

                if(!TextUtils.isEmpty(secondContent)){
                    // Empty second content leaves the text view as it was. Non-empty text is
                    // turned into a span with phone links, and LinkMovementMethod makes those
                    // links clickable.
                    SpannableString charSequence = StringUtils.showPhoneLink(activityRef.get(), secondContent);
                    id_tv_second_content.setText(charSequence);
                    id_tv_second_content.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // -1 means no image. Any other id shows the image even for
                // IMAGE_DIALOG_WITHOUT_IMG.
                if(imageId != -1){
                    id_iv_image.setImageResource(imageId);
                    id_iv_image.setVisibility(View.VISIBLE);
                }

                id_tv_content.setText(content);

                // Without "dialog_confirm", IMAGE_DIALOG_WITHOUT_IMG and
                // IMAGE_DIALOG_WITH_TWO_CONTENT keep the label the button already had, from the
                // layout or an earlier show.
                if(!TextUtils.isEmpty(confirmText)){
                    confirmButton.setText(confirmText);
                }

                break;
            case PHONE_DIALOG://拨打电话dialog
                rl_phone_dialog.setVisibility(View.VISIBLE);
                // An empty title or content leaves the phone title or text from the layout or from
                // an earlier phone-style show.
                if(!TextUtils.isEmpty(title)){
                    pd_tv_title.setText(title);
                }

                if(!TextUtils.isEmpty(content)){
                    SpannableString charSequence = StringUtils.showPhoneLink(activityRef.get(), content);
                    pd_tv_content.setText(charSequence);
                    pd_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // The phone style always relabels confirm with the call string and ignores
                // "dialog_confirm".
                confirmButton.setText(activityRef.get().getString(R.string.btn_call));

                break;
            case EDIT_DIALOG://输入框dialog
                // Title, text and hint are set even when empty, so an edit dialog never shows
                // values from an earlier use.
                ll_edit_dialog.setVisibility(View.VISIBLE);
                ed_tv_title.setText(title);
                ed_ed_content.setText(content);
                // Puts the cursor after the prefilled text so typing appends to it.
                ViewUtils.moveToEndSelection(ed_ed_content);
                ed_ed_content.setHint(hint);

                if(!TextUtils.isEmpty(confirmText)){
                    confirmButton.setText(confirmText);
                }

                break;
            default:
                // tv_tip is looked up only here, since only unknown types use it.
                TextView tvTip = (TextView) findViewById(R.id.tv_tip);
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(content);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. requestFeature() in setupWindow() must run before setContentView(), or
        // the framework throws. findViews() must follow the layout being set, and init() must
        // follow findViews(), because readArguments() writes to the found views.
        setupWindow();
        setContentLayout();

        findViews();
        init();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show(), including the first, right after onCreate(). Content and size are
        // reapplied from the current dialogArgs each time. Setting the click listeners again
        // replaces the earlier ones, so they are not stacked.
        init();
        setupListeners();
    }

    /**
     * The listener is read on each confirm click, so one set after show() is used from the next
     * click on.
     */
    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Stores the arguments and listener before calling show(), because onStart() reads dialogArgs
     * and rebuilds the content on every show. One instance can therefore be reused with a
     * different style each time.
     */
    public void switchStyleAndShow(Bundle args, OptionListener optionListener){
        // If the dialog is already showing, show() does not run onStart() again, so these values
        // apply from the next show after a dismiss.
        this.optionListener = optionListener;
        this.dialogArgs = args;
        show();
    }

}
