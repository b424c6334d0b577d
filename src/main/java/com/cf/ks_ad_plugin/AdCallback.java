package com.cf.ks_ad_plugin;

/** Details of a shown ad that go to Dart with its events: price, scenario, segment, placement, network. */
public class AdCallback {
    private double ecpm;
    private String scenarioId = "";
    private int segmentId;
    private String placementId = "";
    private String networkName = "";

    public double getEcpm() { return ecpm; }
    public void setEcpm(double ecpm) { this.ecpm = ecpm; }
    public String getScenarioId() { return scenarioId; }
    public void setScenarioId(String scenarioId) { this.scenarioId = scenarioId; }
    public int getSegmentId() { return segmentId; }
    public void setSegmentId(int segmentId) { this.segmentId = segmentId; }
    public String getPlacementId() { return placementId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public String getNetworkName() { return networkName; }
    public void setNetworkName(String networkName) { this.networkName = networkName; }
}
