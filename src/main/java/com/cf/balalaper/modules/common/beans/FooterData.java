package com.cf.balalaper.modules.common.beans;

/** The list's end row (type 3). */
public class FooterData extends CommonPaperData {
    public FooterData() {
        super(3);
    }
}
