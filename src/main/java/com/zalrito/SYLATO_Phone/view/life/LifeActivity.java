package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

/**
 * A weekend (life) block opened on its own: the block's LifeFragment under a toolbar with the
 * block's title. The extras are those of newIntent.
 */
public class LifeActivity extends BaseToolbarActivity {

    private static final String EXTRA_TITLE = "life_title";
    private static final String EXTRA_PK = "life_pk";
    private static final String EXTRA_API_URL = "life_api_url";
    private static final String EXTRA_SHOW_CATEGORY = "life_show_category";
    private static final String EXTRA_LBS_CITY = "life_lbs_city";
    private static final String EXTRA_NEED_USER_INFO = "life_need_user_info";

    /**
     * @param title        toolbar title
     * @param pk           the block's pk
     * @param apiUrl       the block's list URL
     * @param showCategory passed to LifeFragment as needExtraUrlParams
     * @param lbsCity      passed to LifeFragment as needLbsCity
     * @param needUserInfo whether the block's requests carry the user's parameters
     */
    public static Intent newIntent(Context context, String title, String pk, String apiUrl,
                                   boolean showCategory, boolean lbsCity, boolean needUserInfo) {
        Intent intent = new Intent(context, LifeActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PK, pk);
        intent.putExtra(EXTRA_API_URL, apiUrl);
        intent.putExtra(EXTRA_SHOW_CATEGORY, showCategory);
        intent.putExtra(EXTRA_LBS_CITY, lbsCity);
        intent.putExtra(EXTRA_NEED_USER_INFO, needUserInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
        }
        // After a re-creation the fragment manager has put the fragment back already.
        if (savedInstanceState == null) {
            LifeFragment fragment = LifeFragment.newInstance(intent.getStringExtra(EXTRA_PK),
                    intent.getStringExtra(EXTRA_API_URL),
                    intent.getBooleanExtra(EXTRA_SHOW_CATEGORY, true),
                    LifeFragment.FragmentType.isNormalFragment.code,
                    intent.getBooleanExtra(EXTRA_LBS_CITY, true),
                    intent.getBooleanExtra(EXTRA_NEED_USER_INFO, false) ? "YES" : "NO");
            // Shown at once (no pager tells it it is visible), so it loads on creating its view.
            fragment.getArguments().putBoolean("need_init_data_key", true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commitAllowingStateLoss();
        }
    }
}
