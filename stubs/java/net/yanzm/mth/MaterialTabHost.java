/*
 * Stand-in for the tab strip library MaterialTabHost, which is not served here: a small working
 * replacement written from FNCY_MainActivity's calls. It holds one tab per title and calls the
 * listener with the chosen tab's title.
 */
package net.yanzm.mth;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialTabHost extends LinearLayout {

    /** How the tabs share the strip's width. */
    public enum Type { FullScreenWidth }

    /** Hears the title of the tab chosen. */
    public interface OnTabChangeListener {
        void onTabSelected(String title);
    }

    private OnTabChangeListener listener;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * This stub ignores the type and always splits the width evenly, unlike the library, which
     * lays its tabs out by type.
     */
    public void setType(Type type) {
    }

    /** Adds a tab showing title; the first one added is shown as chosen. */
    public void addTab(final String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.WHITE);
        tab.setPadding(0, 24, 0, 24);
        tab.setBackgroundColor(0xFF3F51B5);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(v);
                if (listener != null) {
                    listener.onTabSelected(title);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (getChildCount() == 1) {
            select(tab);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    private void select(View chosen) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(tab == chosen);
            tab.setBackgroundColor(tab == chosen ? 0xFF303F9F : 0xFF3F51B5);
        }
    }
}
