/*
 * Services tab showing a pull-to-refresh list whose sections come from the ServiceListItem classes
 * named in the "service_items" string resource. update waits for the last ready account, then
 * creates each class on an io thread and groups the items of allowed classes by group in
 * first-seen order. It then hands the result to the adapter on the main thread. The list refreshes
 * on start, on swipe, and on account, lb-change and security-key app events. Clicks go to each
 * item's ServiceListItem, and granted permission results resume the video chat or telemedicine
 * flows.
 */
package com.elbetec.praxis_app.services;

import io.reactivex.rxjava3.schedulers.Schedulers;

import common.ServiceLocator;
import common.StringResources;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.events.AppMessageEvent;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.core.services.AppMessageService;
import com.elbetec.praxis_app.core.views.TabFragment;
import com.elbetec.praxis_app.home.ListInfoPodCast;
import com.elbetec.praxis_app.studies.StudiesService;
import com.elbetec.praxis_app.telemed.TeleMedOVSService;
import com.elbetec.praxis_app.telemed.activities.TeleMedActivity;
import com.elbetec.praxis_app.utils.FirebaseService;
import com.elbetec.praxis_app.utils.Utils;
import com.elbetec.praxis_app.videochat.ExternalOVS;
import com.elbetec.praxis_app.videochat.activities.OVSLobbyActivity;

import de.monks.libs.layout.LayoutBox;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServicesFragment extends TabFragment {
	private static final String TAG = "srvc:";

  private ListAdapter adapter;
  private SwipeRefreshLayout refreshLayout;
  private Disposable appMessagesListener;

  public ServicesFragment() {
    super();
    // The same value that reminder alarms pass as "tab_to_open".
    this.tag = "services";
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.refreshLayout = new SwipeRefreshLayout(container.getContext());
    this.refreshLayout.setColorSchemeResources(R.color.accent, R.color.accentDark);
    LayoutBox rootView = new LayoutBox(this.refreshLayout);
    rootView.setFlexDirection(YogaFlexDirection.COLUMN);
    // Besides rebuilding the list, a swipe starts a study-form sync on an io thread whose result
    // is not used. update's callbacks stop the spinner.
    this.refreshLayout.setOnRefreshListener(() -> {
      Log.d(TAG, "refreshing services");
      this.update();
      ServiceLocator.getInstance().get(StudiesService.class).syncAllForms().subscribeOn(Schedulers.io()).subscribe();
    });
    ListView lv = new ListView(container.getContext());
    lv.setDividerHeight(0);
    lv.setDivider(null);
    lv.setCacheColorHint(Color.TRANSPARENT);
    // An empty selector drawable draws no highlight when a row is pressed.
    lv.setSelector(new StateListDrawable());
    rootView.appendChild(new LayoutBox(lv));
    this.adapter = new ListAdapter();
    lv.setAdapter(this.adapter);
    LayoutBox rootLayout = new LayoutBox(container.getContext());
    rootLayout.appendChild(rootView);
    lv.setOnItemClickListener((parent, view, position, rowId) -> {
      ListInfo item = this.adapter.getListItem(position);
      // Rows that are missing or not clickable, such as headers, are ignored.
      if (item != null && item.isClickable) {
        // The podcast item has no service behind it and opens a web page directly.
        if (item instanceof ListInfoPodCast) {
          Utils.openWebsite(view, "https://www.abendblatt.de/podcast/kinderdocs/");
        } else {
          ServiceListItem serviceListItem = item.getServiceListItem();
          Log.d(TAG, "click in SLI " + serviceListItem.getClass().getName());
          serviceListItem.onItemClick(this, item);
        }
      }
    });
    // Returning true consumes the long press only when an item handled it. Otherwise false leaves
    // the default handling in place.
    lv.setOnItemLongClickListener((parent, view, position, rowId) -> {
      ListInfo item = this.adapter.getListItem(position);
      if (item != null && item.isLongClickable) {
        ServiceListItem serviceListItem = item.getServiceListItem();
        serviceListItem.onItemLongClick(this, item);
        return true;
      } else {
        return false;
      }
    });
    // drop a still running subscription before subscribing again
    if (this.appMessagesListener != null && !this.appMessagesListener.isDisposed()) {
      this.appMessagesListener.dispose();
    }
    this.appMessagesListener = ServiceLocator.getInstance().get(AppMessageService.class).getSubject()
      .observeOn(AndroidSchedulers.mainThread())
      .filter(v -> {
        // Because && binds tighter than ||, every "account" event passes, while "lb" events pass
        // only with "lb_changed_lb" and "security_key" events only with "security_key_scanned".
        return v.type.equals("account") || v.type.equals("lb") && v.message.equals("lb_changed_lb") || v.type.equals("security_key") && v.message.equals("security_key_scanned");
      })
      .subscribe(v -> {
          Log.d(TAG, "got app event: " + v.message);
          update();
      }, (e) -> {
        Log.d(TAG, "error ba app event: " + e.getMessage());
      }, () -> {
        Log.d(TAG, "app events listener closed");
      });
    return rootLayout.view;
  }

  public void onDestroyView() {
    // Ends the subscription made in onCreateView, so events no longer trigger update once the view
    // is gone.
    this.appMessagesListener.dispose();
    super.onDestroyView();
  }

  /**
   * Does nothing unless every permission was granted. A cancelled
   * request brings no results and does nothing either.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (grantResults.length == 0) return;
    int i = 0;
    while (i < grantResults.length) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        return;
      } else {
        ++i;
      }
    }
    if (requestCode == 1236) {
      Log.d(TAG, "return from videochat permissions");
      startActivity(new Intent(this.getActivity(), OVSLobbyActivity.class));
    }
    if (requestCode == ExternalOVS.REQUEST_GRANT_VIDEO_PERMISSIONS) {
      Log.d(TAG, "return from NEW videochat permissions");
      // Passes a null item, which resumes the external video chat flow as if its entry had been
      // clicked.
      new ExternalOVS().onItemClick(this, null);
    }
    if (requestCode == TeleMedOVSService.REQUEST_GRANT_QRCODESCAN_TELEMED_PERMISSIONS) {
      Log.d(TAG, "return from qrcodescan permissions");
      startActivity(new Intent(this.getActivity(), TeleMedActivity.class));
    }
  }

  public void onStart() {
    super.onStart();
    this.update();
  }

  public void onStop() {
    super.onStop();
  }

  public void update() {
    AccountSource accountSource = ServiceLocator.getInstance().get(AccountSource.class);
    // The list is built on an io thread because each service class is created by reflection and
    // checked there.
    accountSource.getLastReadyAccount()
      .observeOn(Schedulers.io())
      .map(lastReadyaccount -> {
        Log.d(TAG, "got account");
        // LinkedHashMap keeps sections in the order their group first appears across the service
        // classes.
        Map<String, List<ListInfo>> sections = new LinkedHashMap<>();

        String lclasses = StringResources.getString("service_items");
        Log.d(TAG, "got service classes: " + lclasses);
        // Splits on runs of whitespace, so "a.B  c.D" gives two class names.
        String[] listItemClasses = lclasses.split("\\s+");
        for (String listItemClass : listItemClasses) {
          Object tItem = Utils.newInstance(listItemClass);
          Log.d(TAG, "working with " + listItemClass);
          // A class that could not be created or is not a ServiceListItem is skipped, because
          // instanceof is false for null.
          if (tItem instanceof ServiceListItem) {
            ServiceListItem sli = (ServiceListItem) tItem;
            if (sli.isAllowed()) {
              List<ListInfo> lis = sli.getListInfos();
              Log.d(TAG, "got " + lis.size() + " items");
              for (ListInfo ilf : lis) {
                if (!sections.containsKey(ilf.group)) {
                  sections.put(ilf.group, new ArrayList<ListInfo>());
                }
                sections.get(ilf.group).add(ilf);
              }
            }
          }
        }
        // The "info_services_group" section must already exist from the loop above. If it does
        // not, get returns null and the error handler below runs.
        if (StringResources.getString("app_var").equals("kin")) {
          ListInfo item = new ListInfoPodCast();
          sections.get("info_services_group").add(item);
        }
        return sections;
      })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe((sections) -> {
          Log.d(TAG, "sections " + sections.toString());
          // Replaces all adapter sections at once, then redraws the list.
          this.adapter.setItems(sections);
          this.adapter.notifyDataSetChanged();

          // Both the success and error paths stop a running swipe spinner, so a failed refresh
          // does not leave it spinning.
          if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
          }
        }
        , (e) -> {
          Log.e(TAG, "got error: " + e.getMessage());
          // Reports the error through FirebaseService as well as the log.
          ServiceLocator.getInstance().get(FirebaseService.class).logError(e);
          e.printStackTrace();
          if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
          }
        },
        () -> {
          Log.d(TAG, "disposed");
        });
  }
}
