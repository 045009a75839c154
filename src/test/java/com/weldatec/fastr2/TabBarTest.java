/*
 * Drives TabBar through Robolectric against the backend that BackendTest sets up. It checks which
 * tabs TabBar builds with and without a signed-in user, and which radio buttons turn red and which
 * toasts appear when backend rows are newer than dates kept in shared preferences. It also checks
 * how deleteDir treats a file tree. The static helpers save, background and row write a date, read
 * a button's colour and create a row. The marking tests put both rows and dates in place before
 * TabBar next starts or resumes.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Test;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class TabBarTest extends BackendTest {

    @Test
    public void signedOutShowsOnlyTheStartTabAndAsksToSignIn() throws Exception {
        TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
        TabHost tabHost = tabBar.getTabHost();
        assertEquals(1, tabHost.getTabWidget().getTabCount());
        assertTrue(tabBar.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);

        ((RadioButton) tabBar.findViewById(R.id.radio_button4)).performClick();
        // Signed out, the fourth radio button only raises a toast, and the one tab, tagged
        // TAB_ITEM_3, stays current.
        assertEquals("Sign up or login to continue!", ShadowToast.getTextOfLatestToast());
        assertEquals(TabBar.TAB_ITEM_3, tabHost.getCurrentTabTag());
    }

    @Test
    public void signedInShowsFiveTabsStartingOnTheThird() throws Exception {
        // With a user signed up first, all five tabs exist but TabBar still opens on TAB_ITEM_3,
        // and the first radio button switches to a GridviewActivity under TAB_ITEM_1.
        signUp("Tabby");
        TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
        TabHost tabHost = tabBar.getTabHost();
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertEquals(TabBar.TAB_ITEM_3, tabHost.getCurrentTabTag());

        ((RadioButton) tabBar.findViewById(R.id.radio_button1)).performClick();
        assertEquals(TabBar.TAB_ITEM_1, tabHost.getCurrentTabTag());
        assertTrue(tabBar.getLocalActivityManager().getCurrentActivity() instanceof GridviewActivity);
    }

    /**
     * Each key gets its own preferences file of the same name, and commit writes synchronously, so
     * the value is in place before TabBar reads it.
     */
    static void save(String name, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                .putString(name, value).commit();
    }

    /**
     * Throws ClassCastException if the view's background is not a ColorDrawable.
     */
    static int background(TabBar tabBar, int id) {
        return ((ColorDrawable) tabBar.findViewById(id).getBackground()).getColor();
    }

    /**
     * save blocks until the backend holds the row, so its creation time exists before any date is
     * compared.
     */
    static ParseObject row(String className, String field, String value) throws Exception {
        ParseObject row = new ParseObject(className);
        row.put(field, value);
        row.save();
        return row;
    }

    @Test
    public void newerRowsThanTheSavedDatesMarkTheButtons() throws Exception {
        ParseUser me = signUp("Watcher");
        row("Message", "idTo", me.getObjectId());
        row("Ranking", "rankeeId", me.getObjectId());
        row("OpenChat", "description", "hello");
        row("Vault", "name", "new pics");
        // Back to the front after the start tab has loaded (and saved its own date).
        ActivityController<TabBar> controller = Robolectric.buildActivity(TabBar.class).setup();
        settle();
        // The format matches Date.toString, as the createdAt text saved in the next test does, and
        // the value is earlier than the four rows just created, so each row counts as newer.
        String old = "Thu Jan 01 00:00:00 UTC 2026";
        for (String name : new String[] { "lastMessageDate", "lastRankingDate", "lastChatDate", "lastVaultDate" }) {
            save(name, old);
        }
        // The red backgrounds are expected only after this pause and resume of the same TabBar, so
        // the dates just saved are the ones compared.
        TabBar tabBar = controller.pause().resume().get();
        waitFor(() -> background(tabBar, R.id.radio_button4) == Color.RED
                && background(tabBar, R.id.radio_button3) == Color.RED
                && background(tabBar, R.id.radio_button5) == Color.RED);
        waitFor(() -> ShadowToast.showedToast("New sexy pics! Visit the Chatroom Vault now!"));

        // Clears the recorded toasts so that only the comments toast can satisfy the next wait; a
        // fresh TabBar then compares the VaultMessage row with its own saved date.
        ShadowToast.reset();
        save("lastVaultMessageDate", old);
        row("VaultMessage", "description", "wow");
        Robolectric.buildActivity(TabBar.class).setup();
        waitFor(() -> ShadowToast.showedToast("New comments! Visit the Chatroom Vault now!"));
    }

    @Test
    public void theSameOrNoSavedDateMarksNothing() throws Exception {
        ParseUser me = signUp("Calm");
        ParseObject message = row("Message", "idTo", me.getObjectId());
        // The saved date is the message's own creation time as text, so that row is not newer; the
        // ranking row has no saved date. Neither case turns its button red or shows a toast.
        save("lastMessageDate", message.getCreatedAt().toString());
        row("Ranking", "rankeeId", me.getObjectId());
        TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
        settle();
        assertEquals(Color.TRANSPARENT, background(tabBar, R.id.radio_button4));
        assertEquals(Color.TRANSPARENT, background(tabBar, R.id.radio_button3));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void deleteDirRemovesATreeAndRefusesAMissingPath() throws Exception {
        // The tree has a file at the root and one two folders down, so deleteDir must empty nested
        // folders before removing the root; a second call on the now missing path returns false.
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
        new File(root, "a/b").mkdirs();
        new FileOutputStream(new File(root, "a/b/c.jpg")).close();
        new FileOutputStream(new File(root, "d.jpg")).close();
        assertTrue(TabBar.deleteDir(root));
        assertFalse(root.exists());
        assertFalse(TabBar.deleteDir(root));
    }
}
