/*
 * Checks the Reminder service and the boot receiver that starts it. The reminder tests save a
 * message for the signed-up user and store a last message date in the shared preferences. They
 * then run the service until it stops itself and count the notifications it posted.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

public class ReminderTest extends BackendTest {

    /**
     * Saves a Message addressed to the user; the second test stores its creation date as the last
     * one seen.
     */
    static ParseObject messageTo(ParseUser user) throws Exception {
        ParseObject message = new ParseObject("Message");
        message.put("idTo", user.getObjectId());
        message.put("description", "ping");
        message.save();
        return message;
    }

    /**
     * commit writes synchronously, so the value is stored before the service starts.
     */
    static void saveLastMessageDate(String date) {
        RuntimeEnvironment.getApplication().getSharedPreferences("lastMessageDate", Context.MODE_PRIVATE)
                .edit().putString("lastMessageDate", date).commit();
    }

    /**
     * Runs one start of the service with flags 0 and start id 1, waits until it calls stopSelf,
     * then returns every notification posted so far.
     */
    static List<Notification> remind() throws Exception {
        ServiceController<Reminder> reminder = Robolectric.buildService(Reminder.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(reminder.get()).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void bootStartsTheReminderAndTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Queries receivers declared for BOOT_COMPLETED within this app's package, so only the
        // app's own manifest entries count.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        assertEquals(BootStartUpReceiver.class.getName(), receivers.get(0).activityInfo.name);

        new BootStartUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(Reminder.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver, not an activity, starts the main
        // screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aNewerMessageGivesOneNotificationThatOpensTheApp() throws Exception {
        ParseUser me = signUp("Remindee");
        messageTo(me);
        // The message just saved is newer than this stored date, so one notification is expected.
        saveLastMessageDate("Thu Jan 01 00:00:00 UTC 2026");
        List<Notification> notifications = remind();
        assertEquals(1, notifications.size());
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(TabBar.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theSameDateOrNoUserGivesNone() throws Exception {
        ParseUser me = signUp("Uptodate");
        // Storing the message's own creation date as text leaves nothing newer to report.
        saveLastMessageDate(messageTo(me).getCreatedAt().toString());
        assertEquals(0, remind().size());

        // With no current user the service posts nothing, though the message is newer than the
        // stored date.
        ParseUser.logOut();
        saveLastMessageDate("Thu Jan 01 00:00:00 UTC 2026");
        assertEquals(0, remind().size());
    }
}
