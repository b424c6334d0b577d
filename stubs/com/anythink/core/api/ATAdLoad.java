// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.core.api;

import com.adstandin.AdStandIn;

/** Shared load state of the stand-in's ad objects: ready after one main-thread turn unless the placement id is empty. */
public abstract class ATAdLoad {
    protected final String placementId;
    protected boolean ready;

    protected ATAdLoad(String placementId) {
        this.placementId = placementId;
    }

    protected void startLoad(Runnable onLoaded, Runnable onFailed) {
        AdStandIn.post(() -> {
            if (AdStandIn.noSlot(placementId)) {
                onFailed.run();
            } else {
                ready = true;
                onLoaded.run();
            }
        });
    }

    public void setLocalExtra(java.util.Map<String, Object> extra) {
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready);
    }
}
