/*
 * Shows the feedback layout and sets the header title 意见反馈 through initPublicHead, with no further
 * behaviour.
 */
package com.welvenix.yft;

import android.os.Bundle;

public class SuggestFeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_feed_back);

        init();
    }

    private void init() {
        initPublicHead("意见反馈");
    }
}
