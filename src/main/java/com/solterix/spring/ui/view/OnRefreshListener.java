/*
 * The callback that RefreshListView calls when a load-more is triggered at the bottom of the list.
 */
package com.solterix.spring.ui.view;

public interface OnRefreshListener {
    void onRefresh();
}
