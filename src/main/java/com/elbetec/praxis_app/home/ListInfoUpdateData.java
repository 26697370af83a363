/*
 * Describes the "data_update" list row: createView builds a DataUpdateCell, and setupView casts
 * the given view to that class and passes this item to setViews.
 */
package com.elbetec.praxis_app.home;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.home.views.DataUpdateCell;

public class ListInfoUpdateData extends ListInfo
{
	public ListInfoUpdateData()
	{
		super();
		type = "data_update";
	}

	@Override
	public View createView(ViewGroup parent)
	{
		return new DataUpdateCell(parent.getContext());
	}

	@Override
	public void setupView(View cell)
	{
		DataUpdateCell cell_ = (DataUpdateCell) cell;
		cell_.setViews(this);
	}
}
