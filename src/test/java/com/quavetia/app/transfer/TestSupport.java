package com.quavetia.app.transfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the job tests share: waiting for the app's background work, and the backend stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The backend stand-in on the app's port, started before each test and stopped after it. */
    public static final class Backend extends ExternalResource {
        public BackendServer server;

        @Override
        protected void before() throws Exception {
            server = BackendServer.start(18080);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
