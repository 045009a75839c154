/*
 * Tests SingleGridView, the card for one user, opened the way a tap on a nearby grid cell opens
 * it. Helpers sign up rankees with fixed profile fields and find them through GridviewActivity's
 * search. They press a rank button, then YES on the confirmation dialog. The tests check what the
 * card shows, the Visitors row it records and the activities its buttons start. They also check
 * the Ranking rows and user fields that gold, silver and bronze presses write, including the
 * refusal when the profile already holds that rank.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.UUID;

public class SingleGridViewTest extends BackendTest {

    // Opens the card as a tap on the user's grid cell does.
    static Intent cardOf(ParseUser user) throws Exception {
        GridviewActivity grid = GridviewActivityTest.nearby();
        GridView view = (GridView) grid.findViewById(R.id.gridview);
        grid.showButton(GridviewActivityTest.searchButton(grid));
        // Waits for the unfiltered list to include the rankee, then types its name and searches
        // again until it is the only cell, so cell 0 is the rankee's.
        waitFor(() -> GridviewActivityTest.names(view).contains(user.getString("additional")));
        GridviewActivityTest.type(grid, user.getString("additional"));
        grid.showButton(GridviewActivityTest.searchButton(grid));
        waitFor(() -> GridviewActivityTest.names(view).equals(Arrays.asList(user.getString("additional"))));
        // getView with no recycled view builds cell 0; its click starts the card, whose intent is
        // returned.
        view.getAdapter().getView(0, null, view).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    /**
     * A UUID in the name makes each rankee unique, so the search can narrow to one cell. Logging
     * out afterwards leaves the next signUp to set the current user.
     */
    static ParseUser rankee(String name) throws Exception {
        ParseUser user = signUp(name + " " + UUID.randomUUID());
        user.put("country", "Malta");
        user.put("location", "Valletta");
        user.put("moodStatus", "Sunny");
        user.put("pflocation", new ParseGeoPoint(35.9, 14.5));
        user.save();
        ParseUser.logOut();
        return user;
    }

    static String text(SingleGridView card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    // Presses the rank button and YES, then answers the alert, if any, and waits for the toast.
    static void rank(SingleGridView card, int button, String toast) throws Exception {
        // Clearing toasts first stops an identical toast from an earlier rank from satisfying the
        // wait.
        ShadowToast.reset();
        card.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the YES handler before checking the outcome; a
        // null toast is passed when an alert is expected instead.
        shadowOf(Looper.getMainLooper()).idle();
        if (toast != null) {
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /**
     * Each press can add a Ranking row for the pair, so the newest by createdAt is the one just
     * written.
     */
    static ParseObject latestRanking(String rankerId, String rankeeId) throws Exception {
        return new ParseQuery<ParseObject>("Ranking").whereEqualTo("rankerId", rankerId)
                .whereEqualTo("rankeeId", rankeeId).orderByDescending("createdAt").getFirst();
    }

    static int rankings(String rankerId) throws Exception {
        return new ParseQuery<ParseObject>("Ranking").whereEqualTo("rankerId", rankerId).count();
    }

    /**
     * Message of the most recent alert dialog, used for the already-ranked refusals.
     */
    static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aTappedCellOpensTheCardAndRecordsTheVisit() throws Exception {
        ParseUser user = rankee("Carded");
        Intent open = cardOf(user);
        SingleGridView card = Robolectric.buildActivity(SingleGridView.class, open).setup().get();
        // The name shown is the rankee's additional field, the same value the grid searched on.
        assertEquals(user.getString("additional"), text(card, R.id.textView_name));
        assertEquals("Malta", text(card, R.id.textView_country));
        assertEquals("Sunny", text(card, R.id.textView_mood));
        assertEquals("Ask Me", text(card, R.id.textView_bedrole));
        // Polls until the viewer's visit is recorded exactly once.
        waitFor(() -> new ParseQuery<ParseObject>("Visitors").whereEqualTo("visitedProfileId", user.getObjectId())
                .whereEqualTo("visitorProfileId", ParseUser.getCurrentUser().getObjectId()).count() == 1);

        card.findViewById(R.id.button_map).performClick();
        Intent map = shadowOf(card).getNextStartedActivity();
        assertEquals(UserMapActivity.class.getName(), map.getComponent().getClassName());
        // The map receives the saved geo point as strings.
        assertEquals("35.9", map.getStringExtra("latitude"));
        assertEquals("14.5", map.getStringExtra("longitude"));

        card.findViewById(R.id.imageButton_message).performClick();
        Intent trail = shadowOf(card).getNextStartedActivity();
        assertEquals(MessageTrailActivity.class.getName(), trail.getComponent().getClassName());
        assertEquals(user.getObjectId(), trail.getStringExtra("idTo"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), trail.getStringExtra("idFrom"));
        assertEquals(user.getString("additional"), trail.getStringExtra("recipient"));

        // This card's first photo button starts nothing, unlike the card below that is opened with
        // an image extra.
        card.findViewById(R.id.imageButton1).performClick();
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void aPhotoButtonOpensTheZoomOnlyForAPhoto() throws Exception {
        // A card opened straight from extras, with one image and the two ids and names.
        Intent intent = new Intent().putExtra("image", "http://127.0.0.1:1337/parse/files/fastr/a.jpg")
                .putExtra("idTo", "x").putExtra("idFrom", "y").putExtra("nameTo", "X").putExtra("nameFrom", "Y");
        SingleGridView card = Robolectric.buildActivity(SingleGridView.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SingleGridView.class)).setup().get();
        // No coordinates are passed, so the map button is disabled.
        assertFalse(card.findViewById(R.id.button_map).isEnabled());
        card.findViewById(R.id.imageButton1).performClick();
        Intent zoom = shadowOf(card).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("1", zoom.getStringExtra("photoIndex"));
        card.findViewById(R.id.imageButton2).performClick();
        // The second photo button starts nothing, since only one image was given.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void goldSilverAndBronzeMoveBetweenRanks() throws Exception {
        ParseUser b = rankee("Bee");
        ParseUser c = rankee("Cee");
        ParseUser d = rankee("Dee");
        ParseUser me = signUp("Judge");
        SingleGridView card = Robolectric.buildActivity(SingleGridView.class, cardOf(b)).setup().get();

        // A first gold is a New ranking worth 5 points; it stores the rankee's id in the judge's
        // mygold field and logs a push to that user.
        rank(card, R.id.button_gold, "Gold has been bestowed upon this profile!");
        ParseObject ranking = latestRanking(me.getObjectId(), b.getObjectId());
        assertEquals("New", ranking.getString("rankStatus"));
        assertEquals(5, ranking.getInt("pointsChange"));
        assertEquals(b.getObjectId(), ParseUser.getQuery().get(me.getObjectId()).getString("mygold"));
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Push sent to User: " + b.getObjectId())));

        // Pressing gold again only shows the refusal alert; after settle the judge's Ranking count
        // is unchanged.
        int before = rankings(me.getObjectId());
        rank(card, R.id.button_gold, null);
        assertEquals("This profile is already your Gold. You like this profile alot! :)", latestAlert());
        settle();
        assertEquals(before, rankings(me.getObjectId()));

        // Each row gives the button pressed, previous rank, status and point change, then the
        // field that must now hold the rankee and the field that must be emptied. The changes are
        // differences of the first-rank values seen below, gold 5, silver 3 and bronze 1: gold to
        // bronze is 1 - 5 = -4, bronze to silver is 3 - 1 = 2.
        String[][] steps = {
                { "silver", "Gold", "Downgrade", "-2", "mysilver", "mygold" },
                { "gold", "Silver", "Upgrade", "2", "mygold", "mysilver" },
                { "bronze", "Gold", "Downgrade", "-4", "mybronze", "mygold" },
                { "silver", "Bronze", "Upgrade", "2", "mysilver", "mybronze" },
                { "bronze", "Silver", "Downgrade", "-2", "mybronze", "mysilver" },
                { "gold", "Bronze", "Upgrade", "4", "mygold", "mybronze" } };
        for (String[] step : steps) {
            // "silver" becomes "Silver" for the toast and newRank, and getIdentifier resolves
            // "button_silver" by name to its view id.
            String rankName = Character.toUpperCase(step[0].charAt(0)) + step[0].substring(1);
            rank(card, card.getResources().getIdentifier("button_" + step[0], "id", card.getPackageName()),
                    rankName + " has been bestowed upon this profile!");
            ranking = latestRanking(me.getObjectId(), b.getObjectId());
            assertEquals(step[1], ranking.getString("previousRank"));
            assertEquals(rankName, ranking.getString("newRank"));
            assertEquals(step[2], ranking.getString("rankStatus"));
            assertEquals(Integer.parseInt(step[3]), ranking.getInt("pointsChange"));
            ParseUser stored = ParseUser.getQuery().get(me.getObjectId());
            assertEquals(b.getObjectId(), stored.getString(step[4]));
            // The rank the rankee left is cleared to an empty string rather than removed.
            assertEquals("", stored.getString(step[5]));
        }

        // The last row leaves the rankee at gold, so gold is refused again.
        rank(card, R.id.button_gold, null);
        assertTrue(latestAlert().startsWith("This profile is already your Gold"));
        SingleGridView silver = Robolectric.buildActivity(SingleGridView.class, cardOf(c)).setup().get();
        rank(silver, R.id.button_silver, "Silver has been bestowed upon this profile!");
        // A new silver for a second rankee scores 3.
        assertEquals(3, latestRanking(me.getObjectId(), c.getObjectId()).getInt("pointsChange"));
        rank(silver, R.id.button_silver, null);
        assertEquals("This profile is already your Silver. You like this profile! :)", latestAlert());
        SingleGridView bronze = Robolectric.buildActivity(SingleGridView.class, cardOf(d)).setup().get();
        rank(bronze, R.id.button_bronze, "Bronze has been bestowed upon this profile!");
        // A new bronze is checked through points rather than pointsChange, and is 1.
        assertEquals(1, latestRanking(me.getObjectId(), d.getObjectId()).getInt("points"));
        rank(bronze, R.id.button_bronze, null);
        assertEquals("This profile is already your Bronze. You like this profile! :)", latestAlert());
    }
}
