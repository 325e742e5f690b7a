/*
 * Inventory search screen: spaces are stripped from the keyword field as they are typed. A search
 * from either the search button or the keyboard's search action embeds an InventoryFragment
 * filtered by that keyword. The first search creates the fragment in fl_container, and later
 * searches reuse it through refreshKeyword, so its list and state are kept. Empty keywords are
 * rejected with a message before any fragment work.
 */
package com.meltenex.inventorymodule.view;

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

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.inventorymodule.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SearchInventoryActivity extends BaseActivity {
    /**
     * Null until the first accepted search; initStockIn checks this to choose between creating the
     * fragment and refreshing it.
     */
    InventoryFragment inventoryFragment;
    private EditText et_keyword;
    private ImageView iv_clear;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_inventory;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addDisposable(RxView.clicks(findViewById(R.id.iv_back)).subscribe(o -> {
            finish();
        }));
        // The button and the keyboard search action apply the same empty check and then hand off
        // to initStockIn.
        addDisposable(RxView.clicks(findViewById(R.id.tv_search)).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            String keyword = et_keyword.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                showMessage("搜索条件不能为空！");
            } else {
                hideSoftKeyboard();
                initStockIn(keyword);
            }
        }));
        addDisposable(RxView.clicks(iv_clear).subscribe(o -> {
            et_keyword.setText("");
            // Clearing the field makes the text watcher hide iv_clear. Focus and the keyboard then
            // return to the field so the user can type again.
            InputMethodManager imm = (InputMethodManager) this.mContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                et_keyword.requestFocus();
                imm.showSoftInput(et_keyword, 0);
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
                // Any space, typed or pasted, is removed by splitting on spaces and joining the
                // pieces; "ab c" becomes "abc". Setting the text runs this watcher again with a
                // space-free string, which takes the else branch, so it does not loop.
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
                    // The cursor returns to start, the offset where the change began.
                    et_keyword.setSelection(start);
                } else {
                    // The clear icon is shown only while the field holds text.
                    if (s.length() > 0) {
                        iv_clear.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Returning true consumes the search action. Other actions return false and
                    // keep their default handling.
                    case EditorInfo.IME_ACTION_SEARCH:
                        String keyword = et_keyword.getText().toString();
                        if (TextUtils.isEmpty(keyword)) {
                            showMessage("搜索条件不能为空！");
                        } else {
                            hideSoftKeyboard();
                            initStockIn(keyword);
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initStockIn(String keyword) {
        // The first keyword goes into the new fragment's arguments. Later searches only change its
        // keyword and trigger a refresh.
        if (inventoryFragment == null) {
            inventoryFragment = InventoryFragment.newInstance(keyword);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, inventoryFragment).commit();
        } else {
            inventoryFragment.refreshKeyword(keyword);
        }
    }
}
