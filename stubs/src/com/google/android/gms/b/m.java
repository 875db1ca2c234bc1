// Stand-in for the Google Play services internal listener queue: holds pending listener calls
// until a(task) flushes them. Thread-safe: each queued call is taken out under the lock, so it
// runs exactly once even when two threads flush at the same time, and it runs outside the lock.
package com.google.android.gms.b;

import java.util.ArrayDeque;
import java.util.Queue;

final class m<TResult> {
    private final Object a = new Object();
    private final Queue<n<TResult>> b = new ArrayDeque<>();

    final void a(n<TResult> call) {
        synchronized (this.a) {
            this.b.add(call);
        }
    }

    final void a(d_2<TResult> task) {
        while (true) {
            n<TResult> next;
            synchronized (this.a) {
                next = this.b.poll();
            }
            if (next == null) {
                return;
            }
            next.a(task);
        }
    }
}
