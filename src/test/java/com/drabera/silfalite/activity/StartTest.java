/*
 * Starts the harness server, builds HomeActivity, checks that the welcome content is visible and
 * shown, then renders the whole window to a PNG and prints its texts.
 */
package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: a fresh install opens HomeActivity, which shows the welcome page. Run alone
 * (mvn -Dtest=StartTest test) it is the start command: it writes target/start.png and prints the
 * texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void freshInstallOpensTheWelcomePage() throws Exception {
        AppHarness.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the main looper's pending tasks, so the welcome layout is settled before it is
        // checked and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View welcome = home.findViewById(R.id.content);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // isShown also requires every ancestor to be visible, which getVisibility alone does not
        // check.
        assertTrue(welcome.isShown());

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The class runs in native graphics mode, so drawing fills the bitmap with real pixels.
        screen.draw(new Canvas(bitmap));
        // Creates target first, so opening the output file does not fail when the folder is
        // missing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen (target/start.png):\n" + AppHarness.texts(screen));
    }
}
