/*
 * One named particle system with a material, factor, simulation flags, group and finger flag. Both
 * constructors set name, material and finger, and the second also sets magicJoinSimulate. Every
 * other field keeps its declared default.
 */
package com.elranex.ogre.data;

public class ParticleSystem {
	public String name;
	public String material;
	public float factor = 0.0f;
	public boolean magicJoinSimulate = false;
	public boolean fingerRejectSimulate = false;
	public int group = 0;
	public boolean finger;
	
	/**
	 * Non-static inner class, so each ParticleSize instance needs an enclosing ParticleSystem.
	 */
	public final class ParticleSize {
		public float aspect_ratio = 0.0f;
		public String emitter;
		public float width_factor = 0.0f;
	}
	public ParticleSize particle_size;
	
	public ParticleSystem(String name, String material, boolean finger) {
		super();
		this.name = name;
		this.material = material;
		this.finger = finger;
	}
	
	public ParticleSystem(String name, String material, boolean finger, boolean magicJoinSimulate) {
		super();
		this.name = name;
		this.material = material;
		this.finger = finger;
		this.magicJoinSimulate = magicJoinSimulate;
	}
	
}
