/*
 * Shows a list of strings in a PopupWindow, styles each row against a key string and reports the
 * tapped string. The key is kept in one StringBuilder that is emptied and refilled, and the popup
 * is set up to work alongside the soft keyboard rather than for outside-touch dismissal. Callers
 * set a Callback, show the popup with showAsDropDown or showAtLocation, and call
 * notifyDataSetChanged with a new key to restyle the rows. A row tap delivers its string, then
 * dismisses the popup and clears the callback.
 */
package com.meltenex.inventorymodule.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.CustomViewHolder;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.TextViewEKt;
import com.meltenex.basemodule.view.MaxHeightRecyclerView;
import com.meltenex.inventorymodule.R;

import java.util.List;

public class PWCirculationOutLibraryHint {
    private PopupWindow mPopupWindow;
    private CommonAdapter<String> mAdapter;
    private Callback mCallback;

    /**
     * The same builder is reused for the whole life of the popup, so the adapter always reads the
     * latest key when it binds a row.
     */
    private StringBuilder keySb = new StringBuilder();

    public PWCirculationOutLibraryHint(AppCompatActivity context, int width, List<String> datas, String keySb) {
        changeKeySb(keySb);
        View contentView = LayoutInflater.from(context).inflate(R.layout.im_pw_circulation_out_library_hint, null);
        initView(context, contentView, datas);
        mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // INPUT_METHOD_NEEDED keeps the popup usable while the keyboard is up, and
        // SOFT_INPUT_ADJUST_RESIZE asks the window to resize around it.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 改变关键字
     */
    private void changeKeySb(String keySb) {
        // Clearing first makes the key exactly the new string. A null argument would be appended
        // as the text "null" by StringBuilder.append(String).
        this.keySb.setLength(0);
        this.keySb.append(keySb);
    }

    private void initView(AppCompatActivity context, View contentView, List<String> datas) {
        MaxHeightRecyclerView rv = contentView.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        mAdapter = new CommonAdapter<String>(context, R.layout.im_item_pw_circulation_out_library_hint, datas) {
            @Override
            public void convert(CustomViewHolder holder, String bean, int position) {
                initView(holder, bean);
            }

            private void initView(CustomViewHolder holder, String model) {
                TextView tv = holder.getView(R.id.tv);
                // The key is read at each bind, so after notifyDataSetChanged every row that is
                // rebound uses the new key.
                String key = keySb.toString();
                TextViewEKt.setMoreStyle(tv, StringEKt.toKeyCharColorSpan(model, key, Color.parseColor("#FF8018"), Color.parseColor("#44557D")));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is called before dismiss because dismiss nulls mCallback.
                        if (mCallback != null)
                            mCallback.onClick(model);
                        dismiss();
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
    }

    public interface Callback {
        void onClick(String callbackStrKey);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
        if (mCallback != null) {
            mCallback = null;
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void notifyDataSetChanged(String keyStrStb) {
        changeKeySb(keyStrStb);
        // The list itself is unchanged, and only the key differs, so all visible rows rebind.
        mAdapter.notifyDataSetChanged();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }
}
