/*
 * Sets up the home screen only on a fresh creation and routes launch extras. onCreate adds the
 * main fragment and handles the launching intent only when there is no saved state. onNewIntent
 * handles intents that arrive later, but those never open the cover.
 */
package com.zalrito.future;

import android.content.Intent;
import android.os.Bundle;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalMessageCenterActivity;
import com.zalrito.future.ui.main.MainFragment;

/**
 * Home screen that LogoActivity opens: it hosts MainFragment (channel tabs and the personal tab).
 * Extras: "isShowCover" with "where_are_cover_from_flag" 1 opens the cover (ad splash) once on a
 * first creation; "isThemeMessage" opens the message center.
 */
public class FutureMainActivity extends BaseActivity {

    private static final String MAIN_FRAGMENT_TAG = "future_main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_activity_future_main);
        // After recreation the fragment manager restores the fragment under its tag, so replacing
        // again would build a second copy. The launch extras are also not acted on a second time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vs_future_main_host, new MainFragment(), MAIN_FRAGMENT_TAG)
                    .commit();
            handleIntent(getIntent(), true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it and not the launching one.
        setIntent(intent);
        handleIntent(intent, false);
    }

    private void handleIntent(Intent intent, boolean firstCreate) {
        if (intent == null) {
            return;
        }
        // The flag defaults to 1, so isShowCover alone, without the flag, still opens the cover.
        if (firstCreate && intent.getBooleanExtra("isShowCover", false)
                && intent.getIntExtra("where_are_cover_from_flag", 1) == 1) {
            startActivity(CoverActivity.newIntent(1, this));
            // Zero for both animations makes the cover appear with no transition.
            overridePendingTransition(0, 0);
        }
        // Checked on both first creation and new intents, so each intent carrying this extra opens
        // another message center.
        if (intent.getBooleanExtra("isThemeMessage", false)) {
            startActivity(PersonalMessageCenterActivity.createIntent(this,
                    getString(R.string.personal_center_message_center)));
        }
    }
}
