/*
 * Sample reporting type 10 that builds its water setting name from an index, so index 3 gives
 * "Examples/Water3". It uses the circle finger group.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;

public class SampleWaterRipple extends Sample {
    public String water;
    public SampleWaterRipple(Image image,int index) {
        super(image);
        water = "Examples/Water" + index;
    }

    @Override
    public FingerSimulate[] getFingerSimulate() {
        return getFingerGroupCircle();
    }

    @Override
    public int getJniType() {
        return 10;
    }


}
