/*
 * Chooses its layout by whether a Parse user is signed in. Signed out, the log in and sign up
 * buttons validate the form, call Parse in the background and pass the result to signedIn.
 * signedIn links the installation, saves profile details and restarts the tab host in a new task.
 * Signed in, three buttons switch one list view between the user's rankings, a leaderboard summed
 * on the device and the profile's visitors; each loads through background queries and sets a new
 * adapter. Log out ends the session and restarts the tabs the same way.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The start tab: signed out, the log in and sign up form; signed in, the user's ranking activity,
 * the leaderboard and the visitors, with the user's own profile and log out.
 */
public class MainActivity extends Activity {

	/**
	 * listview is set only in the signed-in layout, and username and password only in the
	 * signed-out one, so each branch touches only its own fields.
	 */
	ListView listview;
	EditText username;
	EditText password;
	final DateFormat formatter = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The early return below means no signed-in views are looked up for a signed-out user.
		if (ParseUser.getCurrentUser() == null) {
			setContentView(R.layout.activity_login);
			username = (EditText) findViewById(R.id.editText_username);
			password = (EditText) findViewById(R.id.editText_password);
			findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (validate()) {
						// The callback's user is ignored; signedIn reads the current user instead,
						// which a successful log in sets.
						ParseUser.logInInBackground(username.getText().toString(),
								password.getText().toString(), new LogInCallback() {
									public void done(ParseUser user, ParseException e) {
										signedIn(e);
									}
								});
					}
				}
			});
			findViewById(R.id.button_signup).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (validate()) {
						ParseUser user = new ParseUser();
						user.setUsername(username.getText().toString());
						user.setPassword(password.getText().toString());
						// The display name starts out as the username; other screens read it from
						// additional.
						user.put("additional", username.getText().toString());
						user.signUpInBackground(new SignUpCallback() {
							public void done(ParseException e) {
								signedIn(e);
							}
						});
					}
				}
			});
			return;
		}

		setContentView(R.layout.activity_main);
		listview = (ListView) findViewById(R.id.listView);
		findViewById(R.id.button_myprofile).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, UserPersonalProfileActivity.class));
			}
		});
		findViewById(R.id.button_activity).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showActivity();
			}
		});
		findViewById(R.id.button_leaderboard).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLeaderboard();
			}
		});
		findViewById(R.id.button_visitors).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showVisitors();
			}
		});
		findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The session is dropped first, so the restarted MainActivity finds no current
				// user and shows the log in form.
				ParseUser.logOut();
				TabBar.trimCache(MainActivity.this);
				restartTabs();
			}
		});
		showActivity();
	}

	// Both fields are needed; a blank one shows one message and nothing is sent.
	private boolean validate() {
		boolean validationError = false;
		// The message is built as error_intro, then each failure, with error_join between two
		// failures, then error_end. For example, both fields blank give intro, "Enter a username",
		// join, "Enter a password", end.
		StringBuilder validationErrorMessage = new StringBuilder(getResources().getString(R.string.error_intro));
		if (username.getText().toString().trim().length() == 0) {
			validationError = true;
			validationErrorMessage.append("Enter a username");
		}
		if (password.getText().toString().trim().length() == 0) {
			// The joiner is added only when a username error came first.
			if (validationError) {
				validationErrorMessage.append(getResources().getString(R.string.error_join));
			}
			validationError = true;
			validationErrorMessage.append("Enter a password");
		}
		validationErrorMessage.append(getResources().getString(R.string.error_end));
		if (validationError) {
			Toast.makeText(this, validationErrorMessage.toString(), Toast.LENGTH_LONG).show();
		}
		return !validationError;
	}

	// Links this device's installation to the user (for pushes), records the time zone and app
	// version shown on the profile, then rebuilds the tabs.
	private void signedIn(ParseException e) {
		// A log in or sign up failure shows Parse's message and keeps the form on screen.
		if (e != null) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		ParseUser user = ParseUser.getCurrentUser();
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.put("user", user);
		// Both saves run in the background without being awaited; restartTabs runs at once, and
		// their errors are not reported.
		installation.saveInBackground();
		user.put("timeZone", TimeZone.getDefault().getID());
		// A missing package info only leaves appVersion unset; the user is still saved.
		try {
			user.put("appVersion", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException ex) {
			Log.v(null, "No app version: " + ex);
		}
		user.saveInBackground();
		restartTabs();
	}

	private void restartTabs() {
		Intent intent = new Intent(this, TabBar.class);
		// NEW_TASK together with CLEAR_TASK discards every activity in the task, so Back cannot
		// return to the form or the old tabs.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	// The Ranking rows that rank the user or that the user gave, newest first.
	private void showActivity() {
		final String me = ParseUser.getCurrentUser().getObjectId();
		// The or-query matches rows where the user is either the rankee or the ranker.
		ParseQuery<ParseObject> query = ParseQuery.or(Arrays.asList(
				new ParseQuery<ParseObject>("Ranking").whereEqualTo("rankeeId", me),
				new ParseQuery<ParseObject>("Ranking").whereEqualTo("rankerId", me)));
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> rankings, ParseException e) {
				if (e != null) {
					Log.v(null, "Ranking error: " + e.getMessage());
					return;
				}
				List<ImageList> items = new ArrayList<ImageList>();
				boolean saved = false;
				for (ParseObject ranking : rankings) {
					ImageList map = new ImageList();
					// Each row reads as ranker "ranked" rankee, with the new rank, its status and
					// the point change in parentheses.
					map.setname(ranking.getString("rankerName") + " ranked " + ranking.getString("rankeeName"));
					map.setdescription(ranking.getString("newRank") + " (" + ranking.getString("rankStatus")
							+ ", " + ranking.getInt("pointsChange") + " points)");
					map.setdate(formatter.format(ranking.getCreatedAt()));
					map.setidFrom(ranking.getString("rankerId"));
					map.setidTo(ranking.getString("rankeeId"));
					items.add(map);
					// Rows arrive newest first, so only the newest ranking the user received is
					// saved. Rankings the user gave are skipped, and if the user received none,
					// nothing is saved.
					if (!saved && me.equals(ranking.getString("rankeeId"))) {
						saved = true;
						getSharedPreferences("lastRankingDate", Context.MODE_PRIVATE).edit()
								.putString("lastRankingDate", ranking.getCreatedAt().toString()).commit();
					}
				}
				listview.setAdapter(new ActivityListViewAdapter(MainActivity.this, items));
			}
		});
	}

	// Users by their points, the sum of pointsChange over the rankings they received.
	private void showLeaderboard() {
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Ranking");
		// Points come only from the Ranking rows this one query returns, at most 1000, with no
		// ordering set.
		query.setLimit(1000);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> rankings, ParseException e) {
				if (e != null) {
					Log.v(null, "Leaderboard error: " + e.getMessage());
					return;
				}
				final Map<String, Integer> points = new HashMap<String, Integer>();
				for (ParseObject ranking : rankings) {
					String rankee = ranking.getString("rankeeId");
					// Sums pointsChange per rankee; for example, rows of +5 and -2 for one user
					// give 3.
					Integer sum = points.get(rankee);
					points.put(rankee, (sum == null ? 0 : sum) + ranking.getInt("pointsChange"));
				}
				ParseQuery<ParseUser> users = ParseUser.getQuery();
				// Users who received no ranking are absent from points, so they never appear.
				users.whereContainedIn("objectId", points.keySet());
				users.findInBackground(new FindCallback<ParseUser>() {
					public void done(List<ParseUser> ranked, ParseException e) {
						if (e != null) {
							Log.v(null, "Leaderboard error: " + e.getMessage());
							return;
						}
						Collections.sort(ranked, new Comparator<ParseUser>() {
							public int compare(ParseUser a, ParseUser b) {
								// Sorts in descending order of points. Every user here was fetched
								// by a key of points, so each lookup finds a total.
								return points.get(b.getObjectId()) - points.get(a.getObjectId());
							}
						});
						List<ImageList> items = new ArrayList<ImageList>();
						for (ParseUser user : ranked) {
							ImageList map = userItem(user);
							// The rank is the position after sorting, starting at 1; tied users
							// get consecutive ranks.
							map.setrankIndex(String.valueOf(items.size() + 1));
							map.setfscore(String.valueOf(points.get(user.getObjectId())));
							items.add(map);
						}
						listview.setAdapter(new LeaderboardListViewAdapter(MainActivity.this, items));
					}
				});
			}
		});
	}

	// Who visited the user's profile, newest first.
	private void showVisitors() {
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Visitors");
		query.whereEqualTo("visitedProfileId", ParseUser.getCurrentUser().getObjectId());
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> visits, ParseException e) {
				if (e != null) {
					Log.v(null, "Visitors error: " + e.getMessage());
					return;
				}
				List<String> ids = new ArrayList<String>();
				// A user who visited several times is listed once per visit, while the user query
				// returns that user only once.
				for (ParseObject visit : visits) {
					ids.add(visit.getString("visitorProfileId"));
				}
				ParseQuery<ParseUser> users = ParseUser.getQuery();
				users.whereContainedIn("objectId", ids);
				users.findInBackground(new FindCallback<ParseUser>() {
					public void done(List<ParseUser> visitors, ParseException e) {
						if (e != null) {
							Log.v(null, "Visitors error: " + e.getMessage());
							return;
						}
						Map<String, ParseUser> byId = new HashMap<String, ParseUser>();
						for (ParseUser user : visitors) {
							byId.put(user.getObjectId(), user);
						}
						List<ImageList> items = new ArrayList<ImageList>();
						// Rows are built from the visits, not from the user results, to keep the
						// newest-first order. A visit whose user was not found is dropped.
						for (ParseObject visit : visits) {
							ParseUser visitor = byId.get(visit.getString("visitorProfileId"));
							if (visitor != null) {
								ImageList map = userItem(visitor);
								// The row shows the visit's stored timeStamp text in place of the
								// date userItem set.
								map.setdate(visit.getString("timeStamp"));
								items.add(map);
							}
						}
						listview.setAdapter(new VisitListViewAdapter(MainActivity.this, items));
					}
				});
			}
		});
	}

	// A user's profile fields as GridviewActivity fills them for SingleGridView.
	private ImageList userItem(ParseUser user) {
		ImageList map = new ImageList();
		String[] images = { "imageFile", "imageFile2", "imageFile3", "imageFile4" };
		String[] urls = new String[4];
		for (int i = 0; i < 4; i++) {
			ParseFile image = user.getParseFile(images[i]);
			urls[i] = image != null ? image.getUrl() : null;
		}
		map.setImage(urls[0]);
		map.setImage2(urls[1]);
		map.setImage3(urls[2]);
		map.setImage4(urls[3]);
		map.setcountry(user.getString("country"));
		map.setlocation(user.getString("location"));
		// A missing display name or profile status shows as "Ask Me".
		String name = user.getString("additional") != null ? user.getString("additional") : "Ask Me";
		map.setname(name);
		// updatedAt, shown as "Last login", changes on any save of the user, such as the one
		// signedIn makes.
		String date = formatter.format(user.getUpdatedAt());
		map.setdate(date);
		// Uses get rather than getString, so any value is joined as text; a missing timeZone or
		// appVersion prints as null.
		map.setdescription((user.get("description") != null ? user.get("description")
				: "No other { fastr } details shared yet.") + "\n\nLast login: " + date + "\n"
				+ user.get("timeZone") + "\n" + user.get("appVersion"));
		map.setrelationship(user.getString("relationshipStatus") != null ? user.getString("relationshipStatus") : "Ask Me");
		map.setbedrole(user.getString("myBedRole") != null ? user.getString("myBedRole") : "Ask Me");
		map.setmood(user.getString("moodStatus") != null ? user.getString("moodStatus") : "Ask Me");
		// From is always the viewing user, and To is the listed user.
		map.setnameFrom(ParseUser.getCurrentUser().getString("additional"));
		map.setnameTo(name);
		map.setidFrom(ParseUser.getCurrentUser().getObjectId());
		map.setidTo(user.getObjectId());
		map.setobjectId(user.getObjectId());
		return map;
	}
}
