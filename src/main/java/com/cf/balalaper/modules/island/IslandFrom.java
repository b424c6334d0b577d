/*
 * Enum of two sources, each with an int code; setFrom changes the code for every user of that
 * constant.
 */
package com.cf.balalaper.modules.island;

public enum  IslandFrom {
    FROM_EDIT(1),
    FROM_FLOAT(2);
    private int from;

    IslandFrom(int from) {
        this.from = from;
    }

    public final int getFrom() {
        return this.from;
    }

    public final void setFrom(int from) {
        this.from = from;
    }
}
