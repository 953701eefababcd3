/*
 * Shows three store lists as swipeable pages with a matching tab bar: stores already joined,
 * nearby stores and invited stores. The fragments are added to a ZhuDianShopAdapter in a fixed
 * order, and that order sets the page and tab order. The tab bar is then linked to the ViewPager
 * so tapping a tab and swiping stay in step.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.ZhuDianShopAdapter;
import bravavan.cllpl.com.myapplication.fragment.zhudian.HasBeenStationedFragment;
import bravavan.cllpl.com.myapplication.fragment.zhudian.InvitationFragment;
import bravavan.cllpl.com.myapplication.fragment.zhudian.NearbyShopsFragment;

/**
 * Extends FragmentActivity so getSupportFragmentManager can give the pager adapter its fragment
 * manager.
 */
public  class RuZhuShopActivity extends FragmentActivity {

    private TabLayout tabs;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ruzhushop);
        init();
    }

    private void init() {
        tabs = findViewById(R.id.tabs);
        viewpager =  findViewById(R.id.viewpager);
        // The order of addFragment calls decides page positions: 0 is joined stores, 1 is nearby
        // stores, 2 is invited stores.
        ZhuDianShopAdapter adapter = new ZhuDianShopAdapter(getSupportFragmentManager());
        adapter.addFragment(HasBeenStationedFragment.newInstance(), "已入驻店铺");
        adapter.addFragment(NearbyShopsFragment.newInstance(), "附近店铺");
        adapter.addFragment(InvitationFragment.newInstance(), "邀约店铺");
        viewpager.setAdapter(adapter);
        // Called after setAdapter, so TabLayout creates one tab per page and takes its labels from
        // the adapter's page titles.
        tabs.setupWithViewPager(viewpager);
    }

}
