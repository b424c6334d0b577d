/*
 * Wraps a list of Particle for Gson, which maps the JSON key particle_list onto particles. The
 * getter returns the list as stored.
 */
package com.cf.balalaper.modules.wp3d.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Wp3DParticleBean {
    @SerializedName("particle_list")
    private final List<Particle> particles;

    public Wp3DParticleBean(List<Particle> list) {
        this.particles = list;
    }

    public final List<Particle> getParticles() {
        return this.particles;
    }
}
