// Stand-in for the Google Play services OnCompleteListener: called with the task once it is
// complete, whether it succeeded or failed.
package com.google.android.gms.b;

public interface a_2 {
    void a(d_2<?> task);
}
