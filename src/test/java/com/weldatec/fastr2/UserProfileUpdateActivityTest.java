/*
 * Drives the profile editing screen through Robolectric against the backend. Edited fields must be
 * stored and shown on the profile that follows, and a blank name must be refused. A picked photo
 * must be uploaded when no crop app exists, and two crop apps must both be offered in a dialog.
 * pickablePhoto serves a small PNG under a content URI, and pick runs the image button's chooser
 * round trip with it, so a test calls pickablePhoto first and hands its URI to pick.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileUpdateActivityTest extends BackendTest {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Encodes a 40 by 30 red bitmap as PNG and registers those bytes with the shadow content
     * resolver under a media URI, so the activity reads this image when it opens that URI.
     */
    static Uri pickablePhoto(Activity activity) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /**
     * Takes the chooser the image button started for a result and checks that its wrapped intent
     * asks for any image through GET_CONTENT. It then answers that chooser with RESULT_OK and the
     * URI, which reaches the activity's result handling with the request code it used.
     */
    static void pick(UserProfileUpdateActivity activity, Uri uri) {
        activity.findViewById(R.id.imageButton1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void editedFieldsAreSavedAndShownOnTheProfile() throws Exception {
        signUp("Before");
        // The editor is built from the intent the own profile's update button starts, not a bare
        // one, and with it the name field shows the signed-up name.
        UserPersonalProfileActivity own = Robolectric.buildActivity(UserPersonalProfileActivity.class).setup().get();
        own.findViewById(R.id.button_update).performClick();
        Intent edit = shadowOf(own).getNextStartedActivity();
        UserProfileUpdateActivity activity = Robolectric.buildActivity(UserProfileUpdateActivity.class, edit).setup().get();
        assertEquals("Before", ((EditText) activity.findViewById(R.id.editText_name)).getText().toString());
        type(activity, R.id.editText_name, "After");
        type(activity, R.id.editText_country, "Malta");
        type(activity, R.id.editText_mood, "Happy");
        activity.findViewById(R.id.button_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Profile updated!", ShadowToast.getTextOfLatestToast());

        // The user is fetched again from the backend, not read from the local current user, so the
        // checks see what was stored; the name is kept under the key additional.
        ParseUser stored = ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId());
        assertEquals("After", stored.getString("additional"));
        assertEquals("Malta", stored.getString("country"));
        assertEquals("Happy", stored.getString("moodStatus"));
        // The own profile behind is replaced by one that shows what was saved.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPersonalProfileActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The profile is built from that same intent, so its text views must show the saved name
        // and mood.
        UserPersonalProfileActivity profile = Robolectric.buildActivity(UserPersonalProfileActivity.class, back).setup().get();
        assertEquals("After", ((TextView) profile.findViewById(R.id.textView_name)).getText().toString());
        assertEquals("Happy", ((TextView) profile.findViewById(R.id.textView_mood)).getText().toString());
    }

    @Test
    public void aBlankNameIsRefused() throws Exception {
        signUp("Named");
        UserProfileUpdateActivity activity = Robolectric.buildActivity(UserProfileUpdateActivity.class).setup().get();
        // A single space counts as blank: the toast names the missing field and the activity stays
        // open.
        type(activity, R.id.editText_name, " ");
        activity.findViewById(R.id.button_save).performClick();
        assertEquals("Please correct the following: Type in your name.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPickedPhotoWithNoCropAppBecomesTheFirstPhoto() throws Exception {
        signUp("Photogenic");
        // No crop activity is registered with the package manager here, so the picked image must
        // be uploaded without a dialog.
        UserProfileUpdateActivity activity = Robolectric.buildActivity(UserProfileUpdateActivity.class).setup().get();
        pick(activity, pickablePhoto(activity));
        String id = ParseUser.getCurrentUser().getObjectId();
        waitFor(() -> ParseUser.getQuery().get(id).getParseFile("imageFile") != null);
        ParseFile stored = ParseUser.getQuery().get(id).getParseFile("imageFile");
        // Reads only the first two bytes of the stored file through its URL: 0xFF 0xD8 is the JPEG
        // start-of-image marker, so the PNG that was picked must have been stored as JPEG.
        InputStream in = new URL(stored.getUrl()).openStream();
        byte[] head = new byte[2];
        assertEquals(2, in.read(head));
        in.close();
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void withTwoCropAppsTheDialogOffersBoth() throws Exception {
        signUp("Cropper");
        UserProfileUpdateActivity activity = Robolectric.buildActivity(UserProfileUpdateActivity.class).setup().get();
        Uri uri = pickablePhoto(activity);
        // Both apps are registered under a crop intent carrying the picked URI and an image type.
        // Each package name is the label lower-cased without spaces, so Crop Two gives
        // com.example.croptwo and the activity com.example.croptwo.CropActivity.
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*");
        for (String label : new String[] { "Crop One", "Crop Two" }) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + label.replace(" ", "").toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".CropActivity";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            // nonLocalizedLabel is the text later read back from CropOption.title.
            info.activityInfo.applicationInfo.nonLocalizedLabel = label;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(crop, info);
        }
        pick(activity, uri);
        // With two matches a dialog appears whose adapter holds one CropOption per app in
        // registration order.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("Crop One", ((CropOption) dialog.getListView().getAdapter().getItem(0)).title.toString());
        assertEquals("Crop Two", ((CropOption) dialog.getListView().getAdapter().getItem(1)).title.toString());
        // Clicking index 1 must start the second app's crop activity for a result, with
        // return-data set so the crop comes back in the result intent.
        shadowOf(dialog).clickOnItem(1);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.example.croptwo.CropActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("return-data", false));
    }
}
