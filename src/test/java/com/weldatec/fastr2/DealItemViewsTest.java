/*
 * Runs the Vault, Shop and RSVP item screens through the same checks against the Parse backend,
 * with one KINDS row per screen. Helpers save an item and its comments, build a screen with the
 * extras a list row sends, and read back the shown comments, the server's fScore and the current
 * user's likes. The tests cover comment order and hidden comments, likes and unlikes moving the
 * score, comment checks, loading after the screen is already shown, and a score added to the
 * server's current value. They also cover failures after the session is deleted, a refresh for a
 * deleted item, and the Shop's buy and photo buttons.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import bolts.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The Vault, Shop and RSVP item screens, each with its item class, comment class and like text. */
public class DealItemViewsTest extends BackendTest {

    /**
     * Columns: screen class, item Parse class, comment Parse class, and the exact comment text
     * that counts as a like.
     */
    static final Object[][] KINDS = {
            { VaultItemView.class, "Vault", "VaultMessage", "I like this photo!" },
            { ShopItemView.class, "FastrShop", "FastrShopMessage", "I'm interested! Contact me!" },
            { RsvpItemView.class, "RSVP", "RSVPMessage", "I'm interested! Keep me updated!" } };

    static ParseObject item(String className) throws Exception {
        ParseObject item = new ParseObject(className);
        item.put("name", "Boat party");
        // fScore is held as a string, and "2" is the starting score the tests check against.
        item.put("cost", "$20");
        item.put("fScore", "2");
        item.save();
        return item;
    }

    static ParseObject comment(String className, ParseObject item, String text, boolean deleted) throws Exception {
        ParseObject comment = new ParseObject(className);
        comment.put("description", text);
        comment.put("nameFrom", "Someone");
        comment.put("idTo", item.getObjectId());
        if (deleted) {
            // A comment marked "Y" is one the screens leave out of the list.
            comment.put("deleteStatus", "Y");
        }
        comment.save();
        return comment;
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> build(Object[] kind, ParseObject item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<? extends Activity>) kind[0])
                .putExtra("name", "Boat party").putExtra("country", "Malta").putExtra("cost", "$20")
                .putExtra("message", "Sunset cruise").putExtra("date", "01 Jan 2026 (Thu) 10:00:00")
                .putExtra("flag", "R.drawable.iconcell").putExtra("vaultObjectId", item.getObjectId())
                .putExtra("fScore", "2");
        // Returns the controller unstarted, so a test can run only create(), as the early-comment
        // test does.
        return Robolectric.buildActivity((Class<? extends Activity>) kind[0], intent);
    }

    static Activity open(Object[] kind, ParseObject item) {
        return build(kind, item).setup().get();
    }

    static List<String> comments(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> texts = new ArrayList<String>();
        // The adapter is checked on every pass, so an unset adapter gives an empty list rather
        // than an error.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((ImageList) list.getAdapter().getItem(i)).getdescription());
        }
        return texts;
    }

    static String fScore(Object[] kind, ParseObject item) throws Exception {
        // Fetched fresh from the server on each call, so waitFor sees the score the screen saved.
        return ParseQuery.getQuery((String) kind[1]).get(item.getObjectId()).getString("fScore");
    }

    static int likes(Object[] kind, ParseObject item) throws Exception {
        // A like is a comment from the current user on this item whose text equals the kind's like
        // text exactly.
        return new ParseQuery<ParseObject>((String) kind[2]).whereEqualTo("idTo", item.getObjectId())
                .whereEqualTo("description", kind[3]).whereEqualTo("idFrom", ParseUser.getCurrentUser().getObjectId())
                .count();
    }

    @Test
    public void eachShowsTheItemAndItsCommentsNewestFirst() throws Exception {
        signUp("Reader");
        for (Object[] kind : KINDS) {
            ParseObject item = item((String) kind[1]);
            comment((String) kind[2], item, "first", false);
            // The hidden comment must not show, so two rows are expected, newest first.
            comment((String) kind[2], item, "hidden", true);
            comment((String) kind[2], item, "second", false);
            Activity activity = open(kind, item);
            waitFor(() -> comments(activity).size() == 2);
            assertEquals("second", comments(activity).get(0));
            assertEquals("first", comments(activity).get(1));
            assertEquals("Sunset cruise", ((TextView) activity.findViewById(R.id.message)).getText().toString());
            waitFor(() -> "2".equals(((TextView) activity.findViewById(R.id.countLabel)).getText().toString()));
        }
    }

    @Test
    public void likeAndUnlikeMoveTheScore() throws Exception {
        signUp("Liker");
        for (Object[] kind : KINDS) {
            ParseObject item = item((String) kind[1]);
            Activity activity = open(kind, item);
            waitFor(() -> "2".equals(((TextView) activity.findViewById(R.id.countLabel)).getText().toString()));
            // A like adds a like comment, raises fScore from 2 to 3 and turns the button's tag
            // blue.
            activity.findViewById(R.id.button_like).performClick();
            waitFor(() -> "3".equals(fScore(kind, item)));
            assertEquals(1, likes(kind, item));
            assertEquals("blue", activity.findViewById(R.id.button_like).getTag());

            // Tapping again removes that comment, brings the score back to 2 and turns the tag
            // gray.
            activity.findViewById(R.id.button_like).performClick();
            waitFor(() -> "2".equals(fScore(kind, item)));
            assertEquals(0, likes(kind, item));
            assertEquals("gray", activity.findViewById(R.id.button_like).getTag());
        }
    }

    @Test
    public void aCommentIsCheckedSavedAndCounted() throws Exception {
        signUp("Commenter");
        for (Object[] kind : KINDS) {
            ParseObject item = item((String) kind[1]);
            Activity activity = open(kind, item);
            // Waits for the adapter to be set with no rows, so the load has finished before
            // anything is sent.
            waitFor(() -> comments(activity).isEmpty() && ((ListView) activity.findViewById(R.id.listView)).getAdapter() != null);
            EditText box = (EditText) activity.findViewById(R.id.editText_comment);
            // Spaces only are refused with a toast before any save.
            box.setText("  ");
            activity.findViewById(R.id.button_send).performClick();
            assertEquals("Please correct the following: Type in a comment to send.", ShadowToast.getTextOfLatestToast());

            box.setText("Count me in");
            activity.findViewById(R.id.button_send).performClick();
            waitFor(() -> comments(activity).contains("Count me in"));
            assertEquals("1", ((TextView) activity.findViewById(R.id.countLabel)).getText().toString());
            assertEquals(1, new ParseQuery<ParseObject>((String) kind[2]).whereEqualTo("idTo", item.getObjectId())
                    .whereEqualTo("description", "Count me in").count());
        }
    }

    @Test
    public void theCommentsLoadOnAScreenAlreadyShown() throws Exception {
        signUp("Late reader");
        List<Runnable> held = new ArrayList<Runnable>();
        // AsyncTasks submitted from now on are held in this list instead of run, so the test
        // decides when the load's background step runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        for (Object[] kind : KINDS) {
            ParseObject item = item((String) kind[1]);
            comment((String) kind[2], item, "hello", false);
            Activity activity = open(kind, item);
            // The load's background step runs only now, with the screen on show
            for (Runnable load : held) {
                // Each held task runs on its own thread, apart from the main looper that waitFor
                // idles.
                new Thread(load).start();
            }
            held.clear();
            waitFor(() -> comments(activity).contains("hello"));
        }
    }

    @Test
    public void aCommentSentBeforeTheScoreArrivesAddsToTheScoreTheServerHoldsNow() throws Exception {
        signUp("Early bird");
        for (Object[] kind : KINDS) {
            ParseObject item = item((String) kind[1]);
            // Only create() runs, so the score has not been loaded when the comment is sent.
            Activity activity = build(kind, item).create().get();
            // The server's score becomes 5 after the screen opened, so the comment must add to
            // this value and give 6, not add to the 2 in the intent.
            item.put("fScore", "5");
            item.save();
            ((EditText) activity.findViewById(R.id.editText_comment)).setText("First!");
            activity.findViewById(R.id.button_send).performClick();
            waitFor(() -> "6".equals(fScore(kind, item)));
        }
    }

    @Test
    public void aCommentInTheLikesWordsIsNoLike() throws Exception {
        ParseUser me = signUp("Keen");
        for (Object[] kind : KINDS) {
            ParseObject item = item((String) kind[1]);
            // The like text followed by more words is an ordinary comment, not an exact match.
            ParseObject words = comment((String) kind[2], item, kind[3] + " Truly.", false);
            words.put("idFrom", me.getObjectId());
            words.save();
            Activity activity = open(kind, item);
            waitFor(() -> comments(activity).size() == 1);
            // Gives any late like check time to finish before the tag is read.
            settle();
            assertEquals("gray", activity.findViewById(R.id.button_like).getTag());
        }
    }

    static View overlay(Activity activity) {
        // The progress overlay shown while a request runs; GONE means the screen is usable again.
        return activity.findViewById(R.id.progressBarHolder);
    }

    @Test
    public void aFailedSaveOrLookupLeavesTheScreenUsableAndTheLikeAsItIs() throws Exception {
        signUp("Unlucky");
        List<Activity[]> screens = new ArrayList<Activity[]>();
        for (Object[] kind : KINDS) {
            ParseObject likedItem = item((String) kind[1]);
            Activity liked = open(kind, likedItem);
            // A second item that stays unliked, so a failed like can be tried from the gray state.
            Activity other = open(kind, item((String) kind[1]));
            liked.findViewById(R.id.button_like).performClick();
            waitFor(() -> likes(kind, likedItem) == 1 && overlay(liked).getVisibility() == View.GONE
                    && overlay(other).getVisibility() == View.GONE);
            screens.add(new Activity[] { liked, other });
        }
        // The session ends on the server, so each request from now on fails
        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        session.getResult().delete();

        for (Activity[] screen : screens) {
            screen[0].findViewById(R.id.button_like).performClick();
            waitFor(() -> overlay(screen[0]).getVisibility() == View.GONE);
            // The unlike failed, so the tag stays blue.
            assertEquals("blue", screen[0].findViewById(R.id.button_like).getTag());

            screen[1].findViewById(R.id.button_like).performClick();
            waitFor(() -> overlay(screen[1]).getVisibility() == View.GONE);
            // The like failed, so the tag stays gray.
            assertEquals("gray", screen[1].findViewById(R.id.button_like).getTag());

            ((EditText) screen[1].findViewById(R.id.editText_comment)).setText("Anyone?");
            screen[1].findViewById(R.id.button_send).performClick();
            // A failed send must still close its progress dialog.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aRefreshLoadsInTheBackgroundEvenForAnItemThatIsGone() throws Exception {
        signUp("Refresher");
        for (Object[] kind : KINDS) {
            ParseObject item = item((String) kind[1]);
            comment((String) kind[2], item, "still here", false);
            // The item is removed before its screen opens, while its comment stays and is still
            // listed.
            item.delete();
            Activity activity = open(kind, item);
            waitFor(() -> comments(activity).contains("still here"));
            TextView count = (TextView) activity.findViewById(R.id.countLabel);
            // What a swipe, a like or a comment runs; the label is filled when the server answers
            Method refresh = ((Class<?>) kind[0]).getDeclaredMethod("refreshContent");
            refresh.setAccessible(true);
            refresh.invoke(activity);
            // Right after the call the label is blank: refreshContent clears it and fills it only
            // from the background answer.
            assertEquals("", count.getText().toString());
            // The label fills in once the server answers, even though the item is gone.
            waitFor(() -> "1".equals(count.getText().toString()));
        }
    }

    @Test
    public void theShopsBuyButtonOpensThePaymentWithTheDeal() throws Exception {
        signUp("Shopper");
        ParseObject item = item("FastrShop");
        Activity shop = open(KINDS[1], item);
        shop.findViewById(R.id.button_buy).performClick();
        // Robolectric records the started intent instead of opening the payment screen.
        Intent buy = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopBuyPayPal.class.getName(), buy.getComponent().getClassName());
        assertEquals("Boat party", buy.getStringExtra("name"));
        assertEquals("$20", buy.getStringExtra("cost"));
        assertEquals(item.getObjectId(), buy.getStringExtra("vaultObjectId"));

        shop.findViewById(R.id.button_photo).performClick();
        Intent photo = shadowOf(shop).getNextStartedActivity();
        assertEquals(SingleItemView.class.getName(), photo.getComponent().getClassName());
        // The flag extra reaches the photo screen unchanged.
        assertEquals("R.drawable.iconcell", photo.getStringExtra("flag"));
    }
}
