/*
 * Lists the account's patients and lets the user pick one for OTV before moving on to OTVActivity.
 * The adapter's selected_patient holds the current choice. A row click writes it, but only for
 * patients with OTV. The next button reads it and starts OTVActivity with the patient's ID as the
 * "patient_id" extra, and the saved instance state stores that ID. Patients arrive from the
 * AccountSource's last ready account through a subscription that is disposed in onDestroy. The
 * root layout box holding the list is recalculated on the first layout pass and on each size
 * change.
 */
package com.elbetec.praxis_app.home.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.facebook.yoga.android.YogaLayout;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.adapters.PatientsAdapter;
import com.elbetec.praxis_app.core.views.cell.PatientCell;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

import de.monks.libs.layout.LayoutBox;

import common.ServiceLocator;
import common.StringResources;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class OTV_SelectPatientActivity extends ToolbarActivity
{
	private static final String TAG = "OTV";

	/**
	 * Holds the account subscription so onDestroy can end it.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Holds the patient rows and the current choice; the next button, the row click listener and
	 * the saved state all read or write its selected_patient.
	 */
	private PatientsAdapter adapter = new PatientsAdapter();
	private String type;

	/**
	 * Reapplies a saved choice by ID. A null bundle, as on a first start, or a bundle without
	 * "patient_id" leaves the selection as it is. It is called from both onCreate and
	 * onRestoreInstanceState, so on recreation the same ID is applied twice.
	 */
	private void restoreState(Bundle bundle)
	{
		if (bundle != null)
		{
			String patient_id = bundle.getString("patient_id");
			if (patient_id != null)
			{
				adapter.selectPatientById(patient_id);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		restoreState(savedInstanceState);

		toolbar.setTitle(StringResources.get("activity_otv_label"));

		YToolbarTextButton btn_next = new YToolbarTextButton(this);
		btn_next.setCaption(StringResources.get("next"));
		toolbar.addRightButton(btn_next);
		btn_next.setOnClickListener(v -> {
			// With nothing chosen the button just shows an alert; the isFinishing check skips the
			// dialog when the activity is already closing.
			if (adapter.selected_patient == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(StringResources.get("lzd_error_patient_not_selected"));
				builder.setPositiveButton(R.string.textlocal_button_ok, null);
				if (!isFinishing()) {
				    builder.show();
				}
			} else {
				// The chosen patient's ID goes in the "patient_id" extra, which OTVActivity reads
				// to pick that patient's token from the response.
				Intent intent = new Intent(OTV_SelectPatientActivity.this, OTVActivity.class);
                intent.putExtra("patient_id", adapter.selected_patient.ID);
				startActivity(intent);
			}
		});

		ListView listView = new ListView(this);
		// No divider and an empty selector, so rows draw no separator line and no press highlight.
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(new StateListDrawable());

		listView.setOnItemClickListener((parent, view, position, id) -> {
			// Clicks on views other than PatientCell are ignored; for a PatientCell the row at
			// that position is taken as a patient row.
			if (view instanceof PatientCell) {
				PatientsAdapter.PatientListinfo info = (PatientsAdapter.PatientListinfo)adapter.getListItem(position);
				// A click chooses a patient only when hasOtv is true; otherwise the earlier choice
				// stays and an alert tells the user the patient is not unlocked.
				if (info.patient.hasOtv)
				{
					// Earlier checks are cleared before the clicked row is marked, and
					// notifyDataSetChanged redraws the rows with the new mark.
					adapter.uncheckAll();
					adapter.selected_patient = info.patient;
					Log.d(TAG, "click. selected patient: " + adapter.selected_patient.getFullName());
					info.checked = true;
					adapter.notifyDataSetChanged();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(StringResources.get("otv_error_patient_not_unlocked"));
					builder.setPositiveButton(R.string.textlocal_button_ok, null);
					if (!isFinishing()) {
					    builder.show();
					}
				}
			}
		});


		// ----------------
		// Add to root layout
		// ----------------
		LayoutBox b = new LayoutBox(listView);
		b.setFlex(1f);
		root.appendChild(b);

		listView.setAdapter(adapter);

		AccountSource as = ServiceLocator.getInstance().get(AccountSource.class);
		// Each ready account replaces the rows with its patients; errors and completion are
		// ignored, leaving the list as it was.
		Disposable d = as.getLastReadyAccount().subscribe(account->{
			adapter.reload(account.patients);
		}, throwable->{}, ()->{});
		disposables.add(d);


		attachLayoutListeners();
		addContentView(root.view, new YogaLayout.LayoutParams(
				YogaLayout.LayoutParams.MATCH_PARENT,
				YogaLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onFirstLayoutPass(int width, int height)
	{
		super.onFirstLayoutPass(width, height);
		root.calculateLayout(width, height);
		root.apply();
	}

	@Override
	protected void onLayoutChange(int width, int height)
	{
		super.onLayoutChange(width, height);
		root.calculateLayout(width, height);
		root.apply();

	}

	@Override
	protected void onDestroy()
	{
		// the account subscription ends with the screen
		disposables.dispose();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// A patient is saved only when one is chosen; without a choice the bundle gets no
		// "patient_id", and restoreState then changes nothing.
		if (adapter.selected_patient != null)
		{
			outState.putString("patient_id", adapter.selected_patient.ID);
		}

		super.onSaveInstanceState(outState);
	}
}
