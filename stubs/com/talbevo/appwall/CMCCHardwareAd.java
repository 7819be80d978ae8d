// Stand-in for the ad SDK's carrier hardware-ad module (not in the tree): TalbeVoAppwall's
// initialisation starts it; there is no such service here, so it starts nothing.
package com.talbevo.appwall;

public class CMCCHardwareAd {

    public static void init() {
    }
}
