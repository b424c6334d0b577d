// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api) class of the same name: called members only, placeholder ad, no network.
package com.kwad.sdk.api;

public class KsImage {
    public String getImageUrl() {
        return "";
    }
}
