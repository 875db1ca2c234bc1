package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The completion source e over o: one result or exception, listeners run on their executors.
 */
public class TaskCompletionTest {

    /** Holds what it is given until run() is called, so a listener is seen to run on it. */
    static class QueueExecutor implements Executor {
        final List<Runnable> queued = new ArrayList<>();

        @Override
        public void execute(Runnable command) {
            queued.add(command);
        }

        void run() {
            List<Runnable> now = new ArrayList<>(queued);
            queued.clear();
            for (Runnable r : now) {
                r.run();
            }
        }
    }

    @Test
    public void resultIsSetOnce() {
        e<String> source = new e<>();
        d_2<String> task = source.a();
        assertFalse(task.a());

        source.a("first");
        assertTrue(task.a());
        assertTrue(task.b());
        assertEquals("first", task.c());
        assertNull(task.d());

        try {
            source.a("second");
            fail("a second a(result) must throw");
        } catch (IllegalStateException expected) {
        }
        try {
            source.a(new Exception("late"));
            fail("a(exception) after completion must throw");
        } catch (IllegalStateException expected) {
        }
        assertFalse(source.b("second"));
        assertFalse(source.b(new Exception("late")));
        assertEquals("first", task.c());
        assertNull(task.d());
    }

    @Test
    public void exceptionIsSetOnceAndReadingTheResultThrowsTheWrapper() {
        e<String> source = new e<>();
        d_2<String> task = source.a();
        Exception cause = new Exception("boom");

        assertTrue(source.b(cause));
        assertTrue(task.a());
        assertFalse(task.b());
        assertSame(cause, task.d());
        try {
            task.c();
            fail("c() of a failed task must throw");
        } catch (c_2 wrapper) {
            assertSame(cause, wrapper.getCause());
        }

        assertFalse(source.b("late"));
        try {
            source.a("late");
            fail("a(result) after completion must throw");
        } catch (IllegalStateException expected) {
        }
        assertSame(cause, task.d());
    }

    @Test
    public void listenersAddedBeforeOrAfterCompletionRunOnTheirExecutor() {
        e<String> source = new e<>();
        d_2<String> task = source.a();
        QueueExecutor executor = new QueueExecutor();
        final List<Object> calls = new ArrayList<>();

        task.a(executor, (a_2) t -> calls.add("complete before"));
        task.a(executor, (b_2<String>) result -> calls.add("success before: " + result));
        assertTrue(executor.queued.isEmpty());

        source.a("done");
        // Nothing runs on the completing thread: both calls wait on the executor.
        assertTrue(calls.isEmpty());
        assertEquals(2, executor.queued.size());
        executor.run();
        assertEquals(2, calls.size());
        assertTrue(calls.contains("complete before"));
        assertTrue(calls.contains("success before: done"));

        calls.clear();
        task.a(executor, (a_2) t -> calls.add("complete after"));
        task.a(executor, (b_2<String>) result -> calls.add("success after: " + result));
        assertTrue(calls.isEmpty());
        executor.run();
        assertEquals(2, calls.size());
        assertTrue(calls.contains("complete after"));
        assertTrue(calls.contains("success after: done"));
    }

    @Test
    public void successListenerIsNotCalledForAFailedTask() {
        e<String> source = new e<>();
        d_2<String> task = source.a();
        QueueExecutor executor = new QueueExecutor();
        final List<Object> calls = new ArrayList<>();

        task.a(executor, (b_2<String>) result -> calls.add("success before"));
        source.a(new Exception("boom"));
        task.a(executor, (a_2) t -> calls.add(t.d().getMessage()));
        task.a(executor, (b_2<String>) result -> calls.add("success after"));
        executor.run();

        assertEquals(1, calls.size());
        assertEquals("boom", calls.get(0));
    }
}
