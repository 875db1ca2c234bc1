/*
 * Declares one accessor, getVideoController, whose result type is avy.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.avy;

public interface l {
    avy getVideoController();
}
