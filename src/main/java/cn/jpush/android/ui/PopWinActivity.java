package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.jpush.android.api.PushIntents;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.PushUtils;

import com.ixvitia.shengzhoumj.R;

/** Shows a rich message's page in a pop-up window. */
public class PopWinActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMessage message = (PushMessage) getIntent().getSerializableExtra(PushIntents.EXTRA_MESSAGE);
        if (message == null) {
            finish();
            return;
        }
        setContentView(R.layout.jpush_popwin_layout);
        WebView page = findViewById(R.id.wvPopwin);
        PushUtils.configureWebSettings(page.getSettings());
        PushUtils.removeJsInterfaces(page);
        page.loadUrl(message.payload);
    }
}
