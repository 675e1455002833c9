package com.ixvitia.shengzhoumj;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import cloud.qipai.sdks.CommonSDK;
import cloud.qipai.sdks.WeiXin;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        CommonSDK.init(webView);
        webView.loadUrl("file:///android_asset/index.html");

        String appId;
        try {
            appId = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("WX_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        WeiXin.api = WXAPIFactory.createWXAPI(this, appId, true);
        WeiXin.api.registerApp(appId);

        // Push module start.

    }
}
