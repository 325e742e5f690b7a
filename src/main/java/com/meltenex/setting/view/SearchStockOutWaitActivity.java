/*
 * A search screen with no toolbar for waiting stock-out records: keywords typed here are shown in
 * a StockOutWaitListFragment placed in fl_container. The search button and the keyboard's search
 * action both reject an empty keyword, and otherwise hide the keyboard and call initStockIn. The
 * first search creates and attaches the fragment, and each later one passes the keyword to it with
 * refreshKeyword. The text watcher strips spaces and keeps the clear icon visible only while there
 * is text; tapping the icon empties the field and brings the keyboard back.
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

public class SearchStockOutWaitActivity extends BaseActivity {
    private ImageView iv_clear;
    private EditText et_keyword;
    /**
     * Null until the first non-empty search; from then on the same instance gets every new
     * keyword.
     */
    StockOutWaitListFragment stockOutWaitFragment;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_c_stock_out_wait;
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
        // At most one search tap per second is handled. Without a keyword the user gets a message
        // and no request is made.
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
                // Clearing the text makes the watcher hide the clear icon. Focus is requested
                // before showSoftInput so the keyboard opens for this field.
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
                // Spaces never stay in the field. For example, pasting "a b" into an empty field
                // gives the split parts "a" and "b", the text is reset to "ab", and the cursor
                // goes to start, here 0. The setText call triggers this method again with no
                // spaces, and that pass only sets the icon's visibility.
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
                // Returning true consumes only the search action; any other editor action returns
                // false and is handled normally.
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
     * The fragment is added with a single replace transaction on first use; afterwards only its
     * keyword changes, and the fragment object is kept.
     */
    private void initStockIn(String keyword) {
        if (stockOutWaitFragment == null) {
            stockOutWaitFragment = StockOutWaitListFragment.newInstance(keyword);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, stockOutWaitFragment).commit();
        } else {
            stockOutWaitFragment.refreshKeyword(keyword);
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Sets a white status bar on top of whatever the base class configured.
        ImmersionBar.with(this)
                .statusBarColor("#ffffffff")
                .init();
    }
}
