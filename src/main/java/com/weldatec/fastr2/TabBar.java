/*
 * Hosts a five-tab screen whose tabs are switched by a separate radio-button bar, and flags new
 * activity from the Parse backend on that bar. onCreate builds all five tabs for a signed-in Parse
 * user, or only the third tab otherwise, and always opens on the third tab. onCheckedChanged maps
 * each radio button to the tab with the matching tag and greys the chosen button, while signed-out
 * users get a sign-in toast instead. Each onResume fetches the newest record of several Parse
 * classes in the background and compares its creation time with a date string held in shared
 * preferences, painting a button red or showing a toast when they differ. Static helpers delete
 * the app's cache directory recursively.
 */
package com.weldatec.fastr2;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;

/**
 * The activity is its own listener for the radio bar, so button presses arrive in onCheckedChanged
 * below.
 */
public class TabBar extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Set in onCreate; updateTabs, onCheckedChanged and the tab-change listeners all read it and
	 * assume onCreate has run.
	 */
	private TabHost tabHost;
	private RadioGroup group;
	/**
	 * Button n selects the tab tagged tabItemn; onResume may also paint buttons 3, 4 and 5 red as
	 * new-activity markers.
	 */
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private RadioButton radioButton5;

	/**
	 * These tags are used both as lookup keys for setCurrentTabByTag and as the visible indicator
	 * labels.
	 */
	public final static String TAB_ITEM_1 = "tabItem1";
	public final static String TAB_ITEM_2 = "tabItem2";
	public final static String TAB_ITEM_3 = "tabItem3";
	public final static String TAB_ITEM_4 = "tabItem4";
	public final static String TAB_ITEM_5 = "tabItem5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tabbar);

		group = (RadioGroup) findViewById(R.id.main_radio);
		group.setOnCheckedChangeListener(this);

		radioButton1 = (RadioButton) findViewById(R.id.radio_button1);
		radioButton2 = (RadioButton) findViewById(R.id.radio_button2);
		radioButton3 = (RadioButton) findViewById(R.id.radio_button3);
		radioButton4 = (RadioButton) findViewById(R.id.radio_button4);
		radioButton5 = (RadioButton) findViewById(R.id.radio_button5);

		// Must come after setContentView, since the host is taken from the tabbar layout just
		// inflated.
		tabHost = getTabHost();
		// Get the current user data from Parse.com
		ParseUser user = ParseUser.getCurrentUser();
		// Logged in users get all tabs, others only the main tab
		if (user != null) {

			// Each tab hosts a whole activity through an Intent, so tab order 1 to 5 here fixes
			// the widget child order that updateTabs and onCheckedChanged walk.
			TabHost.TabSpec tab1 = tabHost.newTabSpec(TAB_ITEM_1);
			TabHost.TabSpec tab2 = tabHost.newTabSpec(TAB_ITEM_2);
			TabHost.TabSpec tab3 = tabHost.newTabSpec(TAB_ITEM_3);
			TabHost.TabSpec tab4 = tabHost.newTabSpec(TAB_ITEM_4);
			TabHost.TabSpec tab5 = tabHost.newTabSpec(TAB_ITEM_5);

			tab1.setIndicator(TAB_ITEM_1).setContent(
					new Intent(this, GridviewActivity.class));
			tab2.setIndicator(TAB_ITEM_2).setContent(
					new Intent(this, MapActivity.class));
			tab3.setIndicator(TAB_ITEM_3).setContent(
					new Intent(this, MainActivity.class));
			tab4.setIndicator(TAB_ITEM_4).setContent(
					new Intent(this, MessagesActivity.class));
			tab5.setIndicator(TAB_ITEM_5).setContent(
					new Intent(this, ChatroomActivity.class));

			tabHost.addTab(tab1);
			tabHost.addTab(tab2);
			tabHost.addTab(tab3);
			tabHost.addTab(tab4);
			tabHost.addTab(tab5);

			// Opening on tab 3 and greying button 3 below keeps the bar and the host showing the
			// same selection at start.
			tabHost.setCurrentTabByTag(TAB_ITEM_3);

			radioButton1.setBackgroundColor(Color.TRANSPARENT);
			radioButton2.setBackgroundColor(Color.TRANSPARENT);
			radioButton3.setBackgroundColor(Color.GRAY);
			radioButton4.setBackgroundColor(Color.TRANSPARENT);
			radioButton5.setBackgroundColor(Color.TRANSPARENT);

			// Every tab change repaints all tab indicators through updateTabs.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					updateTabs();
				}
			});
		} else {
			// Signed-out users get only tab 3, so tags 1, 2, 4 and 5 do not exist;
			// onCheckedChanged never switches tabs in this case, only shows a toast.
			TabHost.TabSpec tab3 = tabHost.newTabSpec(TAB_ITEM_3);
			tab3.setIndicator(TAB_ITEM_3).setContent(
					new Intent(this, MainActivity.class));
			tabHost.addTab(tab3);
			tabHost.setCurrentTabByTag(TAB_ITEM_3);
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					updateTabs();
				}
			});
		}

	}

	/**
	 * Walks every child of the tab widget and gives the selected one the selector drawable and all
	 * others the plain background; with a single tab the loop runs once.
	 */
	protected void updateTabs() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			if (tabHost.getTabWidget().getChildAt(i).isSelected()) {

				tabHost.getTabWidget()
						.getChildAt(i)
						.setBackgroundResource(
								R.drawable.messenger_button_white_bg_selector);
			} else {
				tabHost.getTabWidget().getChildAt(i)
						.setBackgroundResource(R.drawable.tab_btn_bg_d);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(null, "************* end tabbar activity");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(null, "******** TabBar onDestroy activated ********");
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(null, "******** TabBar onStop activated ********");
	}

	// Clears the app's cache directory
	public static void trimCache(Context context) {
		// Any exception is caught and printed, and the boolean from deleteDir is ignored, so
		// callers never learn whether the clear worked.
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
			Log.v(null, "MainActivity trimCache deleteDir activated");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth first because a directory must be empty before it can be removed; for
	 * cache/a/b.txt it deletes b.txt, then a, then cache. It stops at the first failed child and
	 * returns false, leaving the rest in place; null or a path that is neither file nor directory
	 * gives false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}

			// The directory passed in is removed too, not just its contents.
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(null, "************* onResume");

		// get current user
		// Retrieve current user from Parse.com
		ParseUser user = ParseUser.getCurrentUser();

		if (user != null) {

			// Takes the newest OpenChat record across all users, with no filter on the current
			// user.
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
					"OpenChat");
			query.orderByDescending("createdAt");
			query.getFirstInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject object, ParseException e) {
					// An empty result or a failed query both land here as a null object; the
					// exception is not examined.
					if (object == null) {
						Log.v(null, "TabBar No object");
					} else {
						Log.v(null, "TabBar First object found");
						// The Date is compared as its toString text, so the stored preference must
						// hold the same text form for the two to match.
						String newChatDate = object.getCreatedAt().toString();
						Log.v(null, "TabBar newChatDate: "
								+ object.getCreatedAt());

						String lastChatDate = getSharedPreferences(
								"lastChatDate", Context.MODE_PRIVATE).getString(
								"lastChatDate", "");
						Log.v(null, "TabBar lastChatDate: " + lastChatDate);

						// Button 5 turns red only when a stored date exists and differs from the
						// newest one; with no stored date (empty default) the button stays
						// transparent, so a first run never shows a marker.
						if ((!lastChatDate.equals(null) && !lastChatDate
								.equals("")) && !newChatDate.equals(lastChatDate)) {
							Log.v(null, "TabBar New message detected");
							radioButton5.setBackgroundColor(Color.RED);
						} else {
							Log.v(null, "TabBar Dates are identical");
							radioButton5.setBackgroundColor(Color.TRANSPARENT);
						}
					}
				}
			});
		}

		// Unlike the other checks, the Vault query runs whether or not a user is signed in.
		ParseQuery<ParseObject> queryV = new ParseQuery<ParseObject>("Vault");
		queryV.orderByDescending("createdAt");
		queryV.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (object == null) {
					Log.v(null, "No Vault item yet!");
				} else {
					Log.v(null, "First Vault item found");
					String newVaultDate = object.getCreatedAt().toString();
					Log.v(null, "newVaultDate: " + object.getCreatedAt());

					String lastVaultDate = getSharedPreferences(
							"lastVaultDate", Context.MODE_PRIVATE).getString(
							"lastVaultDate", "");
					Log.v(null, "lastVaultDate: " + lastVaultDate);

					if ((!lastVaultDate.equals(null) && !lastVaultDate
							.equals("")) && !newVaultDate.equals(lastVaultDate)) {
						Log.v(null, "New vault item detected");
						// TabBar.this is needed because plain this inside the callback refers to
						// the anonymous GetCallback, not the activity.
						Toast.makeText(TabBar.this,
								"New sexy pics! Visit the Chatroom Vault now!",
								Toast.LENGTH_LONG).show();
					} else {
						Log.v(null, "Vault Dates are identical");
					}
				}
			}
		});

		// Same newest-record check as for Vault, reading its own preference key and showing a
		// different toast.
		ParseQuery<ParseObject> queryVM = new ParseQuery<ParseObject>(
				"VaultMessage");
		queryVM.orderByDescending("createdAt");
		queryVM.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (object == null) {
					Log.v(null, "No Vault coments yet!");
				} else {
					Log.v(null, "First Vault comment found");
					String newVaultMessageDate = object.getCreatedAt()
							.toString();
					Log.v(null, "newVaultMessageDate: "
							+ object.getCreatedAt());

					String lastVaultMessageDate = getSharedPreferences(
							"lastVaultMessageDate", Context.MODE_PRIVATE)
							.getString("lastVaultMessageDate", "");
					// If there is no saved date for msg
					if (((lastVaultMessageDate == null) || lastVaultMessageDate
							.equals(""))) {
						// Only logs the empty value; nothing is saved, so the comparison below
						// falls through to the else branch.
						Log.v(null,
								"Saved lastVaultMessageDate: "
										+ lastVaultMessageDate);
					}
					Log.v(null, "lastVaultMessageDate: " + lastVaultMessageDate);

					if ((!lastVaultMessageDate.equals(null) && !lastVaultMessageDate
							.equals(""))
							&& !newVaultMessageDate.equals(lastVaultMessageDate)) {
						Log.v(null, "New vault item detected");
						Toast.makeText(TabBar.this,
								"New comments! Visit the Chatroom Vault now!",
								Toast.LENGTH_LONG).show();
					} else {
						Log.v(null, "Vault Dates are identical");
					}

				}
			}
		});

		if (user != null) {
			// Restricted to messages whose idTo equals the signed-in user's object id; a differing
			// date marks button 4.
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
					"Message");
			query.orderByDescending("createdAt");
			query.whereEqualTo("idTo", ParseUser.getCurrentUser()
					.getObjectId());
			query.getFirstInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject object, ParseException e) {
					if (object == null) {
						Log.v(null, "TabBar No object");
					} else {
						Log.v(null, "TabBar First object found");
						String newMessageDate = object.getCreatedAt()
								.toString();
						Log.v(null, "TabBar newMessageDate: "
								+ object.getCreatedAt());

						String lastMessageDate = getSharedPreferences(
								"lastMessageDate", Context.MODE_PRIVATE)
								.getString("lastMessageDate", "");
						Log.v(null, "TabBar lastMessageDate: "
								+ lastMessageDate);

						if ((!lastMessageDate.equals(null) && !lastMessageDate
								.equals(""))
								&& !newMessageDate.equals(lastMessageDate)) {
							Log.v(null, "TabBar New message detected");
							radioButton4.setBackgroundColor(Color.RED);
						} else {
							Log.v(null, "TabBar Dates are identical");
							radioButton4.setBackgroundColor(Color.TRANSPARENT);
						}
					}
				}
			});
		}

		if (user != null) {
			// Same check over Ranking records where the current user is the rankee; a differing
			// date marks button 3.
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
					"Ranking");
			query.orderByDescending("createdAt");

			// Get rankings for the current user
			query.whereEqualTo("rankeeId", ParseUser.getCurrentUser()
					.getObjectId());

			query.getFirstInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject object, ParseException e) {
					if (object == null) {
						Log.v(null, "TabBar No object");
					} else {
						Log.v(null, "TabBar First object found");
						String newRankingDate = object.getCreatedAt()
								.toString();
						Log.v(null, "TabBar newRankingDate: "
								+ object.getCreatedAt());

						String lastRankingDate = getSharedPreferences(
								"lastRankingDate", Context.MODE_PRIVATE)
								.getString("lastRankingDate", "");
						Log.v(null, "TabBar lastRankingDate: "
								+ lastRankingDate);

						if ((!lastRankingDate.equals(null) && !lastRankingDate
								.equals(""))
								&& !newRankingDate.equals(lastRankingDate)) {
							Log.v(null, "TabBar New message detected");
							radioButton3.setBackgroundColor(Color.RED);
						} else {
							Log.v(null, "TabBar Dates are identical");
							radioButton3.setBackgroundColor(Color.TRANSPARENT);
						}
					}
				}
			});
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.v(null, "************* onCheckedChanged");
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// All tab indicators are first reset to one fixed color, then the current tab is
			// painted blue; this runs before the switch below, so the blue marks the tab that was
			// current before the press.
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.parseColor("#54C4C6"));
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundColor(Color.BLUE);

		// Get the current user data from Parse.com
		ParseUser user = ParseUser.getCurrentUser();
		// Logged in users switch tabs, others are asked to log in
		if (user != null) {
			// Each case switches the host to the matching tag, greys the pressed button and clears
			// the other four, which also wipes any red marker set in onResume.
			switch (checkedId) {
			case R.id.radio_button1:
				tabHost.setCurrentTabByTag(TAB_ITEM_1);
				radioButton1.setBackgroundColor(Color.GRAY);
				radioButton2.setBackgroundColor(Color.TRANSPARENT);
				radioButton3.setBackgroundColor(Color.TRANSPARENT);
				radioButton4.setBackgroundColor(Color.TRANSPARENT);
				radioButton5.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.radio_button2:
				tabHost.setCurrentTabByTag(TAB_ITEM_2);
				radioButton1.setBackgroundColor(Color.TRANSPARENT);
				radioButton2.setBackgroundColor(Color.GRAY);
				radioButton3.setBackgroundColor(Color.TRANSPARENT);
				radioButton4.setBackgroundColor(Color.TRANSPARENT);
				radioButton5.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.radio_button3:
				tabHost.setCurrentTabByTag(TAB_ITEM_3);
				radioButton1.setBackgroundColor(Color.TRANSPARENT);
				radioButton2.setBackgroundColor(Color.TRANSPARENT);
				radioButton3.setBackgroundColor(Color.GRAY);
				radioButton4.setBackgroundColor(Color.TRANSPARENT);
				radioButton5.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.radio_button4:
				tabHost.setCurrentTabByTag(TAB_ITEM_4);
				radioButton1.setBackgroundColor(Color.TRANSPARENT);
				radioButton2.setBackgroundColor(Color.TRANSPARENT);
				radioButton3.setBackgroundColor(Color.TRANSPARENT);
				radioButton4.setBackgroundColor(Color.GRAY);
				radioButton5.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.radio_button5:
				tabHost.setCurrentTabByTag(TAB_ITEM_5);
				radioButton1.setBackgroundColor(Color.TRANSPARENT);
				radioButton2.setBackgroundColor(Color.TRANSPARENT);
				radioButton3.setBackgroundColor(Color.TRANSPARENT);
				radioButton4.setBackgroundColor(Color.TRANSPARENT);
				radioButton5.setBackgroundColor(Color.GRAY);
				break;
			}
		} else {
			// Signed out, every one of the five buttons gives the same sign-in toast and the host
			// stays on tab 3.
			switch (checkedId) {
			case R.id.radio_button1:
				Toast.makeText(this, "Sign up or login to continue!",
						Toast.LENGTH_LONG).show();
				break;
			case R.id.radio_button2:
				Toast.makeText(this, "Sign up or login to continue!",
						Toast.LENGTH_LONG).show();
				break;
			case R.id.radio_button3:
				Toast.makeText(this, "Sign up or login to continue!",
						Toast.LENGTH_LONG).show();
				break;
			case R.id.radio_button4:
				Toast.makeText(this, "Sign up or login to continue!",
						Toast.LENGTH_LONG).show();
				break;
			case R.id.radio_button5:
				Toast.makeText(this, "Sign up or login to continue!",
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	}

}
