/*
 * Describes one news row for a list, holding its title, image, uid and date. It builds a NewsCell
 * for the row and fills a given cell by passing itself to setNews.
 */
package com.elbetec.praxis_app.home;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.home.views.NewsCell;

import java.util.Date;

public class ListInfoNews extends ListInfo
{
	private static final String TAG = "ListInfoNews";
	public String title = "";
	public String image = "";
	public long uid = 0;
	public Date date;

	public ListInfoNews()
	{
		super();
		type = "newsitem";
	}

	@Override
	public View createView(ViewGroup parent)
	{
		return new NewsCell(parent.getContext());
	}

	@Override
	public void setupView(View view)
	{
		NewsCell cell = (NewsCell)view;
		// The cast above throws if a view of another class is passed in, so setupView must only
		// get views made by createView.
		cell.setNews(this);
	}
}
