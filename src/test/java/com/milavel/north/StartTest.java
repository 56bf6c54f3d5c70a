package com.milavel.north;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.milavel.north.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        assertTrue(shown, shown.contains("书架"));
    }
}
