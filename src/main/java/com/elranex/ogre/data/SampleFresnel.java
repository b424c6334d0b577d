package com.elranex.ogre.data;

import com.elranex.ogre.a.a_2;

public class SampleFresnel extends Sample {
    public SampleFresnel(Image image) {
        super(image);
    }

    @Override
    public a_2[] getFingerSimulate() {
        // Returns an empty array, not null, so callers get no simulated finger points.
        return new a_2[0];
    }

    @Override
    public int getJniType() {
        return 33;
    }
}
