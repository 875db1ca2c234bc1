// Stand-in for the Google Play services internal success-listener call: runs its b_2 with the
// result on its executor, only when the task succeeded.
package com.google.android.gms.b;

import java.util.concurrent.Executor;

final class j<TResult> implements n<TResult> {
    private final Executor a;
    private final b_2<? super TResult> b;

    j(Executor executor, b_2<? super TResult> listener) {
        this.a = executor;
        this.b = listener;
    }

    @Override
    public final void a(final d_2<TResult> task) {
        if (!task.b()) {
            return;
        }
        this.a.execute(new Runnable() {
            @Override
            public void run() {
                j.this.b.a(task.c());
            }
        });
    }
}
