/*
 * Holds a single outcome, either a result in d or an exception in e, with flag c marking
 * completion, and all of these are guarded by lock a. Completion methods set the outcome under the
 * lock and then call b.a(this) outside it. Each a(Executor, ...) overload adds an h or j wrapper
 * to b and calls g(), which repeats b.a(this) only if the outcome is already set. The a completion
 * variants pass !c to ad.a first, while the b variants return false instead. c() passes c to ad.a,
 * then throws a c_2 built from a stored exception or returns d.
 */
package com.google.android.gms.b;

import com.google.android.gms.common.internal.ad;

import java.util.concurrent.Executor;

final class o<TResult> extends d_2<TResult> {
    private final Object a = new Object();
    private final m<TResult> b = new m<>();
    private TResult d;
    private Exception e;
    private boolean c;

    private final void e() {
        ad.a(this.c, "Task is not yet complete");
    }

    private final void f() {
        ad.a(!this.c, "Task is already complete");
    }

    private final void g() {
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }

        // Called after the lock is released, so b.a runs without holding a; the same order is used
        // after every completion.
        this.b.a(this);
    }

    @Override
    public final d_2<TResult> a(Executor executor, a_2 listener) {
        this.b.a(new h(executor, listener));
        this.g();
        return this;
    }

    @Override
    public final d_2<TResult> a(Executor executor, b_2<? super TResult> listener) {
        this.b.a(new j(executor, listener));
        this.g();
        return this;
    }

    public final void a(Exception exception) {
        ad.a(exception, "Exception must not be null");
        synchronized (this.a) {
            this.f();
            this.c = true;
            this.e = exception;
        }

        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.a) {
            this.f();
            this.c = true;
            this.d = result;
        }

        this.b.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (this.a) {
            return this.c;
        }
    }

    @Override
    public final boolean b() {
        synchronized (this.a) {
            // Successful means complete with no stored exception; a null result still counts as
            // success.
            return this.c && this.e == null;
        }
    }

    public final boolean b(Exception exception) {
        ad.a(exception, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                return false;
            } else {
                this.c = true;
                this.e = exception;
            }
        }

        this.b.a(this);
        return true;
    }

    public final boolean b(TResult result) {
        synchronized (this.a) {
            if (this.c) {
                return false;
            } else {
                this.c = true;
                this.d = result;
            }
        }

        this.b.a(this);
        return true;
    }

    @Override
    public final TResult c() {
        synchronized (this.a) {
            this.e();
            if (this.e != null) {
                throw new c_2(this.e);
            } else {
                return this.d;
            }
        }
    }

    @Override
    public final Exception d() {
        synchronized (this.a) {
            return this.e;
        }
    }
}
