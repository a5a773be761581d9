/*
 * Shows two bottom tabs, each switching one fragment in home_container. onCreate inflates one tab
 * view per TAGS entry into bottomTabLayout and selects tab 0. Each click calls selectTab, which
 * adds the chosen fragment the first time, shows it on later visits and hides the other one.
 * currentTab remembers the shown tab so a repeated click does nothing.
 */
package com.evvatec.comforthome.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.fragment.HomeFragment;
import com.evvatec.comforthome.fragment.MyFragment;

/**
 * 首页: the appliance list (HomeFragment) and the "Me" page (MyFragment) in two bottom tabs.
 */
public class MainActivity extends BaseActivity {

    /**
     * Fragment tags, one per tab. tabIcons and tabTitles are read at the same index, so all three
     * arrays must keep the same length and order.
     */
    private static final String[] TAGS = {"home", "me"};
    private final int[] tabIcons = {R.drawable.tab_home_selector, R.drawable.tab_me_selector};
    private final int[] tabTitles = {R.string.home, R.string.me};
    private LinearLayout bottomTabLayout;
    /**
     * -1 matches no tab, so the first selectTab(0) from onCreate is not skipped.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_main);
        bottomTabLayout = findViewById(R.id.bottom_tab_layout);
        for (int i = 0; i < TAGS.length; i++) {
            final int index = i;
            View tab = LayoutInflater.from(this).inflate(R.layout.item_main_tab, bottomTabLayout, false);
            ((ImageView) tab.findViewById(R.id.tab_content_image)).setImageResource(tabIcons[i]);
            ((TextView) tab.findViewById(R.id.tab_content_text)).setText(tabTitles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            bottomTabLayout.addView(tab);
        }
        // After recreation the fragment manager restores the tagged fragments while currentTab is
        // -1 again, so this call finds home by its tag and shows it instead of adding a second
        // copy.
        selectTab(0);
    }

    private Fragment createFragment(int index) {
        // Index 0 gives HomeFragment and every other index gives MyFragment.
        return index == 0 ? new HomeFragment() : new MyFragment();
    }

    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.home_container, createFragment(i), TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            // Child i of bottomTabLayout is the tab view added in loop step i of onCreate.
            bottomTabLayout.getChildAt(i).setSelected(i == index);
        }
        // Runs at once instead of being queued, so the next selectTab already finds the fragment
        // added here by its tag and does not add another.
        transaction.commitNow();
        currentTab = index;
    }
}
