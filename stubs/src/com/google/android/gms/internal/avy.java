// Stand-in for the Google Play services internal video controller interface that mediation
// adapters hand out; the code calls none of its members.
package com.google.android.gms.internal;

public interface avy {
}
