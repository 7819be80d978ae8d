/*
 * Holds the latest float level given to a(float) and forwards each new level to the state
 * publisher of every ad session listed by a_2.a().c(). The one shared instance comes from a(),
 * which builds it on first call. a(Context) must run before b() or c(), because it alone creates
 * the observer e that both of them call. b() registers this with b.a() and calls TreeWalker's a()
 * before e.a(), while c() calls TreeWalker's b(), b.a().c() and e.b().
 */
package com.iab.omid.library.vungle.b;

import android.content.Context;
import android.os.Handler;

import java.util.Iterator;

import com.iab.omid.library.vungle.walking.TreeWalker;

public class f_2 implements com.iab.omid.library.vungle.a.c_2, b.a_2 {
   private float b_4;
   private com.iab.omid.library.vungle.a.d_2 e;
   private final com.iab.omid.library.vungle.a.b d;
   private final com.iab.omid.library.vungle.a.e_2 c;
   private a_2 f;
   private static f_2 a;

   public f_2(com.iab.omid.library.vungle.a.e_2 observerFactory, com.iab.omid.library.vungle.a.b settings) {
      this.b_4 = 0.0F;
      this.c = observerFactory;
      this.d = settings;
   }

   public static f_2 a() {
      if (a == null) {
         com.iab.omid.library.vungle.a.b settings = new com.iab.omid.library.vungle.a.b();
         com.iab.omid.library.vungle.a.e_2 observerFactory = new com.iab.omid.library.vungle.a.e_2();
         a = new f_2(observerFactory, settings);
      }

      return a;
   }

   private a_2 e() {
      if (this.f == null) {
         this.f = a_2.a();
      }

      return this.f;
   }

   @Override
   public void a(float volume) {
      this.b_4 = volume;
      Iterator iterator = this.e().c().iterator();

      while(iterator.hasNext()) {
         com.iab.omid.library.vungle.adsession.a_2 adSession = (com.iab.omid.library.vungle.adsession.a_2)iterator.next();
         adSession.getAdSessionStatePublisher().a(volume);
      }

   }

   public void a(Context context) {
      com.iab.omid.library.vungle.a.a_2 config = this.d.a();
      this.e = this.c.a(new Handler(), context, config, this);
   }

   @Override
   public void a(boolean is) {
      // True leads to TreeWalker's a(), the same call b() makes, and false leads to c().
      if (is) {
         TreeWalker.getInstance().a();
      } else {
         TreeWalker.getInstance().c();
      }

   }

   public float d() {
      return this.b_4;
   }

   public void b() {
      b.a().a(this);
      b.a().b();
      TreeWalker.getInstance().a();
      this.e.a();
   }

   public void c() {
      TreeWalker.getInstance().b();
      b.a().c();
      this.e.b();
   }
}
