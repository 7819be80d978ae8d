// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea): only the members the project calls. It
// draws no ad: every load ends, posted on the main looper like the SDK, in the listener's load-failed
// callback (no ads available).
package com.mbridge.msdk.out;

public class MBridgeIds {
  private final String placementId;
  private final String unitId;

  public MBridgeIds(String placementId, String unitId) {
    this.placementId = placementId;
    this.unitId = unitId;
  }

  public String getPlacementId() { return placementId; }

  public String getUnitId() { return unitId; }

  @Override
  public String toString() { return "MBridgeIds{placementId='" + placementId + "', unitId='" + unitId + "'}"; }
}
