/*
 * Shows the app's version name, read through Utils.getVersionName, below the shared header of the
 * about screen, with a "v" in front of it.
 */
package com.welvenix.yft;

import android.os.Bundle;
import android.widget.TextView;

import com.welvenix.util.Utils;

public class MySettingsAboutActivity extends BaseActivity {

    /**
     * Empty until initControls fills it.
     */
    String version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settings_about);
        init();
    }

    private void init() {
        initPublicHead("关于");
        initControls();
    }

    private void initControls() {
        version = Utils.getVersionName(getApplicationContext());

        tv = (TextView) findViewById(R.id.mySettingsAbout_version);
        tv.setText("版本号:v" + version);
    }


}
