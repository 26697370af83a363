/*
 * Interface a pager adapter uses to read its tabs: count, fragment and title per position, lookup
 * by tag, stable item ids, and a fragment's position after the tab set changes.
 */
package com.elbetec.praxis_app.core.adapters;

import androidx.fragment.app.Fragment;

public abstract class TabsProvider {
    public abstract String getTabTitle(int position);
    public abstract  int getFragmentsNum();
    public abstract Fragment getFragment(int index);
    public abstract Fragment getFragmentByTag(String tag);
    public abstract int getFragmentPosition(Fragment tabFragment);
    public abstract long getItemId(int position);
}
