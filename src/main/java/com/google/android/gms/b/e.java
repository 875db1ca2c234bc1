/*
 * Producer side over a private o: a() exposes it as d_2, a(...) forwards a result or an exception,
 * and b(...) does the same but returns false if it was already completed.
 */
package com.google.android.gms.b;

public class e<TResult> {
   private final o<TResult> a = new o<>();

    public d_2<TResult> a() {
        return this.a;
    }

    public void a(Exception exception) {
        this.a.a(exception);
    }

    public void a(TResult result) {
        this.a.a(result);
    }

    public boolean b(Exception exception) {
        return this.a.b(exception);
    }

    public boolean b(TResult result) {
        return this.a.b(result);
    }
}
