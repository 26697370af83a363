package com.elbetec.praxis_app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.home.views.OTVCell;

/**
 * List item for the "otv" row, with recyclableId 1005003, so it gets back only views of its own
 * kind.
 */
public class ListInfoOTV extends ListInfo
{
	private static final String TAG = "OTV";

	public ListInfoOTV()
	{
		super();
		type = "otv";
		recyclableId = 1005003;
	}

	@Override
	public View createView(ViewGroup parent)
	{
		return new OTVCell(parent.getContext());
	}

	@Override
	public void setupView(View view, ViewGroup parent, BaseAdapter adapter)
	{
		// Only the cast happens here, so a view of any other class fails with ClassCastException.
		OTVCell viewcast = (OTVCell) view;
	}
}
