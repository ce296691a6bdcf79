/*
 * Carries an ad id into JNIHelper.eventAdWithObj, which logs it.
 */
package com.velsavex.configs;

public class AdEventParameter {
    public String adId;

    public AdEventParameter(String adId) {
        this.adId = adId;
    }
}
