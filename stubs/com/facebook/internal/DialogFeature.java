// Stand-in for the Facebook SDK: a feature a platform dialog asks the Facebook app for.
package com.facebook.internal;

public interface DialogFeature {
    String getAction();

    int getMinVersion();
}
