// Stand-in for the Google Play services internal completion-listener call: runs its a_2 on its
// executor once the task is complete.
package com.google.android.gms.b;

import java.util.concurrent.Executor;

final class h<TResult> implements n<TResult> {
    private final Executor a;
    private final a_2 b;

    h(Executor executor, a_2 listener) {
        this.a = executor;
        this.b = listener;
    }

    @Override
    public final void a(final d_2<TResult> task) {
        this.a.execute(new Runnable() {
            @Override
            public void run() {
                h.this.b.a(task);
            }
        });
    }
}
