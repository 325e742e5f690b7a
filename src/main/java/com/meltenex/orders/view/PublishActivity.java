/*
 * Runs the order-publishing screen. The presenter loads addresses, each with its product types,
 * into addressList through fillData. The user picks an address in PublishAddressActivity, which
 * hands back an index through onActivityResult, then picks a type from a grid popup, enters a
 * count and chooses an expected date. Each selection is written into the one shared requestModel
 * as it is made, and the remaining text fields are copied into it when confirm is pressed, before
 * it goes to the presenter. Confirm is enabled only while the address, type, count and date views
 * all hold text, and the type popup works only after an address has been chosen.
 */
package com.meltenex.orders.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.order_model.AddressesAndTypesModel;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.DateUtils;
import com.meltenex.orders.R;
import com.meltenex.orders.contract.PublishContract;
import com.meltenex.orders.model.PublishRequestModel;
import com.meltenex.orders.presenter.PublishPresenter;
import com.meltenex.orders.widget.GridPopupWindow;
import com.meltenex.resmodule.widget.CustomTimePickerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

public class PublishActivity extends BaseActivity<PublishPresenter> implements PublishContract.View {
    /**
     * Request code for the address picker; onActivityResult handles a result only when its request
     * code equals this value.
     */
    public static final int RESULT_ADDRESS_CODE = 1001;
    private TextView mTvAddress;
    private EditText mEtRemarkValue;
    /**
     * Type labels for the chosen address. This stays null until an address result arrives, and the
     * type click handler checks that before it opens the popup.
     */
    private List<String> typeNameList;
    private final String MAP_NAME_TYPE = "type";
    /**
     * Built up across several events: the address id and category ids are set when they are
     * selected, and the date, count and remark are set on confirm. The same instance is reused on
     * every confirm.
     */
    private final PublishRequestModel requestModel = new PublishRequestModel();
    /**
     * Holds the popup index picked under MAP_NAME_TYPE, seeded with -1 in initData and passed back
     * to the popup as its current selection.
     */
    private final Map<String, Integer> selectedMap = new HashMap<>();
    private View mFlItemShippingAddress;
    private TextView mTvTypeValue;
    private View mFlItemType;
    private TextView mTvExpectedDueTimeValue;
    private EditText mEtRequireCount;
    private Button mBtnConfirmPublish;
    private RelativeLayout rl_view;
    /**
     * Set by the presenter through fillData. Indexes into this list are shared with
     * PublishAddressActivity, which returns a position within it.
     */
    private ArrayList<AddressesAndTypesModel> addressList;
    private TextView mTvContactValue;
    /**
     * Index in addressList of the chosen address, -1 while none is chosen. It is sent to the
     * picker so that row can be shown checked.
     */
    private int currentAddressPosition = -1;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true).setBackground(R.drawable.color_title).setElevation(0).setToolbarVisible(true).setTitle(getString(R.string.title_publish));
    }

    @Override
    protected void initData() {
        // Seeded before any popup can open, so the first selectedMap.get returns -1 rather than
        // null.
        selectedMap.put(MAP_NAME_TYPE, -1);
        mPresenter = new PublishPresenter(this);
        // The address and type data reaches this screen through fillData.
        mPresenter.getAddressesAndTypes();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rl_view = findViewById(R.id.rl_view);
        mFlItemShippingAddress = findViewById(R.id.fl_item_shipping_address);
        mTvAddress = findViewById(R.id.tv_info);
        mFlItemType = findViewById(R.id.fl_item_type);
        mTvTypeValue = findViewById(R.id.tv_type_value);
        mEtRequireCount = findViewById(R.id.et_require_count);
        // Shows a pen icon while the count has text, and strips a leading zero from it.
        mEtRequireCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.isEmpty()) {
                    mEtRequireCount.setCompoundDrawables(null, null, null, null);
                } else {
                    // setCompoundDrawables draws using the bounds already set on the drawable, so
                    // they are set to the drawable's minimum size first.
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_pen_blue);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mEtRequireCount.setCompoundDrawables(null, null, drawable, null);
                }
                // Changing the Editable inside afterTextChanged calls the watcher again, so
                // leading zeros go one per pass. For example, typing "0" followed by "7" to get
                // "07" leaves "7"; pasting "007" becomes "07" and then "7", showing the tip each
                // time.
                if (s.toString().length() >= 1 && text.startsWith("0")) {
                    s.replace(0, 1, "");
                    showMessage(getString(R.string.publish_activity_error_num_tips));
                }
            }
        });
        mTvExpectedDueTimeValue = findViewById(R.id.tv_expected_due_time_value);
        mEtRemarkValue = findViewById(R.id.et_remark_value);
        mBtnConfirmPublish = findViewById(R.id.btn_confirm_publish);
        mTvContactValue = findViewById(R.id.tv_contact_value);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Returning "" drops the whole inserted chunk, and returning null keeps it unchanged.
        // Pasting a line that holds a single character matched by the pattern therefore rejects
        // the entire paste and shows a toast.
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = emoji.matcher(source);
                if (matcher.find()) {
                    Toast.makeText(PublishActivity.this, getString(R.string.publish_activity_error_emoji_tips), Toast.LENGTH_SHORT).show();
                    return "";
                }
                return null;
            }
        };
        // The emoji filter comes first, and the remark is then limited to 300 characters.
        mEtRemarkValue.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(300)});
        //选择地址
        addDisposable(RxView.clicks(mFlItemShippingAddress).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                // Every picker handler hides the keyboard for both edit fields before it opens its
                // own UI.
                CommonUtils.closeKeyboard(PublishActivity.this, mEtRemarkValue, mEtRequireCount);
                showAddress();
            }
        }));
        //选择类型
        addDisposable(RxView.clicks(mFlItemType).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                CommonUtils.closeKeyboard(PublishActivity.this, mEtRemarkValue, mEtRequireCount);
                // typeNameList is set only by an address result, so the message asks the user to
                // choose an address first.
                if (typeNameList == null) {
                    showMessage(getString(R.string.publish_activity_error_choose_address_tips));
                    return;
                }
                // The popup's position is used directly as an index into the current address's
                // product types. The callback shows both category names and stores both category
                // ids in requestModel.
                GridPopupWindow.create(mContext, typeNameList, selectedMap.get(MAP_NAME_TYPE), getString(R.string.publish_activity_error_choose_type_tips), position -> {
                    selectedMap.put(MAP_NAME_TYPE, position);
                    AddressesAndTypesModel.TrayTypesBean trayTypesBean = (AddressesAndTypesModel.TrayTypesBean) addressList.get(currentAddressPosition).getProductTypes().get(position);
                    mTvTypeValue.setText(String.format("%s  %s", trayTypesBean.getProductCategoryName(), trayTypesBean.getProductCategorySecondName()));
                    requestModel.setProductCategoryId(((AddressesAndTypesModel.TrayTypesBean) addressList.get(currentAddressPosition).getProductTypes().get(position)).getProductCategoryId());
                    requestModel.setProductCategorySecondId(((AddressesAndTypesModel.TrayTypesBean) addressList.get(currentAddressPosition).getProductTypes().get(position)).getProductCategorySecondId());
                }).setDimView(rootView).setNeedReMeasureWH(true).setAnimationStyle(R.style.anim_popup_dir).apply().showAtLocation(rl_view, Gravity.BOTTOM, 0, 0);
            }
        }));
        //预计到货时间
        addDisposable(RxView.clicks(mTvExpectedDueTimeValue).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                CommonUtils.closeKeyboard(PublishActivity.this, mEtRemarkValue, mEtRequireCount);
                // The date picker writes the chosen date straight into this text view, and
                // combineLatest sees that change.
                showDateTime(mTvExpectedDueTimeValue, getString(R.string.publish_activity_label_expected_time));
            }
        }));
        View delete = findViewById(R.id.iv_delete);
        // The clear icon is shown only while the remark has text.
        addDisposable(RxTextView.afterTextChangeEvents(mEtRemarkValue).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
                if (TextUtils.isEmpty(mEtRemarkValue.getText().toString())) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }
        }));
        addDisposable(RxView.clicks(delete).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                mEtRemarkValue.setText("");
            }
        }));

        //确认发布
        addDisposable(RxView.clicks(mBtnConfirmPublish).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                CommonUtils.closeKeyboard(PublishActivity.this, mEtRemarkValue, mEtRequireCount);
                // The button is enabled only when the count text is not empty, and leading zeros
                // are stripped as the user types. A count of 800000 is rejected with a message,
                // while 799999 goes on to be published.
                int count = Integer.valueOf(mEtRequireCount.getText().toString());
                if (count >= 800000) {
                    showMessage(getString(R.string.publish_activity_error_num_total));
                    return;
                }
                // The displayed yyyy.MM.dd date is stored with its dots turned into dashes, giving
                // yyyy-MM-dd.
                requestModel.setDeliveryExpirationDate(mTvExpectedDueTimeValue.getText().toString().replace(".", "-"));
                requestModel.setCount(mEtRequireCount.getText().toString());
                requestModel.setRemark(mEtRemarkValue.getText().toString());
                mPresenter.publishOrder(requestModel);
            }
        }));

        // combineLatest emits only after all four sources have emitted. textChanges emits the
        // current text on subscribe, so the button gets its first state at once, disabled while
        // any field is empty.
        addDisposable(Observable.combineLatest(textObservable(mTvAddress), textObservable(mTvTypeValue),
                textObservable(mEtRequireCount), textObservable(mTvExpectedDueTimeValue), (a, b, c, d) -> a && b && c && d)
                .subscribe(aBoolean -> mBtnConfirmPublish.setEnabled(aBoolean)));
    }

    @Override
    public void fillData(ArrayList<AddressesAndTypesModel> addressList) {
        // Only the reference is stored here and nothing on screen changes; the list is read later
        // by showAddress and onActivityResult.
        this.addressList = addressList;
    }


    private void showAddress() {
        Intent intent = new Intent(this, PublishAddressActivity.class);
        // The whole list goes to the picker as parcelables, and the picker replies with an index
        // into it.
        intent.putParcelableArrayListExtra("list", addressList);
        intent.putExtra("currentAddressPosition", currentAddressPosition);
        startActivityForResult(intent, RESULT_ADDRESS_CODE);
    }

    @Override
    public int getContentView() {
        return R.layout.ordersmodule_activity_publish;
    }

    private void showDateTime(final TextView textView, String title) {
        // Builds the picker options on each call: labels are blanked and the picker can't be
        // dismissed by touching outside it.
        PickerOptions pickerOptions = new PickerOptions(2);
        pickerOptions.context = this;
        pickerOptions.lineSpacingMultiplier = 2.4f;
        pickerOptions.label_day = "";
        pickerOptions.label_year = "";
        pickerOptions.label_month = "";
        pickerOptions.textColorCancel = 0xff333333;
        pickerOptions.textColorConfirm = 0xffef6001;
        pickerOptions.textColorTitle = 0xff333333;
        pickerOptions.bgColorTitle = 0xfff1f1f1;
        pickerOptions.textSizeTitle = 16;
        pickerOptions.textSizeSubmitCancel = 14;
        pickerOptions.textContentTitle = title;
        pickerOptions.cancelable = false;
        Calendar calendar = Calendar.getInstance();
        // For the expected due date the picker starts at the current moment, so earlier dates
        // can't be chosen.
        if (textView.getId() == R.id.tv_expected_due_time_value) {
            pickerOptions.startDate = calendar;
        }
        CustomTimePickerView pickerView = new CustomTimePickerView(pickerOptions);
        Calendar date = Calendar.getInstance();
        // Preselects the date already shown. java.sql.Date.valueOf needs yyyy-MM-dd, which is why
        // the dots are turned into dashes.
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            date.setTime(java.sql.Date.valueOf(textView.getText().toString().replace(".", "-")));
            pickerView.setDate(date);
        }
        pickerOptions.timeSelectListener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Writes the date as yyyy.MM.dd, the format that the preselect step and the
                // confirm handler convert back.
                textView.setText(DateUtils.dateToStr(date, "yyyy.MM.dd"));
            }
        };
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request leaves the current selection as it is.
        if (requestCode == RESULT_ADDRESS_CODE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            int position = extras.getInt("position");
            // Choosing the same address again changes nothing and keeps the chosen type. Switching
            // address clears the type text, which disables confirm until a type from the new
            // address's list is picked.
            if (currentAddressPosition != position) {
                currentAddressPosition = position;
                AddressesAndTypesModel addressesAndTypesModel = addressList.get(position);
                mTvAddress.setText(String.format("%s %s %s %s", addressesAndTypesModel.getProvinceName(), addressesAndTypesModel.getCityName(), addressesAndTypesModel.getAreaName(), addressesAndTypesModel.getDetailAddress()));
                typeNameList = addressList.get(position).getTypeNameList();
                mTvTypeValue.setText("");
                requestModel.setCustomerReceivingAddressId(addressList.get(position).getCustomerReceivingAddressId());
                mTvContactValue.setText(String.format("%s  %s", addressList.get(currentAddressPosition).getContactName(), addressList.get(currentAddressPosition).getContactMobile()));
                mTvContactValue.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns each text change into whether the view is non-empty, starting with the current text.
     */
    private Observable<Boolean> textObservable(TextView textView) {
        return RxTextView.textChanges(textView).map(new Function<CharSequence, String>() {
            @Override
            public String apply(CharSequence charSequence) throws Exception {
                return charSequence.toString();
            }
        }).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                return !TextUtils.isEmpty(s);
            }
        });
    }
}
