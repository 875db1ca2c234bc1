// Stand-in for the Google Mobile Ads VideoController that a native ad mapper holds: no ad
// network, so there is no video to control; the code only stores and returns it.
package com.google.android.gms.ads;

public final class VideoController {
}
