/*
 * Contract for classes listed on the services screen. ServicesFragment creates each one by class
 * name, asks isAllowed, collects its ListInfo items and routes clicks back to it.
 */
package com.elbetec.praxis_app.services;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.core.lists.ListInfo;

import java.util.List;

public interface ServiceListItem {
  List<ListInfo> getListInfos();
  boolean isAllowed();
  void onItemClick(Fragment frag, ListInfo item);
  void onItemLongClick(Fragment frag, ListInfo item);
}
