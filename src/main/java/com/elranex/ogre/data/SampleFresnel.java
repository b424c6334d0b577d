/*
 * Sample with no extra settings that reports type 33 and returns an empty array, so it supplies no
 * simulated fingers.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;

public class SampleFresnel extends Sample {
    public SampleFresnel(Image image) {
        super(image);
    }

    @Override
    public FingerSimulate[] getFingerSimulate() {
        return new FingerSimulate[0];
    }

    @Override
    public int getJniType() {
        return 33;
    }
}
