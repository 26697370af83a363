/*
 * Describes the "podcast" list row, marked clickable, whose view is a new PodcastCell built on the
 * parent's context.
 */
package com.elbetec.praxis_app.home;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.home.views.PodcastCell;

public class ListInfoPodCast extends ListInfo
{

	public ListInfoPodCast()
	{
		super();
		type = "podcast";
		isClickable = true;
	}

	@Override
	public View createView(ViewGroup parent)
	{
		return new PodcastCell(parent.getContext());
	}
}
