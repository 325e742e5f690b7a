/*
 * Search screen with two keyword fields whose results are shown by a StockInFragment in
 * fl_container. A text watcher on each field strips spaces as the user types and shows the field's
 * clear icon only while text remains. The search button needs at least one keyword: the first
 * search creates and attaches the fragment, and later searches pass new keywords to that same
 * instance. Each clear icon empties its field and reopens the keyboard on it.
 */
package com.meltenex.stockmodule.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.stockmodule.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SearchC1Activity extends BaseActivity {


    private EditText et_keyword1;
    private EditText et_keyword2;
    private ImageView iv_clear1;
    private ImageView iv_clear2;
    /**
     * Null until the first search; created once and then reused for every later search.
     */
    StockInFragment stockInFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_keyword1 = findViewById(R.id.et_keyword1);
        iv_clear1 = findViewById(R.id.iv_clear1);
        et_keyword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // When the text contains a space, splitting on " " and rejoining drops every
                // space; for example "AB C" becomes "ABC".
                if (cs.toString().contains(" ")) {
                    String[] strArray = cs.toString().split(" ");
                    String temp = "";
                    for (int i = 0; i < strArray.length; i++) {
                        temp += strArray[i];
                    }
                    // The clear icon shows only if something remains after stripping, so a field
                    // of spaces alone hides it.
                    if (temp.length() > 0) {
                        iv_clear1.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear1.setVisibility(View.GONE);
                    }
                    // setText re-enters this watcher, and that second call finds no spaces and
                    // takes the else branch. The cursor is then placed at the start of the change;
                    // typing a space after "AB" leaves "AB" with the cursor at 2.
                    et_keyword1.setText(temp);
                    et_keyword1.setSelection(start);
                } else {
                    if (cs.length() > 0) {
                        iv_clear1.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear1.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_keyword2 = findViewById(R.id.et_keyword2);
        iv_clear2 = findViewById(R.id.iv_clear2);

        // Same space-stripping and clear-icon rules as the first field, applied to the second.
        et_keyword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (cs.toString().contains(" ")) {
                    String[] strArray = cs.toString().split(" ");
                    String temp = "";
                    for (int i = 0; i < strArray.length; i++) {
                        temp += strArray[i];
                    }
                    if (temp.length() > 0) {
                        iv_clear2.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear2.setVisibility(View.GONE);
                    }
                    et_keyword2.setText(temp);
                    et_keyword2.setSelection(start);
                } else {
                    if (cs.length() > 0) {
                        iv_clear2.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear2.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Throttled to one search per second.
        addDisposable(RxView.clicks(findViewById(R.id.tv_search))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    String keyword1 = et_keyword1.getText().toString();
                    String keyword2 = et_keyword2.getText().toString();

                    // Spaces are already stripped as typed, so a field holding only spaces is
                    // empty here. Both keywords are passed on even when one of them is empty.
                    if (TextUtils.isEmpty(keyword1) && TextUtils.isEmpty(keyword2)) {
                        showMessage("搜索条件不能为空！");
                    } else {
                        hideSoftKeyboard();
                        initStockIn(keyword1, keyword2);
                    }
                }));

        // Clearing fires the watcher, which hides the icon. Focus and the keyboard return only if
        // an InputMethodManager was obtained. These clicks are not throttled.
        addDisposable(RxView.clicks(iv_clear1).subscribe(o -> {
            et_keyword1.setText("");
            //重新获取焦点
            InputMethodManager imm = (InputMethodManager) mContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                et_keyword1.requestFocus();
                imm.showSoftInput(et_keyword1, 0);
            }
        }));

        // Same clearing behaviour for the second field.
        addDisposable(RxView.clicks(iv_clear2).subscribe(o -> {
            et_keyword2.setText("");
            //重新获取焦点
            InputMethodManager imm = (InputMethodManager) mContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                et_keyword2.requestFocus();
                imm.showSoftInput(et_keyword2, 0);
            }
        }));
    }


    /**
     * The first call builds the fragment with both keywords and replaces fl_container's content.
     * Later calls only hand the new keywords to the existing fragment, with no new transaction.
     */
    private void initStockIn(String keyword1, String keyword2) {

        if (stockInFragment == null) {
            stockInFragment = StockInFragment.newInstance(keyword1, keyword2);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, stockInFragment).commit();
        } else {
            stockInFragment.refreshKeyword(keyword1, keyword2);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_c1;

    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // The screen's title is set on the shared toolbar.
        toolbar.setTitle("入库管理");
    }
}
