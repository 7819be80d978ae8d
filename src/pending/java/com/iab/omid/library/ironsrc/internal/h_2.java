/*
 * Holds the latest float level given to a(float) and forwards each new level to the state
 * publisher of every ad session returned by c_2.c().a(). The one shared instance comes from c(),
 * which builds it on first call with new settings and a new observer factory. a(Context) must run
 * before d() or e(), because both call methods on the observer d, which only a(Context) creates.
 * d() registers this with b.g() and then calls TreeWalker's h() and d.c(), while e() calls
 * TreeWalker's j(), b.g().f() and d.d().
 */
package com.iab.omid.library.ironsrc.internal;

import android.content.Context;
import android.os.Handler;

import java.util.Iterator;

import com.iab.omid.library.ironsrc.walking.TreeWalker;

public class h_2 implements com.iab.omid.library.ironsrc.devicevolume.c_2, d_2.a_2 {
   private float a;
   private com.iab.omid.library.ironsrc.devicevolume.d_2 d;
   private final com.iab.omid.library.ironsrc.devicevolume.b c;
   private final com.iab.omid.library.ironsrc.devicevolume.e_2 b_4;
   private c_2 e;
   private static h_2 f;

   public h_2(com.iab.omid.library.ironsrc.devicevolume.e_2 observerFactory, com.iab.omid.library.ironsrc.devicevolume.b settings) {
      this.a = 0.0F;
      this.b_4 = observerFactory;
      this.c = settings;
   }

   private c_2 a() {
      if (this.e == null) {
         this.e = c_2.c();
      }

      return this.e;
   }

   public static h_2 c() {
      if (f == null) {
         com.iab.omid.library.ironsrc.devicevolume.b settings = new com.iab.omid.library.ironsrc.devicevolume.b();
         com.iab.omid.library.ironsrc.devicevolume.e_2 observerFactory = new com.iab.omid.library.ironsrc.devicevolume.e_2();
         f = new h_2(observerFactory, settings);
      }

      return f;
   }

   @Override
   public void a(float volume) {
      // Stored before forwarding, so b() already returns the new level while the sessions are
      // updated.
      this.a = volume;
      Iterator iterator = this.a().a().iterator();

      while(iterator.hasNext()) {
         com.iab.omid.library.ironsrc.adsession.a_2 adSession = (com.iab.omid.library.ironsrc.adsession.a_2)iterator.next();
         adSession.getAdSessionStatePublisher().a(volume);
      }

   }

   public void a(Context context) {
      com.iab.omid.library.ironsrc.devicevolume.a_2 config = this.c.a();
      this.d = this.b_4.a(new Handler(), context, config, this);
   }

   @Override
   public void a(boolean is) {
      if (is) {
         TreeWalker.getInstance().h();
      } else {
         TreeWalker.getInstance().g();
      }

   }

   public float b() {
      return this.a;
   }

   public void d() {
      b.g().a(this);
      b.g().e();
      TreeWalker.getInstance().h();
      this.d.c();
   }

   public void e() {
      TreeWalker.getInstance().j();
      b.g().f();
      this.d.d();
   }
}
