// Stand-in for the Google Play services RuntimeExecutionException: thrown when the result of a
// failed task is read; the task's exception is its cause.
package com.google.android.gms.b;

public final class c_2 extends RuntimeException {
    public c_2(Throwable cause) {
        super(cause);
    }
}
