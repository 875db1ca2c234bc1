// Stand-in for the Google Play services precondition helper (Preconditions): the two checks
// the task classes call.
package com.google.android.gms.common.internal;

public final class ad {
    private ad() {
    }

    /**
     * Throws IllegalStateException with the message when the state does not hold.
     */
    public static void a(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Returns the reference; throws NullPointerException with the message when it is null.
     */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
