/*
 * Shows a web page under a title bar, both built in code. launch puts the url and the title in the
 * intent, and onCreate stacks a TitleBar with a back button above a WebView that loads the url.
 */
package callara.client.android.petstar.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.title.TitleBar;

/**
 * 打开一个网页：标题栏加 WebView。
 */
public class PublicWebViewActivity extends PetstarActivity {
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    public static void launch(Activity activity, String url, String title) {
        if (activity != null) {
            Intent intent = new Intent(activity, PublicWebViewActivity.class);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_TITLE, title);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The left view shows the back text, and its debounced click finishes the activity.
        TitleBar titleBar = new TitleBar(this, null);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(getIntent().getStringExtra(KEY_TITLE));
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(titleBar);
        // Height 0 with weight 1 gives the WebView all of the height left below the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
