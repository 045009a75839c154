/*
 * Checks the image loaders against files stored on the backend, with native graphics so that
 * decoded bitmaps carry real pixels. upload() saves a solid-coloured 300-pixel PNG and returns its
 * URL, and isPlaceholder() tells whether a view still shows the iconcell resource. The tests cover
 * the placeholder-then-photo sequence, the scaled loader against the full-size zoom loader, the
 * cache file on disk, a view reused for a newer request, and null or missing URLs.
 */
package com.weldatec.fastr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.parse.ParseFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends BackendTest {

    static String upload(int color) throws Exception {
        // A single solid colour lets any one pixel, here (0,0), show which photo arrived.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ParseFile file = new ParseFile("photo.png", png.toByteArray());
        file.save();
        return file.getUrl();
    }

    static boolean isPlaceholder(ImageView view) {
        // Compares the resource id the drawable was built from, so any decoded photo counts as not
        // the placeholder.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.iconcell;
    }

    @Test
    public void loadsAPhotoIntoTheViewAndTheCacheDirectory() throws Exception {
        signUp("Loader");
        String url = upload(Color.BLUE);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        loader.DisplayImage(url, view);
        assertTrue(isPlaceholder(view));
        waitFor(() -> !isPlaceholder(view));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(0, 0));
        // ImageLoader scales the photo down, so the 300-pixel source comes back narrower, while
        // ImageLoaderZoom below keeps all 300 pixels.
        assertTrue(shown.getWidth() < 300);
        // The cache file is named by the decimal hash code of the URL and sits in the app's cache
        // directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), String.valueOf(url.hashCode())).exists());

        ImageView zoomed = new ImageView(RuntimeEnvironment.getApplication());
        new ImageLoaderZoom(RuntimeEnvironment.getApplication()).DisplayImage(url, zoomed);
        waitFor(() -> !isPlaceholder(zoomed));
        assertEquals(300, ((BitmapDrawable) zoomed.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aRecycledViewKeepsItsNewContentAndBadUrlsShowThePlaceholder() throws Exception {
        signUp("Recycler");
        String url = upload(Color.GREEN);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        loader.DisplayImage(url, view);
        // The later request for the same view must win: when the first download finishes, it may
        // not replace the placeholder set by this call.
        loader.DisplayImage("R.drawable.iconcell", view);
        settle();
        assertTrue(isPlaceholder(view));

        // A null URL and the URL of a file that does not exist both fall back to the placeholder.
        for (String bad : new String[] { null, "http://127.0.0.1:1337/parse/files/fastr/missing.png" }) {
            loader.DisplayImage(bad, view);
            settle();
            assertTrue(isPlaceholder(view));
        }
    }
}
