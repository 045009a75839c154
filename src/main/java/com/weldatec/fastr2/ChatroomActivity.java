/*
 * Switches one list view between the open chat and three item lists, each filled by a background
 * Parse query whose callback turns rows into ImageList entries and sets a new adapter. Posting
 * saves a new OpenChat row and, once the save succeeds, reloads the chat so the post appears in
 * server order. Loading the chat or the Vault also stores the createdAt of the newest row in
 * SharedPreferences; the Vault stores the newest VaultMessage date as well. The chat is loaded
 * when the activity is created.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The chatroom tab: the open chat with a box to post to it, and buttons that switch the list to
 * the Vault, the Shop and the RSVP items.
 */
public class ChatroomActivity extends Activity {

	/**
	 * The one list that every button reuses; each load replaces its adapter rather than adding
	 * rows to it.
	 */
	ListView listview;
	EditText comment_editText;
	/**
	 * Used both for the dates shown in rows and for the timeStamp text stored with a post.
	 * Locale.ENGLISH keeps the day and month names in English on every device.
	 */
	final DateFormat formatter = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom);
		listview = (ListView) findViewById(R.id.listView);
		comment_editText = (EditText) findViewById(R.id.editText_comment);

		// Each tab button reruns its query instead of caching results, so every tap shows the
		// backend's current rows.
		findViewById(R.id.button_chat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showChat();
			}
		});
		findViewById(R.id.button_vault).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showItems("Vault");
			}
		});
		findViewById(R.id.button_shop).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showItems("FastrShop");
			}
		});
		findViewById(R.id.button_rsvp).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showItems("RSVP");
			}
		});
		findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				post();
			}
		});
		// The chat is the list shown when the tab opens.
		showChat();
	}

	/**
	 * The text box is cleared only after a successful save, so a failed post keeps the typed
	 * message and shows Parse's error instead.
	 */
	private void post() {
		String text = comment_editText.getText().toString();
		// Whitespace-only text counts as empty, so no blank post is sent.
		if (text.trim().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.error_intro) + "Type in a message to post"
					+ getResources().getString(R.string.error_end), Toast.LENGTH_LONG).show();
			return;
		}
		ParseUser user = ParseUser.getCurrentUser();
		ParseObject openchat = new ParseObject("OpenChat");
		// The poster's display name comes from the user's additional field, which sign-up fills
		// with the username.
		openchat.put("nameFrom", user.getString("additional"));
		openchat.put("idFrom", user.getObjectId());
		openchat.put("description", text);
		openchat.put("deviceUUID", "Android");
		// timeStamp is stored as preformatted text; the chat list itself shows createdAt instead.
		openchat.put("timeStamp", formatter.format(new Date()));
		// The poster's picture is copied onto the message only when the user has one, so url()
		// later finds it on the chat row.
		if (user.getParseFile("imageFile") != null) {
			openchat.put("imageFile", user.getParseFile("imageFile"));
		}
		openchat.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					comment_editText.setText("");
					showChat();
				} else {
					Toast.makeText(ChatroomActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	// The newest 100 open chat messages; each row's objectId is the poster's user id, which
	// ChatroomItemView opens the profile with.
	private void showChat() {
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("OpenChat");
		query.orderByDescending("createdAt");
		query.setLimit(100);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> rows, ParseException e) {
				if (e != null) {
					// On failure the list keeps whatever it showed before.
					Log.v(null, "OpenChat error: " + e.getMessage());
					return;
				}
				List<ImageList> items = new ArrayList<ImageList>();
				for (ParseObject row : rows) {
					ImageList map = new ImageList();
					map.setname(row.getString("nameFrom"));
					map.setdescription(row.getString("description"));
					// The shown date is the server's createdAt, not the stored timeStamp.
					map.setdate(formatter.format(row.getCreatedAt()));
					map.setFlag(url(row));
					map.setobjectId(row.getString("idFrom"));
					items.add(map);
				}
				// rows.get(0) is the newest because of the descending order; an empty result saves
				// nothing and leaves any earlier date in place.
				if (!rows.isEmpty()) {
					saveDate("lastChatDate", rows.get(0).getCreatedAt());
				}
				listview.setAdapter(new ChatroomListViewAdapter(ChatroomActivity.this, items));
			}
		});
	}

	// The Vault, FastrShop or RSVP items, newest first, through their own adapter.
	private void showItems(final String className) {
		// className is used directly as the Parse class name, and any name other than Vault or
		// FastrShop falls to the RSVP adapter below. Unlike the chat, no limit is set here.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(className);
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> rows, ParseException e) {
				if (e != null) {
					Log.v(null, className + " error: " + e.getMessage());
					return;
				}
				List<ImageList> items = new ArrayList<ImageList>();
				for (ParseObject row : rows) {
					ImageList map = new ImageList();
					map.setname(row.getString("name"));
					map.setcountry(row.getString("country"));
					map.setcost(row.getString("cost"));
					map.setdescription(row.getString("description"));
					map.setdate(formatter.format(row.getCreatedAt()));
					map.setFlag(url(row));
					// Items carry their own objectId, unlike chat rows, which carry the poster's
					// id.
					map.setobjectId(row.getObjectId());
					// A missing fScore is shown as 0.
					map.setfscore(row.getString("fScore") != null ? row.getString("fScore") : "0");
					items.add(map);
				}
				// Only the Vault saves a last-seen date; the shop and RSVP lists save none.
				if (className.equals("Vault")) {
					if (!rows.isEmpty()) {
						saveDate("lastVaultDate", rows.get(0).getCreatedAt());
					}
					listview.setAdapter(new VaultListViewAdapter(ChatroomActivity.this, items));
				} else if (className.equals("FastrShop")) {
					listview.setAdapter(new ShopListViewAdapter(ChatroomActivity.this, items));
				} else {
					listview.setAdapter(new RsvpListViewAdapter(ChatroomActivity.this, items));
				}
			}
		});
		// Runs right after the item query is started, alongside it. An error or an empty
		// VaultMessage class leaves the saved date unchanged.
		if (className.equals("Vault")) {
			ParseQuery<ParseObject> comments = new ParseQuery<ParseObject>("VaultMessage");
			comments.orderByDescending("createdAt");
			comments.getFirstInBackground(new GetCallback<ParseObject>() {
				public void done(ParseObject object, ParseException e) {
					if (object != null) {
						saveDate("lastVaultMessageDate", object.getCreatedAt());
					}
				}
			});
		}
	}

	/**
	 * Rows without an imageFile carry a null URL.
	 */
	private static String url(ParseObject row) {
		ParseFile image = row.getParseFile("imageFile");
		return image != null ? image.getUrl() : null;
	}

	// Saved in the form TabBar compares the newest row's date with.
	private void saveDate(String name, Date date) {
		// Each name gets its own preferences file holding a key of the same name. The value is
		// Date.toString(), so readers must compare strings in that form. commit() writes
		// synchronously on the calling thread.
		getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(name, date.toString()).commit();
	}
}
