/*
 * Sample reporting type 1 that carries three flags, mFireworks, mFountain1 and mFountain2, all
 * true by default, and uses the base class's slow line finger group.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;

public class SampleParticleFX extends Sample{

    public boolean mFireworks = true;
    public boolean mFountain1 = true;
    public boolean mFountain2 = true;
    public SampleParticleFX(Image image) {
        super(image);
    }

    @Override
    public FingerSimulate[] getFingerSimulate() {
        return getFingerGroupLineSlow();
    }

    @Override
    public int getJniType() {
        return 1;
    }
}
