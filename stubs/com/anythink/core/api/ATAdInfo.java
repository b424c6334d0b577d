// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.core.api;

/** What the stand-in says about a shown ad: no network firm, no price. */
public class ATAdInfo {
    private final String placementId;
    private final int dismissType;

    public ATAdInfo(String placementId, int dismissType) {
        this.placementId = placementId;
        this.dismissType = dismissType;
    }

    public double getEcpm() {
        return 0;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getScenarioId() {
        return "";
    }

    public int getDismissType() {
        return dismissType;
    }
}
