/*
 * Builds the tab screen on ToolbarActivity's layout root: a tab bar coupled to a ViewPager whose
 * pages come from a DefaultTabsProvider through a PageViewAdapter. The provider is filtered once
 * at creation and again each time AccountSource reports a ready account. After each later filter
 * the adapter is refreshed and the tab asked for by the launching intent is selected again.
 * Intents delivered later through onNewIntent also go through openTab. Yoga computes the layout in
 * onFirstLayoutPass and onLayoutChange, which run once attachLayoutListeners has hooked root's
 * view.
 */
package com.elbetec.praxis_app.core.activities;

import common.ServiceLocator;
import common.StringResources;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.adapters.DefaultTabsProvider;
import com.elbetec.praxis_app.core.adapters.PageViewAdapter;
import com.elbetec.praxis_app.core.adapters.TabsProvider;
import com.google.android.material.tabs.TabLayout;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.Styles;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Host of the tabs named in the "tabs" resource: a tab bar under the toolbar and a pager of the tab
 * fragments. The extra "tab_to_open" names the tag of the tab to show.
 */
public class TabActivity extends ToolbarActivity {

    public TabsProvider tabsProvider;
    public ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(StringResources.get("app_name"));

        DefaultTabsProvider provider = new DefaultTabsProvider();
        provider.filter();
        tabsProvider = provider;

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PageViewAdapter(tabsProvider, getSupportFragmentManager()));

        TabLayout tabBar = new TabLayout(this);
        tabBar.setBackgroundColor(Styles.getInstance().getColor(".darkBar", "background-color"));
        // Unselected tab labels use white with alpha 0xB3 (about 70% opacity); the selected label
        // is opaque white.
        tabBar.setTabTextColors(0xB3FFFFFF, Color.WHITE);
        tabBar.setSelectedTabIndicatorColor(Color.WHITE);
        tabBar.setupWithViewPager(pager);

        LayoutBox tabBarBox = new LayoutBox(tabBar);
        // The measure function lets Yoga size this box by the tab bar's own measured height, while
        // the pager box below takes all remaining height through flex 1.
        tabBarBox.setMeasureFunction(new LayoutBox.MeasureFunction(tabBar));
        root.appendChild(tabBarBox);
        LayoutBox pagerBox = new LayoutBox(pager);
        pagerBox.setFlex(1);
        root.appendChild(pagerBox);

        // Selects the requested tab among the tabs allowed before the account is known. If that
        // tab appears only after filtering, the subscription below selects it again.
        openTab(getIntent());
        // tabs that the account allows (such as the chat) show once it is loaded
        disposables.add(ServiceLocator.getInstance().get(AccountSource.class).getLastReadyAccount()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(account -> {
                    // Re-filtering changes which fragments the provider returns, so the adapter is
                    // notified before openTab searches the indices again.
                    provider.filter();
                    pager.getAdapter().notifyDataSetChanged();
                    openTab(getIntent());
                }));
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openTab(intent);
    }

    /** Shows the tab whose tag the intent's "tab_to_open" names, if it is among the shown tabs. */
    private void openTab(Intent intent) {
        String tag = intent.getStringExtra("tab_to_open");
        if (tag == null) {
            return;
        }
        // The loop does not stop at a match: if several indices yield the same fragment, the last
        // of them is selected.
        for (int i = 0; i < tabsProvider.getFragmentsNum(); i++) {
            if (tabsProvider.getFragment(i) == tabsProvider.getFragmentByTag(tag)) {
                pager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        super.onFirstLayoutPass(width, height);
        // Yoga needs root's pixel size to compute positions; apply() then applies the computed
        // layout to the views.
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        super.onLayoutChange(width, height);
        root.calculateLayout(width, height);
        root.apply();
    }
}
