// Stand-in for the Google Play services Task: the read-only view of a result that completes
// once, with its two listener registrations.
package com.google.android.gms.b;

import java.util.concurrent.Executor;

public abstract class d_2<TResult> {
    /** Calls the listener on the executor once the task is complete. */
    public abstract d_2<TResult> a(Executor executor, a_2 listener);

    /** Calls the listener with the result on the executor if the task completes successfully. */
    public abstract d_2<TResult> a(Executor executor, b_2<? super TResult> listener);

    /** True once a result or an exception is set. */
    public abstract boolean a();

    /** True once complete without an exception. */
    public abstract boolean b();

    /** The result; a stored exception is thrown wrapped in c_2. */
    public abstract TResult c();

    /** The stored exception, or null. */
    public abstract Exception d();
}
