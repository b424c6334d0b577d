// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
