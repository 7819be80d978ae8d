/*
 * The background step turns the inherited b_4 into a string. Afterwards that string, with the
 * inherited c, goes to publisher b(...) of each registered ad session whose id is in the inherited
 * a, and then to the parent's a(String).
 */
package com.iab.omid.library.vungle.walking.a;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class e_2 extends a_2 {
   public e_2(b.b_2 callback, HashSet<String> sessionIds, JSONObject state, long timestamp) {
      super(callback, sessionIds, state, timestamp);
   }

   private void b(String payload) {
      com.iab.omid.library.vungle.b.a_2 registry = com.iab.omid.library.vungle.b.a_2.a();
      // With a null registry no session receives anything, but the parent's a(String) is still
      // called.
      if (registry != null) {
         Iterator iterator = registry.b().iterator();

         while(iterator.hasNext()) {
            com.iab.omid.library.vungle.adsession.a_2 adSession = (com.iab.omid.library.vungle.adsession.a_2)iterator.next();
            if (this.a.contains(adSession.getAdSessionId())) {
               adSession.getAdSessionStatePublisher().b(payload, super.c);
            }
         }
      }

   }

   protected String a(Object... params) {
      return super.b_4.toString();
   }

   @Override
   protected void a(String payload) {
      this.b(payload);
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
