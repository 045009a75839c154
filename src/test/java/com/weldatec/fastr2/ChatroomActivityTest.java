/*
 * Drives ChatroomActivity under Robolectric against the Parse backend: each test signs up a user,
 * builds the activity, clicks its buttons and waits until the list shows the expected rows. It
 * checks posting, the refusal of a blank post, and the Vault, Shop and RSVP list buttons. That
 * includes the extras each row hands to its item screen and the last-seen dates the activity keeps
 * in shared preferences. The helpers read such a preference, take the first list row, and tap that
 * row to capture the next started activity.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class ChatroomActivityTest extends BackendTest {

    /**
     * Each preference file holds one string under a key of the same name, and a missing one reads
     * as "".
     */
    static String saved(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, "");
    }

    /**
     * Returns a new empty ImageList while the adapter is unset or empty, so waitFor conditions can
     * call its getters before any row arrives.
     */
    static ImageList first(ListView list) {
        return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? new ImageList()
                : (ImageList) list.getAdapter().getItem(0);
    }

    static Intent tapFirst(ChatroomActivity chatroom, ListView list) {
        // Clicks the view the adapter builds for row 0; its listener starts the item screen, which
        // Robolectric records instead of launching.
        list.getAdapter().getView(0, null, list).performClick();
        return shadowOf(chatroom).getNextStartedActivity();
    }

    @Test
    public void aPostIsListedAndOpensThePostersProfile() throws Exception {
        ParseUser poster = signUp("Poster");
        ChatroomActivity chatroom = Robolectric.buildActivity(ChatroomActivity.class).setup().get();
        ListView list = (ListView) chatroom.findViewById(R.id.listView);
        // The random suffix tells this post apart from posts left on the backend by earlier runs.
        String text = "Hello room " + UUID.randomUUID();
        ((EditText) chatroom.findViewById(R.id.editText_comment)).setText(text);
        chatroom.findViewById(R.id.button_send).performClick();
        waitFor(() -> text.equals(first(list).getdescription()));
        assertEquals("Poster", first(list).getname());
        ParseObject newest = new ParseQuery<ParseObject>("OpenChat").orderByDescending("createdAt").getFirst();
        // The activity keeps the newest OpenChat createdAt, in Date.toString form, as its
        // last-seen chat date.
        assertEquals(newest.getCreatedAt().toString(), saved(chatroom, "lastChatDate"));

        Intent open = tapFirst(chatroom, list);
        assertEquals(ChatroomItemView.class.getName(), open.getComponent().getClassName());
        ChatroomItemView item = Robolectric.buildActivity(ChatroomItemView.class, open).setup().get();
        item.findViewById(R.id.button_userprofile).performClick();
        Intent profile = shadowOf(item).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(poster.getObjectId(), profile.getStringExtra("userObjectId"));
    }

    @Test
    public void aBlankPostIsRefused() throws Exception {
        signUp("Mute");
        ChatroomActivity chatroom = Robolectric.buildActivity(ChatroomActivity.class).setup().get();
        ((EditText) chatroom.findViewById(R.id.editText_comment)).setText(" ");
        chatroom.findViewById(R.id.button_send).performClick();
        // The space-only text is refused before any save, so the toast can be checked at once
        // without waiting.
        assertEquals("Please correct the following: Type in a message to post.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vaultShopAndRsvpListTheirItems() throws Exception {
        signUp("Shopper");
        // Each row holds a Parse class, the id name of its button, and the screen a list row
        // opens.
        String[][] lists = { { "Vault", "button_vault", VaultItemView.class.getName() },
                { "FastrShop", "button_shop", ShopItemView.class.getName() },
                { "RSVP", "button_rsvp", RsvpItemView.class.getName() } };
        ChatroomActivity chatroom = Robolectric.buildActivity(ChatroomActivity.class).setup().get();
        ListView list = (ListView) chatroom.findViewById(R.id.listView);
        for (String[] kind : lists) {
            ParseObject item = new ParseObject(kind[0]);
            String name = kind[0] + " " + UUID.randomUUID();
            item.put("name", name);
            item.put("country", "Malta");
            item.put("cost", "$12.50");
            item.put("description", "A deal");
            item.put("fScore", "3");
            item.save();
            // The button is found by its id name through getIdentifier, so one loop serves all
            // three lists.
            chatroom.findViewById(chatroom.getResources().getIdentifier(kind[1], "id", chatroom.getPackageName()))
                    .performClick();
            waitFor(() -> name.equals(first(list).getname()));
            Intent open = tapFirst(chatroom, list);
            assertEquals(kind[2], open.getComponent().getClassName());
            assertEquals(item.getObjectId(), open.getStringExtra("vaultObjectId"));
            assertEquals("3", open.getStringExtra("fScore"));
            assertEquals("A deal", open.getStringExtra("message"));
            // Vault rows skip the cost and country checks; instead the test adds a comment and
            // checks both Vault dates stored on the next refresh.
            if (kind[0].equals("Vault")) {
                ParseObject comment = new ParseObject("VaultMessage");
                comment.put("description", "nice");
                comment.save();
                chatroom.findViewById(R.id.button_vault).performClick();
                // Clicking the Vault button again reloads the list, which records the newest
                // VaultMessage date.
                waitFor(() -> comment.getCreatedAt().toString().equals(saved(chatroom, "lastVaultMessageDate")));
                assertEquals(item.getCreatedAt().toString(), saved(chatroom, "lastVaultDate"));
            } else {
                assertEquals("$12.50", open.getStringExtra("cost"));
                assertEquals("Malta", open.getStringExtra("country"));
            }
        }
    }
}
