/*
 * Runs the app headless: it launches the gallery as the other tests do, waits for the shown photo,
 * draws the whole window into a PNG, and prints the toolbar title with the shown page's title and
 * caption.
 */
package com.mivorio.dev741887.app967555;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app: mvn -q test -Dtest=Launch [-Dindex=N]. Draws the window into target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends GalleryTestBase {

    @Test
    public void start() throws Exception {
        String index = System.getProperty("index");
        // An index given as -Dindex=N opens page N; without it the default page opens.
        Gallery201005_Content activity = launch(index == null ? null : Integer.valueOf(index)).get();
        View page = shownPage(activity);
        // Drawing before Glide delivers the image would capture an empty photo.
        waitForPhoto(page);
        View window = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view, so the toolbar and the page both appear;
        // GraphicsMode NATIVE makes the draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        OutputStream out = new FileOutputStream("target/screen.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        // The position plus one, so the first photo prints as Photo 1.
        System.out.println("Photo " + (activity.pager.getCurrentItem() + 1) + ": " + text(page, R.id.title)
                + " - " + text(page, R.id.caption));
    }
}
