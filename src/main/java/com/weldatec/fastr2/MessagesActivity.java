package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The inbox tab: the messages sent to or by the signed-in user, newest first, received ones
 * marked while unread.
 */
public class MessagesActivity extends Activity {

	ListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		listview = (ListView) findViewById(R.id.listView);
	}

	// Loads on every return to the front, so a message just read is no longer marked.
	@Override
	public void onResume() {
		super.onResume();
		final String me = ParseUser.getCurrentUser().getObjectId();
		// Messages the user received or sent, in one list; any message with a deleteStatus at all
		// is left out.
		ParseQuery<ParseObject> query = ParseQuery.or(Arrays.asList(
				new ParseQuery<ParseObject>("Message").whereEqualTo("idTo", me),
				new ParseQuery<ParseObject>("Message").whereEqualTo("idFrom", me)));
		query.whereDoesNotExist("deleteStatus");
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> messages, ParseException e) {
				// On a failed load the list keeps the rows it showed before.
				if (e != null) {
					Log.v(null, "Messages error: " + e.getMessage());
					return;
				}
				List<ImageList> items = new ArrayList<ImageList>();
				// Only the first received message is saved: with the newest-first order it is the
				// newest one, and its date is what Reminder compares against.
				boolean saved = false;
				for (ParseObject message : messages) {
					ImageList map = MessageTrailActivity.messageItem(message);
					// A message sent to oneself matches idTo, so it is listed as received, with
					// its read mark.
					boolean received = me.equals(message.getString("idTo"));
					if (received) {
						map.setname("From: " + message.getString("nameFrom"));
						map.setreadStatus(message.getString("readStatus"));
						if (!saved) {
							saved = true;
							getSharedPreferences("lastMessageDate", Context.MODE_PRIVATE).edit()
									.putString("lastMessageDate", message.getCreatedAt().toString()).commit();
						}
					} else {
						map.setname("To: " + message.getString("nameTo"));
					}
					items.add(map);
				}
				listview.setAdapter(new MessagesListViewAdapter(MessagesActivity.this, items));
			}
		});
	}
}
