/*
 * A horizontal row of tabs, with one inflated layout per title. Clicking a tab selects only that
 * tab and reports its position to the listener, if one is set.
 */
package com.bridemex.drivingtest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fila de pestañas; cada pestaña se infla del layout indicado y la primera empieza seleccionada
 */
public class SimpleTabWidget extends LinearLayout {
    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }

    private int layoutId;
    private OnTabChangedListener listener;

    public SimpleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Must be called before addTab, which inflates this layout id and casts its root to TextView.
     */
    public void setLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    public void addTab(String title) {
        TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        tab.setText(title);
        tab.setSelected(getChildCount() == 0);
        tab.setOnClickListener(this::onTabClick);
        // Zero width with weight 1 shares the row evenly among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void onTabClick(View tab) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(getChildAt(i) == tab);
        // The position is the tab's child index, so the first tab added is 0.
        if (listener != null)
            listener.onTabChanged(indexOfChild(tab));
    }
}
