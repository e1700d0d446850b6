/*
 * Shows a statistics screen as two swipeable tabs: a ViewPager fed by TabAdapter is linked to a
 * TabLayout, and each tab then gets a custom view, a title and an icon. The static titleIds and
 * iconIds arrays are shared by both. The length of titleIds sets the page count, each title id
 * selects the fragment, and the same index pairs a title with its icon, so both arrays must keep
 * the same length and order.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import common.LastScoresFragment;
import common.SummaryFragment;

public class StatsActivity extends BaseActivity {

    /**
     * Each entry doubles as a switch key in TabAdapter.getItem, so a new tab also needs a matching
     * case there, or getItem returns null for it.
     */
    static int[] titleIds = { R.string.tab_sumamry, R.string.panel_last_scores };
    static int[] iconIds  = { R.drawable.ic_chart2,   R.drawable.ic_chart };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_activity_with_tabs);

        // Inicializa el ViewPager
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TabAdapter(getSupportFragmentManager()));

        // Conecta las tabs con el viewpager
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);

        // Pone los iconos correspondientes a las tabs
        for (int i=0; i < tabLayout.getTabCount(); i++) {
            // setupWithViewPager creates one tab per adapter page, titleIds.length in all, so
            // index i is always valid for both arrays.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if ( tab != null) {
                tab.setCustomView(R.layout.tab_custom_view);
                tab.setText(getString(titleIds[i]));
                tab.setIcon(iconIds[i]);
            }
        }
    }

    static class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) { super(fm); }

        @Override public int getCount() { return titleIds.length; }

        /**
         * For example, position 1 maps to titleIds[1], panel_last_scores, which returns a
         * LastScoresFragment.
         */
        @Override public Fragment getItem(int position) {
            switch (titleIds[position]) {
                case R.string.tab_sumamry:
                    return new SummaryFragment();
                case R.string.panel_last_scores:
                    return new LastScoresFragment();
            }
            return null;
        }
    }
}
