/*
 * Five resolution tiers in the ascending order that ResolutionMapper assigns by width.
 */
package com.cf.balalaper.modules.setting;

public enum ResolutionType {
    H_480P,
    H_720P,
    H_1080P,
    H_2K,
    H_4K;
}
