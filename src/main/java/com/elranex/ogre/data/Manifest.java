/*
 * Top-level effect description: version and type ids, particle-system list, a random flag and
 * optional sections typed Sample3D, SampleCfgFinger and SampleParticleUniverse.
 */
package com.elranex.ogre.data;

import java.util.ArrayList;
import java.util.List;

public class Manifest {
	/**
	 * Constant fixed at 1, separate from the version field, which starts at 0.
	 */
	public static final int MANIFEST_VERSION = 1;
    
    public int version = 0;
    public int xtype = 0;
    public List<ParticleSystem> pslist = new ArrayList<ParticleSystem>();
    public boolean norandom = false;
    public Sample3D data3d;
    public SampleCfgFinger particle;
    public SampleParticleUniverse pu;
}
