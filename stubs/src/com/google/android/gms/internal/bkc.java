// Stand-in for a Google Play services internal marker annotation (put on classes the ads SDK
// keeps); it carries no values.
package com.google.android.gms.internal;

public @interface bkc {
}
