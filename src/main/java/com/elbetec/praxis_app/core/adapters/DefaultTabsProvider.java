/*
 * Creates one TabFragment per class name in the space-separated "tabs" string resource and serves
 * a filtered subset of them to a pager. filter() rebuilds the visible list from the fragments
 * whose isAllowed() is true. Titles, counts, positions and ids are all read from that filtered
 * list, while lookup by tag searches every tab. getFragmentPosition tells the pager whether a
 * fragment stayed, moved or was removed after filtering.
 */
package com.elbetec.praxis_app.core.adapters;

import static androidx.viewpager.widget.PagerAdapter.POSITION_NONE;
import static androidx.viewpager.widget.PagerAdapter.POSITION_UNCHANGED;

import common.StringResources;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.core.views.TabFragment;
import com.elbetec.praxis_app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * default implementation
 */
public class DefaultTabsProvider extends TabsProvider {
    private static final String TAG = "Tabs";
    private List<TabFragment> tabs = new ArrayList<>();
    private List<TabFragment> filtered_tabs = new ArrayList<>();

    public DefaultTabsProvider() {
        // Ids follow the order in the resource and survive filtering, so item ids stay stable. For
        // "A B C", the ids are 0, 1 and 2; if B is filtered out, C sits at position 1 but keeps id
        // 2.
        long i = 0;
        for(String tab: Arrays.asList(StringResources.getString("tabs").split(" "))) {
            TabFragment fragment = (TabFragment) Utils.newInstance(tab);
            fragment.id = i;
            tabs.add(fragment);
            i++;
        }
        // Until filter() is called, every tab is visible.
        filtered_tabs = new ArrayList<>(tabs);
    }

    public void filter() {
        filtered_tabs = new ArrayList<>();
        // Builds a new list each call, keeping resource order; tabs hidden earlier can reappear.
        for(TabFragment f : tabs ) if(f.isAllowed()) filtered_tabs.add(f);
    }

    @Override
    public String getTabTitle(int position) {
        // Title key is "tab_" plus the fragment's tag.
        return StringResources.getString("tab_" + ((TabFragment)getFragment(position)).tag );
    }

    @Override
    public int getFragmentsNum() {
            return filtered_tabs.size();
    }

    @Override
    public Fragment getFragment(int index) {
            return filtered_tabs.get(index);
    }

    @Override
    public long getItemId(int position) {
        return ((TabFragment)getFragment(position)).id;
    }


    @Override
    public int getFragmentPosition(Fragment fragment) {
            // Finds the fragment in the filtered list and compares the index with f.pos, the
            // position last reported. For example, a tab reported at 2 that is now at 1 gets pos 1
            // and returns 1; the next call returns POSITION_UNCHANGED.
            for(int i=0;i<getFragmentsNum();i++) {
                TabFragment f = (TabFragment) getFragment(i);
                if(f.equals(fragment)) {
                    Log.d(TAG, "new position for " + fragment + " is: " + i);
                    // no change
                    if(i == f.pos) {
                        Log.d(TAG, "returning unchanged");
                        return POSITION_UNCHANGED;
                    }
                    f.pos = i;
                    return i;
                }
            }

            Log.d(TAG, "REMOVED! new position for " + fragment + " is: " + POSITION_NONE);
            // A fragment absent from the filtered list returns POSITION_NONE, so the pager drops
            // its page.
            return POSITION_NONE;
    }

    @Override
    public Fragment getFragmentByTag(String tag) {
        // Searches all tabs, so a hidden tab can be returned; returns null when no tag matches.
        for(TabFragment f : tabs ) if(f.tag.equals(tag)) return f;
        return null;
    }
}
