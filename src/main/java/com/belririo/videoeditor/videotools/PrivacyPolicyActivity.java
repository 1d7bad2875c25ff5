/*
 * An activity that loads one fixed URL into a WebView with JavaScript on, sets its own toolbar
 * title, and wraps its stay in the app's shared enter and exit transitions from AppManagerClass.
 * The toolbar up arrow is sent through onBackPressed, so both ways out end in PreviousScreen.
 */
package com.belririo.videoeditor.videotools;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the privacy policy page (AppManagerHelper.privacy_policy_url) in a WebView under the app's
 * toolbar. Back and the toolbar up arrow close it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView privacy_web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared enter transition is requested right after super.onCreate, before the layout
        // is inflated.
        AppManagerClass.overridePendingTransitionEnter(this);
        SetContentView();
    }

    private void SetContentView() {
        setContentView(R.layout.activity_privacy_policy);
        // The toolbar views are looked up here, so this has to run after setContentView has
        // inflated the layout.
        SetUpToolBar();

        privacy_web_view = (WebView) findViewById(R.id.privacy_web_view);
        // Links stay inside this WebView instead of opening a browser.
        privacy_web_view.setWebViewClient(new WebViewClient());
        privacy_web_view.getSettings().setJavaScriptEnabled(true);
        privacy_web_view.loadUrl(AppManagerHelper.privacy_policy_url);
    }

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_tool_bar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_privacy_policy));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The title is shown by toolbar_title, so the action bar's own title is hidden to keep it
        // from showing twice.
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow reuses the back path, so the finish and the exit transition are handled
            // in one place.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PreviousScreen();
    }

    private void PreviousScreen() {
        finish();
        AppManagerClass.overridePendingTransitionExit(PrivacyPolicyActivity.this);
    }
}
