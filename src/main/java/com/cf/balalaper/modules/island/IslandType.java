/*
 * Enum of island types, each holding a fixed int code read through getType; only the
 * constant-to-code direction is implemented here.
 */
package com.cf.balalaper.modules.island;

public enum  IslandType {
    /**
     * Maps HIDE <-> 0, DEFAULT <-> 1, MUSIC <-> 2, MESSAGE <-> 3, CHARGE <-> 4.
     */
    HIDE(0),
    DEFAULT(1),
    MUSIC(2),
    MESSAGE(3),
    CHARGE(4);

    private final int type;
    IslandType(int type) {
        this.type = type;
    }

    public final int getType(){
        return this.type;
    }

}
