/*
 * Holds one ad callback, which subclasses read through the protected listener field.
 */
package app.ads;

import app.ads.core.AdCallback;

public class AdCallbackHolder {

    protected AdCallback listener;

    public void setListener(AdCallback listener){
        this.listener = listener;
    }

}
