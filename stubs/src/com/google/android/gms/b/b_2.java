// Stand-in for the Google Play services OnSuccessListener: called with the result, only when
// the task succeeded.
package com.google.android.gms.b;

public interface b_2<TResult> {
    void a(TResult result);
}
