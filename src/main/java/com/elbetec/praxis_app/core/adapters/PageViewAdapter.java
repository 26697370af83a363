/*
 * Connects a library FragmentStatePagerAdapter to a TabsProvider, from which the page count,
 * fragments, titles and positions are all taken.
 */
package com.elbetec.praxis_app.core.adapters;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class PageViewAdapter extends FragmentStatePagerAdapter {
    public TabsProvider tabsProvider;

    public PageViewAdapter(TabsProvider p, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.tabsProvider = p;
    }

    @Override
    public Fragment getItem(int position) {
        return tabsProvider.getFragment(position);
    }

    @Override
    public int getCount() {
        // Without a provider, the pager shows no pages.
        return tabsProvider == null ? 0 : tabsProvider.getFragmentsNum();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabsProvider.getTabTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // The provider's answer (an index, POSITION_UNCHANGED or POSITION_NONE) decides whether
        // the pager keeps, moves or drops a page on notifyDataSetChanged.
        return tabsProvider.getFragmentPosition((Fragment)object);
    }

}
