/*
 * Sample with no extra settings that reports type 2 and takes touch input from the base class's
 * circle finger group.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;

public class SampleRosePetal extends Sample {
    public SampleRosePetal(Image image) {
        super(image);
    }

    @Override
    public FingerSimulate[] getFingerSimulate() {
        return getFingerGroupCircle();
    }

    @Override
    public int getJniType() {
        return 2;
    }
}
