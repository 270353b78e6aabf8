/*
 * Checks that the installed crash handler writes the stack trace to a file under the crash folder
 * and passes the exception on to whichever handler was the default when init ran.
 */
package com.syrenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syrenor.video.config.Constant;
import com.syrenor.video.crash.CrashHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CrashTest extends AppTest {

    @Test
    public void writesTheStackTraceThenPassesItOn() throws Exception {
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        // Starting App has already made CrashHandler the JVM's default handler.
        assertSame(CrashHandler.getInstance(), jvm);
        List<Throwable> passedOn = new ArrayList<>();
        // A recording handler becomes the default first, so init sees something other than itself,
        // keeps the recorder to pass on to, and puts itself back.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            // The nanoTime suffix makes the message unique, so only this run's file matches among
            // logs left by earlier runs.
            RuntimeException crash = new RuntimeException("crash-" + System.nanoTime());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            String logged = "";
            for (File f : new File(Constant.CRASH_ROOT).listFiles()) {
                String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
                // Keeps the last file whose text holds the message; every other file in the folder
                // is ignored.
                logged = text.contains(crash.getMessage()) ? text : logged;
            }
            assertTrue(logged.startsWith(crash.toString()));
            assertTrue(logged.contains("at " + CrashTest.class.getName() + ".writesTheStackTraceThenPassesItOn"));
            // Exactly one pass-on shows the handler handed the exception to the recorder once.
            assertEquals(1, passedOn.size());
            assertSame(crash, passedOn.get(0));
        } finally {
            // Restores the handler found at the start so later tests still have CrashHandler in
            // place.
            Thread.setDefaultUncaughtExceptionHandler(jvm);
        }
    }
}
