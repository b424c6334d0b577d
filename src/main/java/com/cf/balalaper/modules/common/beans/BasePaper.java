package com.cf.balalaper.modules.common.beans;

/** Fields the list API sends for every wallpaper, live or static. */
public class BasePaper extends CommonPaperData {
    public String mobile_resolution;
    public int price;
    public int ptype;
    public String author = "";
    public String author_img = "";
    public Integer author_uid;
    public int mobile_likes;
    public ContestInfo contest_info;
    public String cpack = "";
    public boolean isContainPhoneAndPC;
    public int cid;
    public String cname = "";
    public String s_data = "";
    public int wtype;
    /** the list's total count on the server, sent with each item */
    public int total;

    public BasePaper() {
        super(0);
    }
}
