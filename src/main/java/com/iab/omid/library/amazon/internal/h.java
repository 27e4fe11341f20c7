/*
 * Lazily created singleton that stores a volume value and pushes each change to the state
 * publisher of every session that c.c().a() returns. a(Context) must run before d() or e(), since
 * only it sets the d field that both call into. d() registers this object with b_2.g() and then
 * starts the TreeWalker and d. e() stops them again in the reverse order. a(boolean) switches the
 * TreeWalker between h() and g().
 */
package com.iab.omid.library.amazon.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.amazon.walking.TreeWalker;

public class h implements d_2.a_2, com.iab.omid.library.amazon.devicevolume.c {
    private static h f;
    private com.iab.omid.library.amazon.devicevolume.d_2 d;
    private final com.iab.omid.library.amazon.devicevolume.b_2 c_3;
    private c e;
    private final com.iab.omid.library.amazon.devicevolume.e_2 b;
    /**
     * The last volume received through a(float) and returned by b(); it is 0 until the first call.
     */
    private float a = 0.0f;

    public h(com.iab.omid.library.amazon.devicevolume.e_2 factory, com.iab.omid.library.amazon.devicevolume.b_2 provider) {
        this.b = factory;
        this.c_3 = provider;
    }

    /**
     * Fetches c.c() on first use and caches it in e.
     */
    private c a() {
        if (this.e == null) {
            this.e = c.c();
        }
        return this.e;
    }

    /**
     * The first call builds the instance from a new b_2 and a new e_2; every later call returns
     * that same object.
     */
    public static h c() {
        if (f == null) {
            com.iab.omid.library.amazon.devicevolume.b_2 provider = new com.iab.omid.library.amazon.devicevolume.b_2();
            com.iab.omid.library.amazon.devicevolume.e_2 factory = new com.iab.omid.library.amazon.devicevolume.e_2();
            f = new h(factory, provider);
        }
        return f;
    }

    public float b() {
        return this.a;
    }

    public void d() {
        b_2.g().a(this);
        b_2.g().e();
        TreeWalker.getInstance().h();
        // Throws NullPointerException if a(Context) has not run yet.
        this.d.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b_2.g().f();
        this.d.d();
    }

    @Override
    public void a(float volume) {
        this.a = volume;
        // Every session currently returned gets the same volume value.
        for (com.iab.omid.library.amazon.adsession.a_2 session : a().a()) {
            session.getAdSessionStatePublisher().a(volume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.amazon.devicevolume.a_2 config = this.c_3.a();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        this.d = this.b.a(new Handler(), context, config, this);
    }

    @Override
    public void a(boolean enabled) {
        // true calls the TreeWalker's h(), and false calls its g().
        if (enabled) {
            TreeWalker.getInstance().h();
        } else {
            TreeWalker.getInstance().g();
        }
    }
}
