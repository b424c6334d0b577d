/*
 * Serializable renderer entry with an id, a config, an enabled flag and padding; equality compares
 * only the id, so entries with different configs match.
 */
package com.cf.balalaper.modules.music.data;

import java.io.Serializable;

public final class RendererData implements Serializable
{
    public DataConfig dataConfig;
    public boolean enabled;
    public int id;
    public int padding;

    public RendererData(final int id) {
        this.id = id;
    }

    @Override
    public final boolean equals(final Object o) {
        return ((RendererData)o).id == this.id;
    }
}
