/*
 * Builds the home screen from a ViewPager fed by a ZhuDianShopAdapter that holds three fragments,
 * with setupWithViewPager creating the tabs from the adapter's pages. Tapping the tab that is
 * already selected forwards the tap to that page's fragment, but only when the fragment implements
 * OnNavigationItemReselectedListener.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.ZhuDianShopAdapter;
import bravavan.cllpl.com.myapplication.application.OnNavigationItemReselectedListener;
import bravavan.cllpl.com.myapplication.fragment.FragmentMy;
import bravavan.cllpl.com.myapplication.fragment.InDistributionFragment;
import bravavan.cllpl.com.myapplication.fragment.RecommendFragment;

/**
 * 首页：推荐单、配送中、我的三个页签。列表只在页签可见时加载（setUserVisibleHint）。
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        TabLayout tabs = findViewById(R.id.tabs);
        ViewPager viewpager = findViewById(R.id.viewpager);
        // Fragments are added in the order Recommend, In distribution, Mine, so tab positions 0, 1
        // and 2 map to them. Reordering these calls changes which fragment a tab position reaches
        // in onTabReselected.
        ZhuDianShopAdapter adapter = new ZhuDianShopAdapter(getSupportFragmentManager());
        adapter.addFragment(RecommendFragment.newInstance(), "推荐单");
        adapter.addFragment(InDistributionFragment.newInstance(), "配送中");
        adapter.addFragment(FragmentMy.newInstance(), "我的");
        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only reselection is handled, and the page switch on a normal selection is left
                // to the pager. getItem is looked up by tab position, so the adapter's page order
                // must match the tab order.
                if (adapter.getItem(tab.getPosition()) instanceof OnNavigationItemReselectedListener) {
                    ((OnNavigationItemReselectedListener) adapter.getItem(tab.getPosition())).onNavigationItemReselected();
                }
            }
        });
    }
}
