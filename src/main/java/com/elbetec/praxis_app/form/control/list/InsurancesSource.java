/*
 * Supplies the insurance list behind a list-choice screen. refreshSource loads insurances off the
 * main thread. Back on the main thread it drops any pending exclusions, stores the result as both
 * the full list and the shown list, and tells the activity the source is ready. doFilter narrows
 * the shown list from the full one by search terms, excludes removes ids from both lists, and
 * getCount and getDataMap read only the shown list.
 */
package com.elbetec.praxis_app.form.control.list;

import io.reactivex.rxjava3.schedulers.Schedulers;

import android.util.Log;

import com.elbetec.praxis_app.account.model.Insurance;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class InsurancesSource extends Source
{
  private String TAG = "InsuranceSource";

  /**
   * backupList holds every loaded entry, and insurancesList holds what the current filter leaves
   * visible.
   */
  private List<Insurance> backupList = new ArrayList<>();
  private List<Insurance> insurancesList = new ArrayList<>();

  public List<String> exclusions;

  public InsurancesSource() {
    super();
    serializable = false;
  }

  private void onInsurancesLoaded(List<Insurance> lst) {
    Log.d("ins:", "got insurances in source before exclusion: " + lst.size());

    if(exclusions != null && !exclusions.isEmpty()) {
      Log.d("ins:", "got insurances in source exclusions " + exclusions.toString());

      lst = lst.stream().filter(i -> { return !exclusions.contains(i.id); }).collect(Collectors.toList());
      // Exclusions apply to one load only; once cleared here, a later refresh keeps every entry.
      exclusions = null;
    }

    Log.d("ins:", "got insurances in source after exclusion: " + lst.size());

    insurancesList = new ArrayList<>(lst);
    backupList = new ArrayList<>(lst);

    if(activity != null) {
      ListVariantsActivity act = activity.get();
      if(act != null) { act.onSourceReady(); }
    }
  }

  @Override
  public void doFilter(String query)
  {
    // Before the first load nothing is filtered, and the shown list stays as it was.
    if(backupList.isEmpty()) { return; }

    ArrayList<Insurance> filtered = new ArrayList<>();
    query = query.trim().toLowerCase(Locale.GERMANY);
    // Terms split on runs of slashes, commas and spaces, and an entry is kept only when its name
    // contains every term. "Bay/ North" gives "bay" and "north", which match "North Bay Fund" but
    // not "Bay Fund". A blank query yields one empty term, which every name contains.
    String[] searchTerms = query.split("[/, ]+");

    for (Insurance i : backupList)
    {
      // Entries without a name never appear in a filtered list.
      if(i.name == null) { continue; }

      String nm = i.name.toLowerCase(Locale.GERMANY);
      boolean doAdd = true;

      for (String sT : searchTerms)
      {
        if (nm.contains(sT)) { continue; }

        doAdd = false;
        break;
      }

      if (doAdd) {
        filtered.add(i);
      }
    }

    insurancesList = filtered;
  }

  @Override
  public void refreshSource()
  {
    Insurance.getObservable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(c -> this.onInsurancesLoaded((List<Insurance>) c));
  }

  public void excludes(List<String> excl) {
    // Excluded items are removed from both lists; the full list keeps the entries a filter hides.
    insurancesList = insurancesList.stream().filter(i -> { return !excl.contains(i.id); }).collect(Collectors.toList());
    backupList = backupList.stream().filter(i -> { return !excl.contains(i.id); }).collect(Collectors.toList());

    if(activity != null) {
      ListVariantsActivity act = activity.get();
      if(act != null) { act.onSourceReady(); }
    }
  }

  @Override
  public int getCount() {
    return insurancesList.size();
  }

  @Override
  public Map<String, String> getDataMap()
  {
    Map<String, String> data = new LinkedHashMap<>();

    for (Insurance ins : insurancesList)
    {
      // The key joins the id with both flags: id 17, isPrivate false and isBKKContract true give
      // "17_false_true". Map order follows the shown list, and a repeated key keeps the later
      // name.
      String key = ins.id +  "_"+ins.isPrivate + "_" + ins.isBKKContract;
      data.put(key, ins.name);
    }

    return data;
  }
}
