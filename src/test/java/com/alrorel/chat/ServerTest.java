/*
 * Base for the screen tests: before each test a ChatServer starts from the seed file on the port
 * of the app's server_url, and after the test it stops. Subclasses call waitFor to pump the main
 * looper until the app has applied the server's answers. They call next to turn a started intent
 * into a live activity.
 */
package com.alrorel.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.bingheshidai.app.R;

import chatserver.ChatServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the chat-server stand-in with the test seed, on the port the app's setting names. */
public abstract class ServerTest {
    protected ChatServer server;

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // The seed path is relative to the working directory, so tests must run from the module
        // root.
        server = new ChatServer(Files.readString(Paths.get("src/test/resources/seed.json")), URI.create(url).getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Requests still in flight get 200 ms to reach the server, and their callbacks then run,
        // before the server stops.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Lets the main thread take the server's answers until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 250 rounds of 20 ms, about five seconds of sleep. If the condition
        // still fails, assertTrue fails with no message.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Builds the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(ContextWrapper from) {
        // With no started activity, the intent is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
