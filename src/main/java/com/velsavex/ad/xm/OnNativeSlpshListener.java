package com.velsavex.ad.xm;

/**
 * 原生广告监听
 */

interface OnNativeSlpshListener {
    void onSuccess();// 成功

    void onFail();// 失败

}
