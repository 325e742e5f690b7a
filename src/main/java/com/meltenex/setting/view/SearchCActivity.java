/*
 * A search screen with no toolbar: its keyword field drops spaces while the user types, and a
 * search shows the results in a StockInFragment placed in fl_container. Both the search button and
 * the keyboard's search action check for a non-empty keyword, hide the keyboard and call
 * initStockIn. That method creates the fragment on the first search and afterwards passes new
 * keywords to it through refreshKeyword. The clear icon is visible only while the field has text;
 * tapping it empties the field and reopens the keyboard.
 */
package com.meltenex.setting.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.setting.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SearchCActivity extends BaseActivity {
    private ImageView iv_clear;
    private EditText et_keyword;
    /**
     * Stays null until the first non-empty search and is reused after that.
     */
    StockInFragment stockInFragment;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_c;
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        addDisposable(RxView.clicks(findViewById(R.id.iv_back)).subscribe(new Consumer() {
            @Override
            public void accept(Object ignored) throws Exception {
                finish();
            }
        }));
        // throttleFirst accepts at most one tap per second. An empty keyword shows a message
        // instead of searching, the same check the keyboard action makes.
        addDisposable(RxView.clicks(findViewById(R.id.tv_search))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    String keyword = et_keyword.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        showMessage("搜索条件不能为空！");
                    } else {
                        hideSoftKeyboard();
                        initStockIn(keyword);
                    }
                }));

        addDisposable(RxView.clicks(iv_clear).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The field is emptied first, which through the text watcher hides the clear icon.
                // Then it takes focus so the requested keyboard attaches to it.
                et_keyword.setText("");
                //弹出软键盘
                InputMethodManager inputManager =
                        (InputMethodManager) mContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    et_keyword.requestFocus();
                    inputManager.showSoftInput(et_keyword, 0);
                }
            }
        }));
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        et_keyword = findViewById(R.id.et_keyword);
        iv_clear = findViewById(R.id.iv_clear);

        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any space is removed as soon as it appears. For example, typing a space at index
                // 2 of "abc" gives "ab c", which splits and joins back to "abc". The cursor is put
                // back at start, here 2. The setText call re-enters this watcher with space-free
                // text, and that pass only updates the clear icon.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    if (str1.length() > 0) {
                        iv_clear.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear.setVisibility(View.GONE);
                    }
                    et_keyword.setText(str1);
                    et_keyword.setSelection(start);
                } else if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed, by returning true; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_keyword.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        showMessage("搜索条件不能为空！");
                    } else {
                        hideSoftKeyboard();
                        initStockIn(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Replacing the container happens only once; later searches reuse the existing fragment, so
     * its own state stays in place.
     */
    private void initStockIn(String keyword) {
        if (stockInFragment == null) {
            stockInFragment = StockInFragment.newInstance(keyword);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, stockInFragment).commit();
        } else {
            stockInFragment.refreshKeyword(keyword);
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Paints the status bar opaque white after the base class has applied its own setup.
        ImmersionBar.with(this)
                .statusBarColor("#ffffffff")
                .init();
    }
}
