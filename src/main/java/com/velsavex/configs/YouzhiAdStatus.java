/*
 * Single status constant, which JNIHelper.eventAdWithObj only logs.
 */
package com.velsavex.configs;

public enum YouzhiAdStatus {
    REQUEST
}
