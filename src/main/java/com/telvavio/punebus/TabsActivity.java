/*
 * Shows two action-bar tabs and puts the fragment of the selected one into R.id.realtabcontent: a
 * MainPage for the first tab, a UserReported for the other. Adding the first tab selects it, so
 * onTabSelected already runs during onCreate and MainPage is what appears at start.
 */
package com.telvavio.punebus;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class TabsActivity extends FragmentActivity implements ActionBar.TabListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_layout);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.tabName1).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tabName2).setTabListener(this));
	}

	// Shows the fragment of the selected tab in R.id.realtabcontent
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ignored) {
		// A new fragment is built on every selection, so nothing from an earlier visit to a tab is
		// kept.
		Fragment fragment = tab.getPosition() == 0 ? new MainPage() : new UserReported();
		getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ignored) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ignored) {
	}
}
