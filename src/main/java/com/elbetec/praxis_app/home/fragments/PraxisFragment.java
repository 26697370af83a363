/*
 * Shows the home tab as one list. Each onStart calls update(), which takes the last ready account
 * from AccountSource and builds the rows in sections() on an IO thread; sections() also fetches
 * the news through a blocking request in news(). The finished sections reach the adapter on the
 * main thread. Row taps are dispatched by the row's ListInfo class. The video row may first ask
 * for permissions, and the answer comes back through onRequestPermissionsResult. All subscriptions
 * sit in one CompositeDisposable that onDestroyView clears, so a late result cannot reach the
 * adapter of a destroyed view.
 */
package com.elbetec.praxis_app.home.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.core.views.TabFragment;
import com.elbetec.praxis_app.home.ListInfoNews;
import com.elbetec.praxis_app.home.ListInfoOTV;
import com.elbetec.praxis_app.home.ListInfoOVS;
import com.elbetec.praxis_app.home.ListInfoPodCast;
import com.elbetec.praxis_app.home.ListInfoPraxis;
import com.elbetec.praxis_app.home.ListInfoUpdateData;
import com.elbetec.praxis_app.home.views.PraxisCell;
import com.elbetec.praxis_app.utils.DateHelper;
import com.elbetec.praxis_app.utils.Utils;
import com.elbetec.praxis_app.videochat.ExternalOVS;
import com.elbetec.praxis_app.videochat.activities.OVSLobbyActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;
import de.monks.libs.layout.LayoutBox;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import xml.XmlNode;

/**
 * The home tab: the practice's news from the server, then the practice card and the rows the account allows
 * (online booking, video consultation, "update your data", the podcast of variant "kin").
 */
public class PraxisFragment extends TabFragment {
    private static final String TAG = "Praxis";

    /** The practice cells made for this tab, and whether the card is opened (kept across recycled cells). */
    public List<WeakReference<PraxisCell>> wCells = new ArrayList<>();
    public Boolean praxisCellOpen = false;

    /**
     * Holds every subscription started by update(). onDestroyView clears it rather than disposing
     * it, so the fragment can subscribe again when its view comes back.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ListAdapter adapter;

    public PraxisFragment() {
        super();
        this.tag = "praxis";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lv = new ListView(container.getContext());
        // Removes the dividers, and the empty StateListDrawable set as selector below draws
        // nothing, so a tapped row shows no highlight.
        lv.setDividerHeight(0);
        lv.setDivider(null);
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setSelector(new StateListDrawable());
        adapter = new ListAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            ListInfo item = adapter.getListItem(position);
            if (item instanceof ListInfoOTV) {
                startActivity(new Intent(getActivity(), OTV_SelectPatientActivity.class));
            } else if (item instanceof ListInfoPodCast) {
                Utils.openWebsite(view, "https://www.abendblatt.de/podcast/kinderdocs/");
            } else if (item instanceof ListInfoUpdateData) {
                // Restarts the hosting activity's own class with the extra tab_to_open set to
                // settings.
                startActivity(new Intent(getActivity(), getActivity().getClass()).putExtra("tab_to_open", "settings"));
            } else if (item instanceof ListInfoOVS) {
                // the video row: camera and microphone first (request 1236, as the services tab resumes it), then the waiting room
                if (MyApplication.instance.isPermitted(ExternalOVS.VIDEO_PERMISSIONS)) {
                    startActivity(new Intent(getActivity(), OVSLobbyActivity.class));
                } else {
                    requestPermissions(ExternalOVS.VIDEO_PERMISSIONS, 1236);
                }
            }
        });
        LayoutBox root = new LayoutBox(container.getContext());
        root.appendChild(new LayoutBox(lv));
        return root.view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the tab rebuilds the account rows and fetches the
        // news again.
        update();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending subscriptions before the view goes, together with the weak references
        // to cells of the old list.
        disposables.clear();
        wCells.clear();
        super.onDestroyView();
    }

    /** Builds the rows from the last ready account and the server's news, off the main thread. */
    public void update() {
        // The map step runs on Schedulers.io() because news() blocks on a network call; only the
        // adapter update moves back to the main thread. On an error the previous rows stay and
        // only a log line is written.
        disposables.add(ServiceLocator.getInstance().get(AccountSource.class).getLastReadyAccount()
                .observeOn(Schedulers.io())
                .map(this::sections)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sections -> {
                    adapter.setItems(sections);
                    adapter.notifyDataSetChanged();
                }, e -> Log.e(TAG, "cannot show the home rows: " + e.getMessage())));
    }

    /**
     * Example: an account with a doctor, isOVSAllowed true, isConfirmed true and a variant other
     * than kin gives praxis_group = [practice card, video row]. If the server sends two news
     * items, news_group comes first with those two. The LinkedHashMap keeps this insertion order,
     * and praxis_group is put even when it is empty.
     */
    private Map<String, List<ListInfo>> sections(Account account) {
        List<ListInfo> rows = new ArrayList<>();
        if (account.doctor != null) {
            ListInfoPraxis praxis = new ListInfoPraxis();
            // Held weakly, so the row does not keep the fragment alive after it is gone.
            praxis.wFragment = new WeakReference<>(this);
            rows.add(praxis);
        }
        if (account.isOtvAllowed) rows.add(new ListInfoOTV());
        if (account.isOVSAllowed) rows.add(new ListInfoOVS());
        if (!account.isConfirmed) rows.add(new ListInfoUpdateData());
        if (StringResources.getString("app_var").equals("kin")) rows.add(new ListInfoPodCast());
        Map<String, List<ListInfo>> sections = new LinkedHashMap<>();
        List<ListInfo> news = news();
        if (!news.isEmpty()) sections.put("news_group", news);
        sections.put("praxis_group", rows);
        return sections;
    }

    /** The practice's news, newest first as the server sends them; none when the server can't be reached. */
    private List<ListInfo> news() {
        List<ListInfo> news = new ArrayList<>();
        // A blocking call, which is why news() must run off the main thread, as update() arranges.
        ServiceResult result = ServiceLocator.getInstance().get(NetworkingService.class)
                .performSyncBackendRequestWith401ErrorHandling("GET", "patient_api/v1/news", "new_access_token", new ServiceResult("get_news"));
        // Any failed request gives an empty list, and sections() then leaves the news group out
        // entirely.
        if (result.status != ServiceResult.ResultStatus.SUCCESS) {
            Log.e(TAG, "cannot load the news: " + result.errorMessage);
            return news;
        }
        for (XmlNode n : ((XmlNode) result.get("xml")).getChildren("news-item")) {
            ListInfoNews item = new ListInfoNews();
            // A non-numeric id throws NumberFormatException here. It escapes news() and sections()
            // and ends the whole update in its error branch, so neither group is shown.
            item.uid = Long.parseLong(n.getValue("id"));
            item.title = n.getValue("title");
            item.date = DateHelper.parse(n.getValue("date"), "yyyy-MM-dd");
            item.isClickable = false;
            news.add(item);
        }
        return news;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the permissions again instead of reading grantResults, so a partial grant does
        // not open the lobby; other request codes are ignored.
        if (requestCode == 1236 && MyApplication.instance.isPermitted(ExternalOVS.VIDEO_PERMISSIONS)) {
            startActivity(new Intent(getActivity(), OVSLobbyActivity.class));
        }
    }
}
