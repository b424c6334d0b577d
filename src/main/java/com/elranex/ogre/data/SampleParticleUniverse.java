/*
 * Particle effect sample with the same Gson keys subtype, pslist and atlist as the finger config,
 * plus a compseqframe field. It reports type 300 and uses the circle finger group.
 */
package com.elranex.ogre.data;

import com.elranex.ogre.finger.FingerSimulate;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SampleParticleUniverse extends Sample {

    @SerializedName("subtype")
    public int subtype;
    @SerializedName("pslist")
    public List<ParticleSystem> mParticleSystemList;
    @SerializedName("atlist")
    public List<AnimTexture> mAnimTextureList;


    public CompSeqFrame compseqframe;
    public SampleParticleUniverse(Image image) {
        super(image);


    }

    /**
     * The factory only creates the two empty lists and stores the subtype; the plain constructor
     * leaves both lists and compseqframe null.
     */
    public static SampleParticleUniverse createParticleSystem(Image image,int subtype){
        SampleParticleUniverse sample = new SampleParticleUniverse(image);
        sample.mParticleSystemList = new ArrayList<>();
        sample.mAnimTextureList = new ArrayList<>();
        sample.subtype = subtype;
        return sample;
    }
    @Override
    public int getJniType() {
        return staticJniType();
    }

    @Override
    public FingerSimulate[] getFingerSimulate() {
        return getFingerGroupCircle();
    }

    public static int staticJniType(){
        return 300;
    }
}
