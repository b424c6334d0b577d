/*
 * A Base3DData built with the fixed value 3 and no state of its own.
 */
package com.cf.balalaper.modules.wp3d.bean;

public final class Wp3DFooterData extends Base3DData {
    public Wp3DFooterData() {
        super(3);
    }
}
