package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Vault, Shop and RSVP item screens, each with its item class, comment class and like text. */
public class DealItemViewsTest extends BackendTest {

    static final Object[][] KINDS = {
            { VaultItemView.class, "Vault", "VaultMessage", "I like this photo!" },
            { ShopItemView.class, "FastrShop", "FastrShopMessage", "I'm interested! Contact me!" },
            { RsvpItemView.class, "RSVP", "RSVPMessage", "I'm interested! Keep me updated!" } };

    static ParseObject item(String className) throws Exception {
        ParseObject item = new ParseObject(className);
        item.put("name", "Boat party");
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
            comment.put("deleteStatus", "Y");
        }
        comment.save();
        return comment;
    }

    @SuppressWarnings("unchecked")
    static Activity open(Object[] kind, ParseObject item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<? extends Activity>) kind[0])
                .putExtra("name", "Boat party").putExtra("country", "Malta").putExtra("cost", "$20")
                .putExtra("message", "Sunset cruise").putExtra("date", "01 Jan 2026 (Thu) 10:00:00")
                .putExtra("flag", "R.drawable.iconcell").putExtra("vaultObjectId", item.getObjectId())
                .putExtra("fScore", "2");
        return Robolectric.buildActivity((Class<? extends Activity>) kind[0], intent).setup().get();
    }

    static List<String> comments(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((ImageList) list.getAdapter().getItem(i)).getdescription());
        }
        return texts;
    }

    static String fScore(Object[] kind, ParseObject item) throws Exception {
        return ParseQuery.getQuery((String) kind[1]).get(item.getObjectId()).getString("fScore");
    }

    static int likes(Object[] kind, ParseObject item) throws Exception {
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
            activity.findViewById(R.id.button_like).performClick();
            waitFor(() -> "3".equals(fScore(kind, item)));
            assertEquals(1, likes(kind, item));
            assertEquals("blue", activity.findViewById(R.id.button_like).getTag());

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
            waitFor(() -> comments(activity).isEmpty() && ((ListView) activity.findViewById(R.id.listView)).getAdapter() != null);
            EditText box = (EditText) activity.findViewById(R.id.editText_comment);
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
    public void theShopsBuyButtonOpensThePaymentWithTheDeal() throws Exception {
        signUp("Shopper");
        ParseObject item = item("FastrShop");
        Activity shop = open(KINDS[1], item);
        shop.findViewById(R.id.button_buy).performClick();
        Intent buy = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopBuyPayPal.class.getName(), buy.getComponent().getClassName());
        assertEquals("Boat party", buy.getStringExtra("name"));
        assertEquals("$20", buy.getStringExtra("cost"));
        assertEquals(item.getObjectId(), buy.getStringExtra("vaultObjectId"));

        shop.findViewById(R.id.button_photo).performClick();
        Intent photo = shadowOf(shop).getNextStartedActivity();
        assertEquals(SingleItemView.class.getName(), photo.getComponent().getClassName());
        assertEquals("R.drawable.iconcell", photo.getStringExtra("flag"));
    }
}
