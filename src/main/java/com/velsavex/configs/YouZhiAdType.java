/*
 * Single ad type constant, which JNIHelper.eventAdWithObj only logs.
 */
package com.velsavex.configs;

public enum YouZhiAdType {
    INTERSTITIAL
}
