/*
 * Named, initially empty list of particle systems; the constructor sets only the name.
 */
package com.elranex.ogre.data;

import java.util.ArrayList;
import java.util.List;

public class ParticleSystemList {
	public String name;
	public List<ParticleSystem> pslist = new ArrayList<ParticleSystem>();
	
	public ParticleSystemList(String name) {
		super();
		this.name = name;
	}

}
