/*
 * Sample reporting type 0, with a frost-thaw flag that starts true, and touch input from the base
 * class's circle finger group.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;

public class SampleDynTex extends Sample{
    public boolean mThawFrost = true;
    public SampleDynTex(Image image) {
        super(image);
    }

    @Override
    public FingerSimulate[] getFingerSimulate() {
        return getFingerGroupCircle();
    }

    @Override
    public int getJniType() {
        return 0;
    }
}
