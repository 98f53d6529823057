package com.selvodor.watchgallerypro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.stream.Stream;

import mediastore.MediaStoreProvider;

/**
 * The host's part for tests and starts: the phone's pictures in its media store, and waiting while
 * the data layer's background thread and the main looper work.
 */
public class TestHost {

    /** Copies the pictures (subfolders kept as albums) to external storage and registers the media store. */
    public static void phonePictures(String dir) throws IOException {
        Path source = new File(dir).toPath();
        Path target = Environment.getExternalStorageDirectory().toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path copy = target.resolve(source.relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until an activity that matches is started, from an activity, a service or
     * a stand-in; every started intent goes through the match, and the last that matched is returned.
     */
    public static Intent waitForStart(String what, Predicate<Intent> match) throws Exception {
        Intent[] found = new Intent[1];
        waitUntil(what, () -> {
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (match.test(intent)) found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Matches the start of that activity. */
    public static Predicate<Intent> startOf(Class<?> activity) {
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName());
    }

    /**
     * Ends a test as the host: lets the apps' background tasks end (AppControllerMobile keeps its
     * task in a static field, which outlives a test's application and drops the next test's
     * requests while it counts as running), and has FileProvider forget the roots it keeps
     * statically, which lie in this test's data folder.
     */
    public static void testEnds() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil("the background tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper for a while, for work that the background threads hand on. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitUntil("time", () -> System.currentTimeMillis() > end);
    }
}
