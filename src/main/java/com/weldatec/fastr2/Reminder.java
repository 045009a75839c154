package com.weldatec.fastr2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * Started after boot: reminds the signed-in user of messages that arrived since the inbox was
 * last seen, with a notification that opens the app, then stops.
 */
public class Reminder extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ParseUser user = ParseUser.getCurrentUser();
		// With no signed-in user there is nothing to look up, so the service stops at once.
		if (user == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// The same check as TabBar's button 4: the newest message to the user against the date
		// MessagesActivity saved.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Message");
		query.orderByDescending("createdAt");
		query.whereEqualTo("idTo", user.getObjectId());
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				// object is null when the user has no messages or the lookup failed; either way no
				// notification is shown.
				if (object != null) {
					String newMessageDate = object.getCreatedAt().toString();
					String lastMessageDate = getSharedPreferences("lastMessageDate", Context.MODE_PRIVATE)
							.getString("lastMessageDate", "");
					// An empty saved date means the inbox was never opened here, so there is no
					// reminder until it has been. Both dates are Date.toString text and must be
					// written the same way to compare equal.
					if (!lastMessageDate.equals("") && !newMessageDate.equals(lastMessageDate)) {
						Log.v(null, "Reminder: new messages");
						notifyNewMessages();
					}
				}
				// Stopped in the callback, so the service lives until the answer arrives.
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	private void notifyNewMessages() {
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, TabBar.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The notification goes out under id 1, so a later reminder replaces an earlier one.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.iconcell)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("You have new { fastr } messages!")
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
