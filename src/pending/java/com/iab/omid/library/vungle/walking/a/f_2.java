/*
 * Publishes the inherited b_4 to ad sessions only when d.b.b(b_4, d.b()) is false. In that case
 * the background step stores b_4 in d and returns its string. Otherwise it returns null. The
 * result then goes to publisher a(...) of each registered session whose id is in the inherited a.
 */
package com.iab.omid.library.vungle.walking.a;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class f_2 extends a_2 {
   public f_2(b.b_2 callback, HashSet<String> sessionIds, JSONObject state, long timestamp) {
      super(callback, sessionIds, state, timestamp);
   }

   private void b(String payload) {
      com.iab.omid.library.vungle.b.a_2 registry = com.iab.omid.library.vungle.b.a_2.a();
      if (registry != null) {
         Iterator iterator = registry.b().iterator();

         while(iterator.hasNext()) {
            com.iab.omid.library.vungle.adsession.a_2 adSession = (com.iab.omid.library.vungle.adsession.a_2)iterator.next();
            if (this.a.contains(adSession.getAdSessionId())) {
               adSession.getAdSessionStatePublisher().a(payload, super.c);
            }
         }
      }

   }

   protected String a(Object... params) {
      // Skip publishing when the state has not changed since the last one
      if (com.iab.omid.library.vungle.d.b.b(super.b_4, this.d.b())) {
         return null;
      }
      // Recorded only on the publishing path, so a skipped run leaves the stored value unchanged.
      this.d.a(super.b_4);
      return super.b_4.toString();
   }

   @Override
   protected void a(String payload) {
      // TextUtils.isEmpty is true for null and for "", so a skipped run reaches no session but
      // still reaches the parent's a(String).
      if (!TextUtils.isEmpty(payload)) {
         this.b(payload);
      }

      super.a(payload);
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.a(params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.a((String)result);
   }
}
