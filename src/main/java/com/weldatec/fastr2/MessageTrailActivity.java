package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The conversation between idFrom and idTo, newest first, with a box to send the next message.
 */
public class MessageTrailActivity extends Activity {

	String nameFrom;
	String nameTo;
	String idFrom;
	String idTo;
	ListView listview;
	EditText comment_editText;
	Button send_button;
	final DateFormat formatter = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagetrail);

		Intent i = getIntent();
		nameFrom = i.getStringExtra("nameFrom");
		nameTo = i.getStringExtra("nameTo");
		idFrom = i.getStringExtra("idFrom");
		idTo = i.getStringExtra("idTo");
		// The title comes from the "recipient" extra, not from nameTo.
		setTitle(i.getStringExtra("recipient"));

		listview = (ListView) findViewById(R.id.listView);
		comment_editText = (EditText) findViewById(R.id.editText_comment);
		send_button = (Button) findViewById(R.id.button_send);
		send_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = comment_editText.getText().toString();
				// A message of only spaces counts as empty, and nothing is sent.
				if (text.trim().length() == 0) {
					Toast.makeText(MessageTrailActivity.this, getResources().getString(R.string.error_intro)
							+ "Type in a message to send" + getResources().getString(R.string.error_end),
							Toast.LENGTH_LONG).show();
					return;
				}
				ParseObject message = new ParseObject("Message");
				// Sender and recipient are the ones the intent passed in, not read from the
				// signed-in user.
				message.put("nameFrom", nameFrom);
				message.put("nameTo", nameTo);
				message.put("idFrom", idFrom);
				message.put("idTo", idTo);
				message.put("description", text);
				// Present until the recipient opens it in MessagesItemView.
				message.put("readStatus", "unread");
				message.put("deviceUUID", "Android");
				message.put("timeStamp", formatter.format(new Date()));
				// The signed-in user's picture is copied onto the message.
				ParseFile image = ParseUser.getCurrentUser().getParseFile("imageFile");
				if (image != null) {
					message.put("imageFile", image);
				}
				message.saveInBackground(new SaveCallback() {
					public void done(ParseException e) {
						if (e == null) {
							comment_editText.setText("");
							// The trail is reloaded so the sent message shows first.
							loadMessages();
						} else {
							Toast.makeText(MessageTrailActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		loadMessages();
	}

	private void loadMessages() {
		// Messages in both directions. Each side needs both ids to match.
		ParseQuery<ParseObject> query = ParseQuery.or(Arrays.asList(
				new ParseQuery<ParseObject>("Message").whereEqualTo("idFrom", idFrom).whereEqualTo("idTo", idTo),
				new ParseQuery<ParseObject>("Message").whereEqualTo("idFrom", idTo).whereEqualTo("idTo", idFrom)));
		// Any deleteStatus value hides the message.
		query.whereDoesNotExist("deleteStatus");
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> messages, ParseException e) {
				if (e != null) {
					Log.v(null, "Message trail error: " + e.getMessage());
					return;
				}
				List<ImageList> items = new ArrayList<ImageList>();
				for (ParseObject message : messages) {
					ImageList map = messageItem(message);
					// Each row shows the name of the one who sent that message.
					map.setname(message.getString("nameFrom"));
					map.setSelfDestruct(message.getString("selfDestruct") != null ? message.getString("selfDestruct") : "N");
					items.add(map);
				}
				listview.setAdapter(new MessageTrailListViewAdapter(MessageTrailActivity.this, items));
			}
		});
	}

	// A Message row's fields as the message adapters read them, but for the shown name.
	static ImageList messageItem(ParseObject message) {
		ImageList map = new ImageList();
		map.setdescription(message.getString("description"));
		// Builds its own formatter because the method is static and cannot use the instance field.
		map.setdate(new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH).format(message.getCreatedAt()));
		ParseFile image = message.getParseFile("imageFile");
		// A message without imageFile leaves flag null, so the placeholder shows.
		if (image != null) {
			map.setFlag(image.getUrl());
		}
		map.setnameFrom(message.getString("nameFrom"));
		map.setnameTo(message.getString("nameTo"));
		map.setidFrom(message.getString("idFrom"));
		map.setidTo(message.getString("idTo"));
		map.setobjectId(message.getObjectId());
		return map;
	}
}
