/*
 * A Fragment base for tabs that holds tag, id and position values and returns its host activity as
 * a TabActivity.
 */
package com.elbetec.praxis_app.core.views;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.core.activities.TabActivity;

public class TabFragment extends Fragment {
	public String tag = "unknown";
	public long id = 0;
	public long pos = -1;

	public TabActivity getTabActivity() {
		return (TabActivity) getActivity();
	}

	public Boolean isAllowed() {
		return true;
	}

}
