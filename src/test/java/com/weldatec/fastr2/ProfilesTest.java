/*
 * Drives the photo zoom and profile screens under Robolectric against the backend that BackendTest
 * provides. The zoom test feeds synthetic swipes and a two-finger pinch into ImageZoomActivity,
 * then checks its page label and image matrix. The profile tests sign users up and open
 * UserProfileActivity or UserPersonalProfileActivity. They wait for the background fetch to fill
 * the views, then check the Visitors rows and the activities that buttons start. The visit test
 * signs up the visited user first and logs out before signing up the viewer, so the current user
 * is the viewer.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProfilesTest extends BackendTest {

    /**
     * Reads a view's shown text; throws ClassCastException if the id belongs to something other
     * than a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends one horizontal single-finger gesture at y=100: down at fromX, a move at the midpoint,
     * then up at toX, 20 ms apart, all sharing one down time so they form one gesture. For
     * touch(zoom, 300, 50) the move lands at x=175, a 250 px leftward swipe.
     */
    static void touch(Activity activity, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void theZoomStepsThroughTheFourPhotos() {
        // photoIndex is passed as a string, so the screen starts on photo "1" of four.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity.class)
                .putExtra("photoIndex", "1").putExtra("image", "R.drawable.iconcell");
        ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, intent).setup().get();
        // Copies the matrix so the snapshot cannot follow later changes to the view's own matrix.
        Matrix centred = new Matrix(zoom.touch.getImageMatrix());
        // A leftward swipe moves to the next photo, 1/4 to 2/4, and shows it unzoomed with the
        // same matrix.
        touch(zoom, 300, 50);
        assertEquals("2/4", text(zoom, R.id.textView_Label));
        assertEquals(centred, zoom.touch.getImageMatrix());

        // Builds a two-finger pinch: finger 0 stays at x=100 while finger 1 starts at x=200 and
        // moves 100 px per step to x=600, so the gap grows from 100 to 500 px.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        for (int step = 0; step <= 4; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 100;
            at[1].x = 200 + 100 * step;
            at[0].y = at[1].y = 200;
            // Step 0 puts finger 1 down and step 4 lifts it, with pointer index 1 packed above
            // ACTION_POINTER_INDEX_SHIFT as Android encodes which pointer changed; steps 1 to 3
            // are plain moves.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 4 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                // A gesture opens with ACTION_DOWN for the first finger alone, so pointerCount 1
                // makes the event read only at[0].
                zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // Event times advance 100 ms per step from the same down time t.
            zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * step, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Lifts the remaining finger to end the pinch.
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 200, 0));
        Matrix pinched = new Matrix(zoom.touch.getImageMatrix());
        assertNotEquals(centred, pinched);
        t += 1000;
        // A fresh one-finger drag 40 px to the right, started a second later so it is a separate
        // gesture from the pinch.
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 140, 200, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 140, 200, 0));
        // The page stays 2/4 while the matrix moves, so a drag on a zoomed photo pans it instead
        // of counting as a swipe.
        assertEquals("2/4", text(zoom, R.id.textView_Label));
        assertNotEquals(pinched, zoom.touch.getImageMatrix());

        // Rightward swipes go back: 2/4 to 1/4 resets the zoom to the centred matrix, and from 1/4
        // the next one wraps round to 4/4.
        touch(zoom, 50, 300);
        assertEquals("1/4", text(zoom, R.id.textView_Label));
        assertEquals(centred, zoom.touch.getImageMatrix());
        touch(zoom, 50, 300);
        assertEquals("4/4", text(zoom, R.id.textView_Label));
        // A touch that starts and ends at x=100 has no horizontal travel; after it the label reads
        // "Photo 1/4" instead of the bare count.
        touch(zoom, 100, 100);
        assertEquals("Photo 1/4", text(zoom, R.id.textView_Label));
    }

    @Test
    public void anotherUsersProfileLoadsByIdAndRecordsTheVisit() throws Exception {
        // The visited user carries the country and relationship the profile must show.
        ParseUser other = signUp("Other");
        other.put("country", "Malta");
        other.put("relationshipStatus", "Single");
        other.save();
        ParseUser.logOut();
        ParseUser me = signUp("Me");

        // An ImageList row whose idFrom is the other user; clicking the adapter's row for it opens
        // a profile.
        ImageList ranking = new ImageList();
        ranking.setidFrom(other.getObjectId());
        ranking.setidTo(me.getObjectId());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityListViewAdapter adapter = new ActivityListViewAdapter(host, Arrays.asList(ranking));
        // getView gets a ListView in a plain host activity as parent, so the click starts the
        // profile from that host.
        adapter.getView(0, null, new ListView(host)).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // The profile is keyed by idFrom, the other user, not by idTo.
        assertEquals(other.getObjectId(), open.getStringExtra("userObjectId"));

        // Only create() runs here so the views can be checked before start and resume.
        ActivityController<UserProfileActivity> shown = Robolectric.buildActivity(UserProfileActivity.class, open).create();
        UserProfileActivity profile = shown.get();
        // The user is fetched in the background, so the screen comes up before the answer
        assertEquals("", text(profile, R.id.textView_name));
        shown.start().resume().visible();
        // Polls until the background fetch has filled the name; the other fields are checked once
        // it has.
        waitFor(() -> "Other".equals(text(profile, R.id.textView_name)));
        assertEquals("Malta", text(profile, R.id.textView_country));
        assertEquals("Single", text(profile, R.id.textView_relationship));
        // Shows "Ask Me" when no mood is saved on the user.
        assertEquals("Ask Me", text(profile, R.id.textView_mood));
        // The visit is written in the background too, so the test polls until exactly one Visitors
        // row links viewer and viewed.
        waitFor(() -> new ParseQuery<ParseObject>("Visitors").whereEqualTo("visitedProfileId", other.getObjectId())
                .whereEqualTo("visitorProfileId", me.getObjectId()).count() == 1);

        // The message button opens the trail addressed to the viewed user, with that user's name
        // as recipient.
        profile.findViewById(R.id.imageButton_message).performClick();
        Intent trail = shadowOf(profile).getNextStartedActivity();
        assertEquals(MessageTrailActivity.class.getName(), trail.getComponent().getClassName());
        assertEquals(other.getObjectId(), trail.getStringExtra("idTo"));
        assertEquals("Other", trail.getStringExtra("recipient"));
    }

    @Test
    public void aProfileThatIsNotThereShowsNothingAndRecordsNoVisit() throws Exception {
        ParseUser me = signUp("Seeker");
        // "gone" is an id no user has, so the fetch finds nothing.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("userObjectId", "gone");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        // Waits through settle, so the empty name and zero visits are checked after any background
        // fetch would have landed.
        settle();
        assertEquals("", text(profile, R.id.textView_name));
        // No Visitors row may name the seeker, since no profile was found to record a visit
        // against.
        assertEquals(0, new ParseQuery<ParseObject>("Visitors").whereEqualTo("visitorProfileId", me.getObjectId()).count());
    }

    @Test
    public void theOwnProfileShowsTheUserAndLeadsToTheEditor() throws Exception {
        ParseUser me = signUp("Myself");
        me.put("location", "Gozo");
        me.save();
        UserPersonalProfileActivity profile = Robolectric.buildActivity(UserPersonalProfileActivity.class).setup().get();
        // The warning toast appears as soon as the screen is set up for a freshly signed-up user.
        assertEquals("Urgent! Update your profile with at least 1 new photo (showing face preferably)!",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Myself", text(profile, R.id.textView_name));
        assertEquals("Gozo", text(profile, R.id.textView_location));
        // Alpha 0 means the country view is hidden, not merely empty, when no country is saved.
        assertEquals(0f, profile.findViewById(R.id.textView_country).getAlpha(), 0);
        assertEquals("Ask Me", text(profile, R.id.textView_bedrole));

        profile.findViewById(R.id.button_update).performClick();
        assertEquals(UserProfileUpdateActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Back leaves the own profile by starting TabBar.
        profile.onBackPressed();
        assertEquals(TabBar.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
