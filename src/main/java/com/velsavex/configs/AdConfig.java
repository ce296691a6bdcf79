/*
 * Filled by JNIHelper.init from ad_name and ad_app_id; adName is used as the tag for log lines.
 */
package com.velsavex.configs;

public class AdConfig {
    public String adName;
    public String app_id;
}
