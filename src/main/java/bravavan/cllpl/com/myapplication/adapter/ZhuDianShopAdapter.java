/*
 * Supplies fragments and their page titles to a ViewPager from two parallel lists that addFragment
 * fills.
 */
package bravavan.cllpl.com.myapplication.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.LinkedList;
import java.util.List;

public class ZhuDianShopAdapter extends FragmentPagerAdapter{
    private final List<Fragment> mFragments = new LinkedList<>();
    private final List<String> mTitles = new LinkedList<>();

    public ZhuDianShopAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds the fragment and its title together, keeping both lists index-aligned. Pages added
     * after the adapter is attached need a notifyDataSetChanged call.
     */
    public void addFragment(Fragment fragment, String title){
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
