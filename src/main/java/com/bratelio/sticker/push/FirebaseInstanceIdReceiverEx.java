/*
 * Subclasses the Firebase instance-ID receiver without adding or changing any behavior.
 */
package com.bratelio.sticker.push;

import com.google.firebase.iid.ext.FirebaseInstanceIdReceiver;

public class FirebaseInstanceIdReceiverEx extends FirebaseInstanceIdReceiver {

}
