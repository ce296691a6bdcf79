/* Stand-in for Xiaomi's game-center sign-in SDK (not the real SDK): only what this project calls. */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Empty in this stub, unlike the SDK class, which holds the signed-in account's details.
 */
public class MiAccountInfo {
}
