package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.PowerGroupListener;

/**
 * Stand-in for StickyDecoration's PowerfulStickyDecoration (the library is not served here): a
 * header view above the first row of each group (where the group name changes between adjacent
 * positions), and the header of the top row's group drawn at the top of the list.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private final PowerGroupListener listener;
    private final Paint background = new Paint();

    private PowerfulStickyDecoration(PowerGroupListener listener, int groupBackground) {
        this.listener = listener;
        background.setColor(groupBackground);
    }

    private String name(int position) {
        return position < 0 ? null : listener.getGroupName(position);
    }

    private boolean firstInGroup(int position) {
        return position == 0 || !TextUtils.equals(name(position - 1), name(position));
    }

    private View header(RecyclerView parent, int position) {
        View v = listener.getGroupView(position);
        int w = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        v.measure(w, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && name(position) != null && firstInGroup(position)) {
            // The offset is the measured header height in this stub, unlike the library, which
            // reserves the fixed group height set on its builder.
            outRect.top = header(parent, position).getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        String drawn = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || name(position) == null) continue;
            if (i > 0 && !firstInGroup(position)) continue;
            if (TextUtils.equals(drawn, name(position))) continue;
            drawn = name(position);
            View v = header(parent, position);
            // The top group's header always stays at 0 here, unlike the library, which pushes it
            // up as the next group's header reaches it.
            int top = i == 0 ? 0 : child.getTop() - v.getMeasuredHeight();
            c.save();
            c.translate(0, top);
            c.drawRect(0, 0, parent.getWidth(), v.getMeasuredHeight(), background);
            v.draw(c);
            c.restore();
        }
    }

    public static class Builder {
        private final PowerGroupListener listener;
        private int groupBackground;

        private Builder(PowerGroupListener listener) {
            this.listener = listener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            groupBackground = color;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(listener, groupBackground);
        }
    }
}
