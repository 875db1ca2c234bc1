/*
 * Holds the state for one mediated ad: two boolean flags with final setters and getters, a Bundle
 * created with the object and returned by reference from c(), a View exposed through d(), and a
 * VideoController that one a overload stores and g() returns. The methods that take a View, and
 * e(), have empty bodies and are not final, so a subclass can override them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.bkc;

@bkc
public class f {
    protected boolean a;
    protected boolean b;
    protected View d;
    /**
     * Created eagerly, so c() returns this same instance and callers change the stored Bundle
     * directly.
     */
    protected Bundle c = new Bundle();
    private View e;
    private com.google.android.gms.ads.VideoController videoController;
    private boolean g;

    public void a(View view) {

    }

    public final void a(com.google.android.gms.ads.VideoController value) {
        this.videoController = value;
    }

    public final void a(boolean value) {
        this.a = value;
    }

    public final boolean a() {
        return this.a;
    }

    public void b(View view) {
    }

    public final void b(boolean value) {
        this.b = value;
    }

    public final boolean b() {
        return this.b;
    }

    public final Bundle c() {
        return this.c;
    }

    public void c(View view) {
    }

    public View d() {
        return this.d;
    }

    public void e() {
    }

    public final View f() {
        return this.e;
    }

    public final com.google.android.gms.ads.VideoController g() {
        return this.videoController;
    }

    public boolean h() {
        return this.g;
    }

}
