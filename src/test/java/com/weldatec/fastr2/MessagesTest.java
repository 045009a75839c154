/*
 * Exercises messaging between signed-up users against the backend. trail() builds the intent for a
 * conversation from one user to another, send() types and submits a message, and row() reads an
 * ImageList from a list. The main test follows one message from the conversation screen into the
 * sender's and recipient's MessagesActivity lists, then through opening it until it is no longer
 * marked unread. The other tests check that blank text is refused and that a conversation shows
 * only the undeleted messages between its two users.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends BackendTest {

    static Intent trail(ParseUser from, ParseUser to) {
        // The names come from each user's additional field and the ids from their objectIds;
        // recipient also becomes the screen title.
        return new Intent(RuntimeEnvironment.getApplication(), MessageTrailActivity.class)
                .putExtra("recipient", to.getString("additional"))
                .putExtra("nameFrom", from.getString("additional"))
                .putExtra("nameTo", to.getString("additional"))
                .putExtra("idFrom", from.getObjectId())
                .putExtra("idTo", to.getObjectId());
    }

    static void send(MessageTrailActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText_comment)).setText(text);
        activity.findViewById(R.id.button_send).performClick();
    }

    static ImageList row(ListView list, int position) {
        return (ImageList) list.getAdapter().getItem(position);
    }

    @Test
    public void aSentMessageReachesTheInboxUnreadUntilOpened() throws Exception {
        ParseUser recipient = signUp("Reader");
        ParseUser.logOut();
        ParseUser sender = signUp("Writer");
        MessageTrailActivity trail = Robolectric.buildActivity(MessageTrailActivity.class,
                trail(sender, recipient)).setup().get();
        assertEquals("Reader", trail.getTitle());
        send(trail, "Hello Reader");
        ListView trailList = (ListView) trail.findViewById(R.id.listView);
        // Sending is asynchronous; the list refills once the saved message comes back.
        waitFor(() -> trailList.getAdapter() != null && trailList.getAdapter().getCount() == 1);
        assertEquals("", ((EditText) trail.findViewById(R.id.editText_comment)).getText().toString());
        // A message sent from this screen defaults to selfDestruct N.
        assertEquals("N", row(trailList, 0).getSelfDestruct());

        ListView outbox = (ListView) Robolectric.buildActivity(MessagesActivity.class).setup().get()
                .findViewById(R.id.listView);
        waitFor(() -> outbox.getAdapter() != null);
        // In the sender's list the row names the recipient with a To: prefix and has a null
        // readStatus.
        assertEquals("To: Reader", row(outbox, 0).getname());
        assertNull(row(outbox, 0).getreadStatus());

        ParseUser.logOut();
        ParseUser.logIn(recipient.getUsername(), "secret");
        ActivityController<MessagesActivity> inbox = Robolectric.buildActivity(MessagesActivity.class).setup();
        ListView list = (ListView) inbox.get().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("From: Writer", row(list, 0).getname());
        // For the recipient the same message reads From: Writer and carries a readStatus until it
        // is opened.
        assertNotNull(row(list, 0).getreadStatus());
        // The stored preference must hold the creation date of the received message, fetched here
        // from the server.
        ParseObject newest = ParseObject.createWithoutData("Message", row(list, 0).getobjectId()).fetch();
        assertEquals(newest.getCreatedAt().toString(), inbox.get().getSharedPreferences("lastMessageDate",
                Context.MODE_PRIVATE).getString("lastMessageDate", ""));

        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(inbox.get()).getNextStartedActivity();
        // Building the detail screen from the intent produced by the row tap is what records
        // readTime on the server.
        Robolectric.buildActivity(MessagesItemView.class, open).setup();
        waitFor(() -> ParseObject.createWithoutData("Message", row(list, 0).getobjectId()).fetch()
                .getString("readTime") != null);
        // Pausing and resuming the inbox reloads it, and the reloaded row no longer carries a
        // readStatus.
        inbox.pause().resume();
        waitFor(() -> row(list, 0).getreadStatus() == null);
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        ParseUser recipient = signUp("Quiet");
        ParseUser.logOut();
        ParseUser sender = signUp("Silent");
        MessageTrailActivity trail = Robolectric.buildActivity(MessageTrailActivity.class,
                trail(sender, recipient)).setup().get();
        // Text made only of spaces counts as empty.
        send(trail, "   ");
        assertEquals("Please correct the following: Type in a message to send.",
                ShadowToast.getTextOfLatestToast());
        settle();
        // The list still gets an adapter, but it has no rows, so nothing was saved.
        assertEquals(0, ((ListView) trail.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void theConversationHoldsOnlyTheTwoUsersMessages() throws Exception {
        ParseUser third = signUp("Third");
        ParseUser.logOut();
        ParseUser b = signUp("Bee");
        ParseUser.logOut();
        ParseUser a = signUp("Ay");
        // A message between two other users, which Ay must not see.
        ParseObject other = new ParseObject("Message");
        other.put("idFrom", third.getObjectId());
        other.put("idTo", b.getObjectId());
        other.put("description", "not yours");
        other.save();
        ParseObject hidden = new ParseObject("Message");
        hidden.put("idFrom", b.getObjectId());
        hidden.put("idTo", a.getObjectId());
        hidden.put("description", "deleted");
        // A message marked deleteStatus Y is left out of the conversation.
        hidden.put("deleteStatus", "Y");
        hidden.save();
        ParseObject reply = new ParseObject("Message");
        reply.put("idFrom", b.getObjectId());
        reply.put("idTo", a.getObjectId());
        reply.put("nameFrom", "Bee");
        reply.put("description", "hi Ay");
        reply.put("selfDestruct", "Y");
        reply.save();

        MessageTrailActivity trail = Robolectric.buildActivity(MessageTrailActivity.class, trail(a, b)).setup().get();
        send(trail, "hi Bee");
        ListView list = (ListView) trail.findViewById(R.id.listView);
        // Exactly two rows are expected: the message just sent, listed first as the newest, and
        // Bee's reply; the other two records are filtered out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("hi Bee", row(list, 0).getdescription());
        assertEquals("hi Ay", row(list, 1).getdescription());
        // A stored selfDestruct of Y carries through to the row.
        assertEquals("Y", row(list, 1).getSelfDestruct());
    }
}
