package com.elbetec.praxis_app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.home.fragments.PraxisFragment;
import com.elbetec.praxis_app.home.views.PraxisCell;

import java.lang.ref.WeakReference;

/**
 * List item for the practice row. Its open state lives in the fragment, so it stays the same
 * across recycled cells.
 */
public class ListInfoPraxis extends ListInfo
{

	private static final String TAG = "News";
	public WeakReference<PraxisFragment> wFragment;
	private Boolean isDoctorSet = false;

	public ListInfoPraxis()
	{
		super();
		type = "praxis";
		recyclableId = 1005001;
	}

	@Override
	public View createView(ViewGroup parent)
	{
		PraxisCell cell = new PraxisCell(parent.getContext());

		if (wFragment != null && wFragment.get() != null)
		{
			// get() returns null once the fragment is collected; the cell is then made without it.
			// The weak entry lets the fragment reach its cells without keeping them alive.
			wFragment.get().wCells.add(new WeakReference<PraxisCell>(cell));
		}

		return cell;
	}

	/**
	 * Returns false when no fragment is attached or it is collected; setOpen then does nothing.
	 */
	public Boolean getOpen()
	{
		if (wFragment != null && wFragment.get() != null)
		{
			return wFragment.get().praxisCellOpen;
		}

		return false;
	}

	public void setOpen(Boolean open)
	{
		if (wFragment != null && wFragment.get() != null)
		{
			wFragment.get().praxisCellOpen = open;
		}
	}

	@Override
	public void setupView(View view, ViewGroup parent, BaseAdapter adapter)
	{
		PraxisCell viewcast = (PraxisCell) view;
		viewcast.listInfo = new WeakReference<ListInfoPraxis>(this);

		if (wFragment != null)
		{
			viewcast.open = getOpen();
		}
		// The doctor is reloaded only on the first bind of this item. Later rebinds, even to a
		// different cell, skip the reload.
		if (!isDoctorSet)
		{
			viewcast.reloadDoctor();
			isDoctorSet = true;
		}
	}
}
