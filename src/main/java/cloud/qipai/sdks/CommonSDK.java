package cloud.qipai.sdks;

import android.webkit.WebView;

public class CommonSDK {
    private static WebView webView;

    public static void init(WebView view) {
        // Keeps the view for callJS, so init must run before any callJS call.
        webView = view;
    }

    // Runs the script in the game's WebView on the UI thread.
    public static void callJS(String js) {
        webView.post(() -> webView.evaluateJavascript(js, null));
    }
}
