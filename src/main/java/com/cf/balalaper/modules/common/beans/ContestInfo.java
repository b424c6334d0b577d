package com.cf.balalaper.modules.common.beans;

import java.io.Serializable;

/** The contest a wallpaper entered, as the server sends it. */
public class ContestInfo implements Serializable {
    public int id;
    public String coverUrl;

    /** Only a wallpaper entered in a contest (id set) can be voted for. */
    public boolean isVoteEnable() {
        return id > 0;
    }
}
