package com.tordatia.scan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the sign-in state a test sets for itself, storage permission, files on
 * disk, and waiting for the screens' background loads.
 */
public class TestUtil {

    /** Only a test sets these: the sign-in and billing stand-ins never do. */
    public static void signIn(boolean member) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putString("userID", "user-1").putBoolean("ismember", member).commit();
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper until the screens' loading threads (the app's own Thread subclasses)
     * have handed back their lists; a handed-back list may start another load.
     */
    public static void settle() {
        for (int round = 0; round < 3; round++) {
            joinLoads();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the loading threads alone; what they hand back stays queued on the main looper. */
    public static void joinLoads() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.tordatia.scan")) {
                try {
                    thread.join(10_000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** FileProvider keeps its roots in a static cache, which would outlive this test's folders. */
    public static void resetFileProvider() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    public static File writeFile(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(modified);
        return file;
    }

    /** Taps the page of a banner (ConvenientBanner) at that position. */
    public static void tapSlide(View banner, int position) {
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        pager.setCurrentItem(position, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == position) {
                page.performClick();
            }
        }
    }

    /** The next screen the activity started: its class, and int extras given as key, value pairs. */
    public static void assertStarted(FragmentActivity activity, Class<?> screen, Object... extras) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            Assert.assertEquals(extras[i + 1], intent.getIntExtra((String) extras[i], -99));
        }
    }
}
