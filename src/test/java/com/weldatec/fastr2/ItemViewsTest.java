/*
 * Checks the detail screens opened from list rows and the list adapters that build those rows.
 * shown() makes an intent carrying the name, message, date and flag extras that each detail screen
 * reads. message() adds the sender and recipient fields MessagesItemView needs to reply. The tests
 * check that each screen displays its extras, that the reply and profile buttons address the other
 * party, that a recycled row drops the unread styling, and that tapping a comment row opens
 * ChatroomItemView.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class ItemViewsTest extends BackendTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent shown(Class<? extends Activity> type) {
        // The flag extra is the same resource-name string that ImageLoaderTest passes to show the
        // placeholder.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("name", "Ann")
                .putExtra("message", "Hi there").putExtra("date", "01 Jan 2026 (Thu) 10:00:00")
                .putExtra("flag", "R.drawable.iconcell");
    }

    static Intent message(String name, String objectId) {
        // The prefix of the name extra marks the direction: From: for a received message, To: for
        // a sent one.
        return shown(MessagesItemView.class).putExtra("name", name).putExtra("objectId", objectId)
                .putExtra("nameFrom", "Sender").putExtra("nameTo", "Recipient")
                .putExtra("idFrom", "senderId").putExtra("idTo", "recipientId");
    }

    @Test
    public void theItemViewsShowTheirExtras() {
        List<Class<? extends Activity>> screens = Arrays.asList(MessageTrailItemView.class,
                ChatroomItemView.class, SingleItemView.class, MessagesItemView.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen, shown(screen)).setup().get();
            assertEquals("Ann", text(activity, R.id.textView_name));
            assertEquals("Hi there", text(activity, R.id.message));
            assertEquals("01 Jan 2026 (Thu) 10:00:00", text(activity, R.id.date));
        }
    }

    @Test
    public void aReceivedMessageAnswersTheSenderAndASentOneTheRecipient() throws Exception {
        signUp("Replier");
        // Each case gives the displayed name, then the expected recipient, idTo and idFrom: for
        // From: Sender the ids are swapped so the reply goes back to senderId, while for To:
        // Recipient they stay as stored.
        String[][] cases = { { "From: Sender", "Sender", "senderId", "recipientId" },
                { "To: Recipient", "Recipient", "recipientId", "senderId" } };
        for (String[] c : cases) {
            MessagesItemView view = Robolectric.buildActivity(MessagesItemView.class, message(c[0], "none")).setup().get();
            view.findViewById(R.id.imageButton_message).performClick();
            Intent reply = shadowOf(view).getNextStartedActivity();
            assertEquals(MessageTrailActivity.class.getName(), reply.getComponent().getClassName());
            assertEquals(c[1], reply.getStringExtra("recipient"));
            assertEquals(c[2], reply.getStringExtra("idTo"));
            assertEquals(c[3], reply.getStringExtra("idFrom"));

            view.findViewById(R.id.button_profile).performClick();
            Intent profile = shadowOf(view).getNextStartedActivity();
            assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
            // The profile button opens the same user the reply is addressed to.
            assertEquals(c[2], profile.getStringExtra("userObjectId"));
        }
    }

    @Test
    public void aRecycledRowOfAReadEntryLosesTheUnreadStyle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A readStatus of Y marks the entry as unread, and its name is drawn in red.
        ImageList unread = new ImageList();
        unread.setreadStatus("Y");
        List<ImageList> rows = Arrays.asList(unread, new ImageList());
        for (BaseAdapter adapter : Arrays.asList(new ActivityListViewAdapter(host, rows),
                new MessagesListViewAdapter(host, rows))) {
            // A row built from scratch for the plain entry, giving the colours a reused view must
            // return to.
            View fresh = adapter.getView(1, null, new ListView(host));
            View row = adapter.getView(0, null, new ListView(host));
            assertEquals(Color.RED, ((TextView) row.findViewById(R.id.textView_name)).getCurrentTextColor());
            // Rebinding the red row to the plain entry follows the path a scrolling list takes;
            // the name and date colours must then match the fresh row, and the message must not be
            // bold.
            adapter.getView(1, row, new ListView(host));
            for (int id : new int[] { R.id.textView_name, R.id.date }) {
                assertEquals(((TextView) fresh.findViewById(id)).getCurrentTextColor(),
                        ((TextView) row.findViewById(id)).getCurrentTextColor());
            }
            Typeface face = ((TextView) row.findViewById(R.id.message)).getTypeface();
            assertTrue(face == null || !face.isBold());
        }
    }

    @Test
    public void tappingACommentOpensItInTheChatroomItemView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageList comment = new ImageList();
        comment.setname("Commenter");
        comment.setdescription("Nice!");
        comment.setidFrom("commenterId");
        comment.setobjectId("commentId");
        List<ImageList> rows = Arrays.asList(comment);
        // Each of the three comment adapters opens ChatroomItemView on a tap, passing the
        // comment's description as the message and its idFrom as userObjectId.
        for (BaseAdapter adapter : Arrays.asList(new VaultMessageListViewAdapter(host, rows),
                new ShopMessageListViewAdapter(host, rows), new RSVPMessageListViewAdapter(host, rows))) {
            adapter.getView(0, null, new ListView(host)).performClick();
            Intent open = shadowOf(host).getNextStartedActivity();
            assertEquals(ChatroomItemView.class.getName(), open.getComponent().getClassName());
            assertEquals("Commenter", open.getStringExtra("name"));
            assertEquals("Nice!", open.getStringExtra("message"));
            assertEquals("commenterId", open.getStringExtra("userObjectId"));
        }
    }
}
