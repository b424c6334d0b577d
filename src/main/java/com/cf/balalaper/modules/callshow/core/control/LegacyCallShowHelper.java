/*
 * Hang-up strategy that delegates entirely to the inherited hangUpViaAidl.
 */
package com.cf.balalaper.modules.callshow.core.control;

public final class LegacyCallShowHelper extends HangUpStrategy {
    @Override
    public void hangUp() {
        hangUpViaAidl();
    }
}
