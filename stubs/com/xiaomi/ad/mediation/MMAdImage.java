/* Stand-in for Xiaomi's ad mediation SDK (not the real SDK): only what this project calls. */
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
