/*
 * Robolectric run that opens MainActivity and clicks each of the three bottom tabs in turn. After
 * each click it writes a PNG of the whole window to target/screens, named home, files and tools.
 */
package com.tordatia.scan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tordatia.scan.view.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app (MainActivity) in Robolectric and saves a screenshot of each bottom tab under
 * target/screens/. Not one of the tests: run it with `mvn -B test -Dtest=MainLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // names and tabs are parallel arrays: index i pairs a file name with the tab view clicked.
        String[] names = {"home", "files", "tools"};
        int[] tabs = {R.id.txtv_tab_home, R.id.txtv_tab_file, R.id.txtv_tab_tool};
        new File("target/screens").mkdirs();
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Ten rounds of idling the main looper with a 50 ms pause, about half a second per
            // tab, let work posted by the click and by other threads reach the views before
            // drawing.
            for (int wait = 0; wait < 10; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the qualifiers in @Config decide
            // the picture's pixel size.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream os = new FileOutputStream("target/screens/" + names[i] + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
    }
}
