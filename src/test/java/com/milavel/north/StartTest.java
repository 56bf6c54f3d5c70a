/*
 * Builds StartActivity through Robolectric and waits until it is finishing. It then takes the
 * MainActivity that follows, lets it settle, prints its visible text and saves a screenshot. The
 * test passes only when that text contains "书架".
 */
package com.milavel.north;

import android.view.View;

import com.milavel.north.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertTrue;

/** The start: the launcher opens MainActivity, whose first requests fill the shelf tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensMainScreen() throws Exception {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> start.isFinishing());
        MainActivity main = next(start, MainActivity.class);
        settle(3000);
        View screen = main.getWindow().getDecorView();
        String shown = text(screen);
        System.out.println("---- visible text ----\n" + shown + "----------------------");
        screenshot(screen, "start");
        System.out.println("screenshot: target/start.png");
        // The visible text doubles as the failure message, so a failing run shows what the screen
        // actually held.
        assertTrue(shown, shown.contains("书架"));
    }
}
