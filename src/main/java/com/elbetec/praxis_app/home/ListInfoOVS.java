/*
 * Describes the "ovs" list row, which builds an OVSCell on the parent's context and sets
 * recyclableId 1005002 and the isExternal flag, false by default.
 */
package com.elbetec.praxis_app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.home.views.OVSCell;

public class ListInfoOVS extends ListInfo
{
	private static final String TAG = "OVS";
	public boolean isExternal = false;

	public ListInfoOVS()
	{
		super();
		type = "ovs";
		recyclableId = 1005002;
	}

	@Override
	public View createView(ViewGroup parent)
	{
		return new OVSCell(parent.getContext());
	}

	@Override
	public void setupView(View view, ViewGroup parent, BaseAdapter adapter)
	{
		OVSCell viewcast = (OVSCell) view;
	}
}
