/*
 * Builds the settings tab as a plain ListView whose rows come from pluggable ServiceListItem
 * classes. update() reads a space-separated list of item names from string resources, creates one
 * object per name by reflection, keeps the allowed ServiceListItem instances and groups their
 * ListInfo rows by group key before handing them to the adapter. onCreateView must run before
 * update(), because update() writes to the adapter created there. It also subscribes to "account"
 * messages so the rows are rebuilt on the main thread, and onDestroyView drops that subscription.
 */
package com.elbetec.praxis_app.settings.fragments;

import common.StringResources;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.core.views.TabFragment;
import com.elbetec.praxis_app.services.ServiceListItem;
import com.elbetec.praxis_app.utils.StringHelper;
import com.elbetec.praxis_app.utils.Utils;

import de.monks.libs.layout.LayoutBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import common.ServiceLocator;
import com.elbetec.praxis_app.core.services.AppMessageService;

/**
 * The Settings tab.
 */
public class SettingsFragment extends TabFragment {
    private static final String TAG = "Settings";
    /**
     * Holds the account-message subscription made in onCreateView; onDestroyView clears it rather
     * than disposing it, so the same container can accept a new subscription when the view is
     * created again.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * The ListView adapter responsible for displaying the items
     */
    private ListAdapter adapter;

    /**
     * Constructor.
     */
    public SettingsFragment() {
        super();
        this.compositeDisposable = new CompositeDisposable();
        // Identifies this tab through the tag field inherited from TabFragment.
        this.tag = "settings";
    }

    /**
     * progress dialog
     */
    public ProgressDialog progress = null;


    /**
     * Callback on create view.
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState state
     * @return created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The ListView is the whole content: dividers and cache color are switched off, and an
        // empty StateListDrawable has no states, so pressed rows show no highlight.
        final ListView view = new ListView(container.getContext());
        view.setDividerHeight(0);
        view.setDivider(null);
        view.setCacheColorHint(Color.TRANSPARENT);
        view.setSelector(new StateListDrawable());

        LayoutBox listViewLayout = new LayoutBox(view);

        adapter = new ListAdapter();
        view.setAdapter(adapter);

        // The list is wrapped in a LayoutBox and appended to a root LayoutBox, whose view is what
        // the fragment returns.
        LayoutBox rootLayout = new LayoutBox(container.getContext());
        rootLayout.appendChild(listViewLayout);

        // Clicks are handed back to the ServiceListItem that produced the row; rows for which
        // getListItem returns null, or that are not clickable, are ignored.
        view.setOnItemClickListener((parent, v, position, id) -> {
            ListInfo item = adapter.getListItem(position);
            if (item != null) {
                if (item.isClickable) {
                    ServiceListItem service = item.getServiceListItem();
                    service.onItemClick(SettingsFragment.this, item);
                }
            }
        });
        // Returns true only when the row's service handled the long press; otherwise the press
        // stays unconsumed.
        view.setOnItemLongClickListener((adapterView, v, position, id) -> {
            ListInfo item = adapter.getListItem(position);
            if (item != null && item.isLongClickable) {
                ServiceListItem service = item.getServiceListItem();
                service.onItemLongClick(SettingsFragment.this, item);
                return true;
            }
            return false;
        });

        // Fills the rows at once, then again on every "account" message; observeOn moves the
        // refresh to the main thread because update() touches the adapter.
        update();
        // rebuilds the rows when the account (re)loads, as the services tab does
        compositeDisposable.add(ServiceLocator.getInstance().get(AppMessageService.class).getSubject()
                .observeOn(AndroidSchedulers.mainThread()).filter(v -> v.type.equals("account")).subscribe(v -> update()));

        return rootLayout.view;
    }


    @Override
    public void onDestroyView() {
        // Disposes the account subscription so update() no longer runs for a destroyed view.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * Callback after the view is shown. Standard implementation.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Callback after the view is done showing. Standard implementation.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Update all settings items
     */
    public void update() {
        String key;
        List<ListInfo> sublist;
        LinkedHashMap<String, List<ListInfo>> items = new LinkedHashMap<>();
        // If the resource is null, the map stays empty and the list is cleared. The resource is
        // split on single spaces, e.g. "patients contracts logout" gives three names.
        String controllers = StringResources.getString("settings_items");
        if (controllers != null) {
            List<String> settings_items = new LinkedList<>(Arrays.asList(controllers.split(" ")));
            // The "patients" entry is kept only when patient_kid_model is exactly "true".
            if (StringResources.getString("patient_kid_model").equals("true") == false) {
                settings_items.remove("patients");
            }
            // LinkedList.remove(Object) deletes only the first occurrence, so a name listed twice
            // would still appear once.
            settings_items.remove("logout");
            for (String settings_item : settings_items) {
                // Each name becomes "Settings" + ucfirst(name). Names containing a dot are used as
                // given; all others get the "settings.activities." prefix and the "Activity"
                // suffix.
                String classname = "Settings" + StringHelper.ucfirst(settings_item);

                if (classname.contains(".") == false) {
                    classname = "settings.activities." + classname + "Activity";
                }

                Log.d(TAG, "classe: " + classname);
                // A null result or any object that is not a ServiceListItem fails the instanceof
                // check, and that name is skipped silently.
                final Object instance = Utils.newInstance(classname);

                if (instance instanceof ServiceListItem) {
                    Log.d(TAG, "instance of ServiceListItem: " + instance.getClass().getName());
                    final ServiceListItem listItemService = ((ServiceListItem) instance);
                    if (!listItemService.isAllowed()) {
                        continue;
                    }

                    // The LinkedHashMap keeps groups in order of first appearance across all
                    // services. For example, if service A yields rows in groups g1 and g2 and
                    // service B yields a row in g1, then g1 holds A's row followed by B's, and g2
                    // comes after g1.
                    List<ListInfo> listItems = listItemService.getListInfos();
                    if (listItems != null) {
                        for (ListInfo listInfo : listItems) {
                            key = listInfo.group;
                            if (!items.containsKey(key)) {
                                items.put(key, new ArrayList<ListInfo>());
                            }
                            sublist = items.get(key);
                            sublist.add(listInfo);
                        }
                    }

                }
            }
        }

        // A fresh map is built on each call, so repeated updates replace the rows rather than
        // adding to them.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();


        Log.d(TAG, "items updated");
    }


}
