/*
 * Pager adapter that caches one fragment per page position in mFragments and keeps the saved
 * instance state of pages taken out in mSavedState. All adds and removes made during one pager
 * update go into a single transaction, opened lazily and committed in finishUpdate.
 * instantiateItem reuses a cached fragment, or else takes one from getItem, restores its saved
 * state and adds it to the container. destroyItem saves a page's state and removes it, and
 * setPrimaryItem moves menu visibility and the user-visible hint to the current page. saveState
 * and restoreState carry both lists across recreation under the key "states" and the keys
 * "f<index>".
 */
package com.elbetec.praxis_app.core.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Implementation of {@link PagerAdapter} that uses
 * {@link Fragment.SavedState} to save the state of the fragments
 * it takes out of the pager.
 */
public abstract class MyFragmentStatePagerAdapter extends PagerAdapter {
    private static final String TAG = "Tabs";
    /**
     * Enables the verbose add/remove logging below.
     */
    private static final boolean DEBUG = true;

    private final FragmentManager mFragmentManager;
    /**
     * Opened on the first add or remove of an update; reset to null after commit in finishUpdate.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * Indexed by page position; a null entry means no state was saved for that page.
     */
    private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    /**
     * Indexed by page position; null gaps mark pages that are not currently live.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Fragment mCurrentPrimaryItem = null;

    public MyFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Supplies the fragment for a position; called only when no cached fragment exists for it.
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "Instantiate Item! "  + position);
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.

        Log.d(TAG, "Fragments: " + mFragments);
        // A cached fragment is returned without touching the transaction.
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        if (DEBUG) Log.v(TAG, "Adding item #" + position + ": f=" + fragment);


        // already known to the fragment manager: take it off first
        Fragment fp = mFragmentManager.findFragmentById(fragment.getId());
        // Fragment.getId() is the container id the fragment was added with, or 0; when the manager
        // finds a fragment there, the fragment from getItem is removed in the same transaction
        // before being added again.
        if(fp != null) {
            mCurTransaction.remove(fragment);
        }

        // Saved state must be set before the fragment is added, which is why this runs before the
        // add below.
        if (mSavedState.size() > position) {
            Fragment.SavedState fs = mSavedState.get(position);
            if (fs != null) {
                fragment.setInitialSavedState(fs);
            }
        }
        // Pads with nulls so set(position) is valid; with size 1 and position 3, three nulls are
        // added to reach size 4.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // New pages start with the menu and hint off; setPrimaryItem turns them on for the current
        // page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);




        // Uses the container's id, which startUpdate has checked exists.
        mCurTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        if (DEBUG) Log.v(TAG, "Removing item #" + position + ": f=" + object
                + " v=" + ((Fragment)object).getView());
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // State can only be saved for an added fragment; otherwise null is stored, so the next
        // instantiation starts fresh.
        mSavedState.set(position, fragment.isAdded()
                ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        // Clearing the cache slot makes the next instantiateItem for this position go through
        // getItem.
        mFragments.set(position, null);

        mCurTransaction.remove((Fragment)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        // Acts only when the primary page changes: the old page's menu and hint are turned off and
        // the new page's turned on.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added by container id, so a pager without an id cannot host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously so the added fragments have views before the pager calls
            // isViewFromObject; allowing state loss avoids an exception when this runs after the
            // activity saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is matched to its fragment through the fragment's root view.
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null when there are neither saved states nor added fragments.
        Bundle state = null;
        if (mSavedState.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[mSavedState.size()];
            mSavedState.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i=0; i<mFragments.size(); i++) {
            Fragment f = mFragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // The key "f" plus the index lets restoreState recover the position, for example
                // "f2" for position 2.
                String key = "f" + i;
                mFragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle)state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // Both lists are rebuilt from the bundle, discarding whatever they held.
            mSavedState.clear();
            mFragments.clear();
            if (fss != null) {
                for (int i=0; i<fss.length; i++) {
                    mSavedState.add((Fragment.SavedState)fss[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key: keys) {
                // Only the "f<index>" keys start with "f"; "states" does not, so it is skipped
                // here.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = mFragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (mFragments.size() <= index) {
                            mFragments.add(null);
                        }
                        // Restored fragments keep their menu hidden until setPrimaryItem selects
                        // one.
                        f.setMenuVisibility(false);
                        mFragments.set(index, f);
                    } else {
                        Log.w(TAG, "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

}
