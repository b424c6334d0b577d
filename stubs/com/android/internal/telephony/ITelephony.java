// Compile-time stand-in for the hidden framework interface com.android.internal.telephony.ITelephony (a device API):
// android-all 15 has the interface but no longer answerRingingCall()/endCall(), which the call-show fallbacks call.
// At run time the framework's own class (android-all) is loaded, not this one: the calls throw NoSuchMethodError.
package com.android.internal.telephony;

import android.os.IBinder;

public interface ITelephony {
    void answerRingingCall();

    boolean endCall();

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            return (ITelephony) binder.queryLocalInterface("com.android.internal.telephony.ITelephony");
        }
    }
}
