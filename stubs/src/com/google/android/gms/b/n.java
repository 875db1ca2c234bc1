// Stand-in for the Google Play services internal pending-listener call that the listener
// queue m holds: run once for the completed task.
package com.google.android.gms.b;

interface n<TResult> {
    void a(d_2<TResult> task);
}
