package com.weldatec.fastr2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, with TabBar against the local backend, and saves its
 * first screen as target/fastr-start.png. Run by ./run start, not by the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
        settle();
        View screen = tabBar.getWindow().getDecorView();
        // The bitmap takes the decor view's size as laid out by setup(); NATIVE graphics mode is
        // what makes draw() fill it with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/fastr-start.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved the first screen to " + file.getAbsolutePath());
    }
}
