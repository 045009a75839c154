/*
 * Drives the first tab, MainActivity inside TabBar, against the backend: the login and sign-up
 * form, the rankings list, the leaderboard, the visitors list and log out. startTab() builds the
 * tab host and takes its current activity, fill() types into the form, nextStarted() reads the
 * next activity launched from the application, and ranking() saves a Ranking record between two
 * users. Each list test seeds records, opens the tab, presses the matching button and waits for
 * the expected adapter type before reading its ImageList rows.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class MainActivityTest extends BackendTest {

    static MainActivity startTab() {
        // The login screen lives inside the tab host, so it is reached through the local activity
        // manager instead of being built on its own.
        TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
        return (MainActivity) tabBar.getLocalActivityManager().getCurrentActivity();
    }

    static void fill(MainActivity main, String username, String password) {
        ((EditText) main.findViewById(R.id.editText_username)).setText(username);
        ((EditText) main.findViewById(R.id.editText_password)).setText(password);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The saved names come from each user's additional field, which the sign-up form fills with
     * the typed username; rankStatus starts as New.
     */
    static ParseObject ranking(ParseUser ranker, ParseUser rankee, String rank, int pointsChange) throws Exception {
        ParseObject ranking = new ParseObject("Ranking");
        ranking.put("newRank", rank);
        ranking.put("rankStatus", "New");
        ranking.put("pointsChange", pointsChange);
        ranking.put("rankerId", ranker.getObjectId());
        ranking.put("rankerName", ranker.getString("additional"));
        ranking.put("rankeeId", rankee.getObjectId());
        ranking.put("rankeeName", rankee.getString("additional"));
        ranking.save();
        return ranking;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Same adapter-first check as GridviewActivityTest.names, applied to a list view.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((ImageList) list.getAdapter().getItem(i)).getname());
        }
        return names;
    }

    @Test
    public void signUpThenLogInThroughTheForm() throws Exception {
        String name = "newbie-" + UUID.randomUUID();
        MainActivity main = startTab();
        fill(main, name, "pass1234");
        main.findViewById(R.id.button_signup).performClick();
        waitFor(() -> ParseUser.getCurrentUser() != null);
        Intent tabs = nextStarted();
        assertEquals(TabBar.class.getName(), tabs.getComponent().getClassName());
        // Sign-up restarts TabBar with FLAG_ACTIVITY_CLEAR_TASK, so pressing back cannot return to
        // the form.
        assertTrue((tabs.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        settle();

        ParseUser.logOut();
        main = startTab();
        fill(main, name, "pass1234");
        main.findViewById(R.id.button_login).performClick();
        waitFor(() -> ParseUser.getCurrentUser() != null);
        assertEquals(TabBar.class.getName(), nextStarted().getComponent().getClassName());
        settle();

        // Reads the user back from the server to see what sign-up stored: the typed name, the
        // device time zone id and the app version 1.0.
        ParseUser stored = ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId());
        assertEquals(name, stored.getString("additional"));
        assertEquals(TimeZone.getDefault().getID(), stored.getString("timeZone"));
        assertEquals("1.0", stored.getString("appVersion"));
        // The current installation must be linked to the signed-up user through its user pointer.
        ParseObject installation = ParseObject.createWithoutData("_Installation",
                ParseInstallation.getCurrentInstallation().getObjectId()).fetch();
        assertEquals(stored.getObjectId(), installation.getParseUser("user").getObjectId());
        // A signed-in user gets five tabs; after log out there is only one.
        assertEquals(5, Robolectric.buildActivity(TabBar.class).setup().get().getTabHost()
                .getTabWidget().getTabCount());
    }

    @Test
    public void blankFieldsAndAWrongPasswordAreRefused() throws Exception {
        ParseUser user = signUp("Refused");
        String username = user.getUsername();
        ParseUser.logOut();
        MainActivity main = startTab();

        // A password of one space counts as blank, so both problems are listed in one toast.
        fill(main, "", " ");
        main.findViewById(R.id.button_login).performClick();
        assertEquals("Please correct the following: Enter a username, and Enter a password.",
                ShadowToast.getTextOfLatestToast());

        fill(main, username, "wrong");
        main.findViewById(R.id.button_login).performClick();
        // The server rejects the wrong password, so the toast comes later; afterwards no user is
        // signed in and no screen has been started.
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("Invalid username/password"));
        assertNull(ParseUser.getCurrentUser());
        assertNull(nextStarted());
    }

    @Test
    public void activityListsTheUsersRankingsAndSavesTheNewestDate() throws Exception {
        ParseUser other = signUp("Ranker");
        ParseUser.logOut();
        ParseUser me = signUp("Rankee");
        // Rankee receives Gold worth 5 from Ranker, then ranks Ranker Silver worth 3; the later
        // record is listed first.
        ParseObject received = ranking(other, me, "Gold", 5);
        ranking(me, other, "Silver", 3);

        MainActivity main = startTab();
        ListView list = (ListView) main.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        ImageList newest = (ImageList) list.getAdapter().getItem(0);
        assertEquals("Rankee ranked Ranker", newest.getname());
        // The description joins rank, status and points change, as in Silver (New, 3 points).
        assertEquals("Silver (New, 3 points)", newest.getdescription());
        assertEquals("Ranker ranked Rankee", ((ImageList) list.getAdapter().getItem(1)).getname());
        // The stored preference holds the creation date of the ranking the user received, not of
        // the newer one they gave.
        assertEquals(received.getCreatedAt().toString(), main.getSharedPreferences("lastRankingDate",
                Context.MODE_PRIVATE).getString("lastRankingDate", ""));
    }

    @Test
    public void leaderboardOrdersUsersByTheirPoints() throws Exception {
        ParseUser first = signUp("Lead " + UUID.randomUUID());
        ParseUser.logOut();
        ParseUser second = signUp("Lead " + UUID.randomUUID());
        ParseUser.logOut();
        ParseUser me = signUp("Lead judge");
        // Second collects 1+2+2 = 5 points and first 5-2 = 3, so second must be listed above first
        // even though first's Gold alone is worth more.
        ranking(me, second, "Bronze", 1);
        ranking(me, first, "Gold", 5);
        ranking(me, first, "Silver", -2);
        ranking(me, second, "Silver", 2);
        ranking(me, second, "Gold", 2);

        MainActivity main = startTab();
        ListView list = (ListView) main.findViewById(R.id.listView);
        main.findViewById(R.id.button_leaderboard).performClick();
        waitFor(() -> list.getAdapter() instanceof LeaderboardListViewAdapter);
        List<String> names = names(list);
        int secondAt = names.indexOf(second.getString("additional"));
        int firstAt = names.indexOf(first.getString("additional"));
        assertTrue(names.toString(), secondAt >= 0 && secondAt < firstAt);
        ImageList row = (ImageList) list.getAdapter().getItem(secondAt);
        assertEquals("5", row.getfscore());
        // rankIndex is the one-based position, so the row at index 0 reads 1.
        assertEquals(String.valueOf(secondAt + 1), row.getrankIndex());
        // idFrom holds the ranker and idTo the ranked user.
        assertEquals(me.getObjectId(), row.getidFrom());
        assertEquals(second.getObjectId(), row.getidTo());
    }

    @Test
    public void visitorsListsWhoVisitedNewestFirst() throws Exception {
        ParseUser visitor = signUp("Visitor");
        ParseUser.logOut();
        ParseUser me = signUp("Visited");
        ParseObject visit = new ParseObject("Visitors");
        visit.put("visitedProfileId", me.getObjectId());
        visit.put("visitedProfileName", "Visited");
        visit.put("visitorProfileId", visitor.getObjectId());
        visit.put("visitorProfileName", "Visitor");
        // The time stamp is saved as preformatted text and listed unchanged.
        visit.put("timeStamp", "01 Jan 2026 (Thu) 10:00:00");
        visit.save();

        MainActivity main = startTab();
        ListView list = (ListView) main.findViewById(R.id.listView);
        main.findViewById(R.id.button_visitors).performClick();
        waitFor(() -> list.getAdapter() instanceof VisitListViewAdapter);
        assertEquals(1, list.getAdapter().getCount());
        ImageList row = (ImageList) list.getAdapter().getItem(0);
        assertEquals("Visitor", row.getname());
        assertEquals("01 Jan 2026 (Thu) 10:00:00", row.getdate());
        // idTo holds the visitor's id.
        assertEquals(visitor.getObjectId(), row.getidTo());
    }

    @Test
    public void logOutSignsOutAndRebuildsTheTabs() throws Exception {
        signUp("Leaver");
        MainActivity main = startTab();
        // Log out takes effect at once, with no wait on the backend, and restarts TabBar.
        main.findViewById(R.id.button_logout).performClick();
        assertNull(ParseUser.getCurrentUser());
        assertEquals(TabBar.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, Robolectric.buildActivity(TabBar.class).setup().get().getTabHost()
                .getTabWidget().getTabCount());
    }
}
