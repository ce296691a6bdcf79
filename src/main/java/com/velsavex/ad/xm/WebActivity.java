/*
 * Shows the privacy-policy or user-agreement page in a WebView. In onCreate the stored base URL is
 * AES-decrypted, and the page file is chosen from the "jumpType" extra and the app's package-name
 * prefix.
 */
package com.velsavex.ad.xm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavex.common.EncryptUtil;

public class WebActivity extends Activity {
    String baseUrl = "63isjQZICjgkoumhZxUEKZX/69yr3VfoDn1lPhB4mqrA5Gf0o6Qy/u577XPPZc1D";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        WebView webView  = findViewById(R.id.wv_webview);
        try {
            // Any exception from decryption is swallowed, and baseUrl keeps its stored value.
            baseUrl = EncryptUtil.aesDecrypt(baseUrl, "AES_KEY_16_BYTES");
        } catch (Exception e) { }
        Intent intent =getIntent();
        String action = intent.getStringExtra("jumpType");
        String url;
        // "userText" selects the agreement pages, and a missing or different extra selects the
        // second set. For example, a package starting with com.qhwl and jumpType "userText" gives
        // baseUrl + "agreement_qh.html", while an unmatched prefix gives "agreement_yz.html".
        if(action!=null && action.equals("userText")){
            url = getPackageName().startsWith("com.ywhy")?baseUrl + "agreement_yw.html":getPackageName().startsWith("com.qhwl")?baseUrl + "agreement_qh.html":getPackageName().startsWith("com.jfwx")?baseUrl + "agreement_jf.html":baseUrl + "agreement_yz.html";
        }
        else{
            url = getPackageName().startsWith("com.ywhy")?baseUrl + "ywxy.html":getPackageName().startsWith("com.qhwl")?baseUrl + "qhwx.html":getPackageName().startsWith("com.jfwx")?baseUrl + "jfwx.html":baseUrl +"index.html";
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有跳转都在当前 WebView 内加载
                view.loadUrl(url);
                // Returning true after loading the URL in the same view keeps every link inside
                // this WebView instead of handing it to another app.
                return true;
            }
        });
    }

}
