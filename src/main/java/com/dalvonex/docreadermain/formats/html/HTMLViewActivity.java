package com.dalvonex.docreadermain.formats.html;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.Consts;
import com.wellenor.commons.CommonUtils;

import java.io.File;

/**
 * Shows the HTML file in Consts.KEY_VIEW_FILE_PATH in a WebView; Share sends
 * Consts.KEY_ORIGINAL_FILE_PATH.
 */
public class HTMLViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getStringExtra(Consts.KEY_VIEW_FILE_PATH));
        setTitle(file.getName());
        WebView webView = new WebView(this);
        // file: URLs are refused by default from API 30 on
        webView.getSettings().setAllowFileAccess(true);
        setContentView(webView);
        webView.loadUrl(Uri.fromFile(file).toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            CommonUtils.shareFile(this, getIntent().getStringExtra(Consts.KEY_ORIGINAL_FILE_PATH));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
