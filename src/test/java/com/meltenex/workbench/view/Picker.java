package com.meltenex.workbench.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenex.basemodule.dialog.DFProvinceCity;
import com.meltenex.mainmodule.Screens;

/** Test helper: picks the first province, city and district in the open region picker. */
final class Picker {
    private Picker() {
    }

    @SuppressWarnings("unchecked")
    static void pickFirstAreaIn(FragmentActivity activity) {
        DFProvinceCity[] df = new DFProvinceCity[1];
        Screens.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DFProvinceCity && f.getView() != null) df[0] = (DFProvinceCity) f;
            }
            return df[0] != null;
        });
        RecyclerView rv = df[0].getView().findViewById(com.meltenex.basemodule.R.id.bm_rv_area);
        for (int level = 0; level < 3 && df[0].isAdded(); level++) {
            Screens.runUntil(() -> Rows.count(rv) > 0);
            RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(0));
            a.bindViewHolder(h, 0);
            h.itemView.performClick();
            Screens.runUntil(() -> true);
        }
    }
}
