/*
 * Hosts SnsLoginFragment and serves as its LoginCallback, deciding what happens after a login.
 * requestSource is read from the launching intent and passed to the fragment; it selects the
 * login-type tag, whether a web login page opens, and how the screen finishes. On a login result
 * the user profile is refreshed on a background pool while events are posted and the screen closes
 * or stays open. Closing does not wait for the profile save.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Intent;
import android.os.Bundle;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import app.analytics.StatsManager;
import app.event.AccountStateEvent;
import app.event.BundleKey;
import app.executor.ThreadPoolManager;
import app.login.LoginCallback;
import app.login.LoginEvent;
import app.ui.ActivityHelper;
import app.util.AppUtils;
import app.util.CommonParams;
import app.util.UrlParamUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SnsLoginActivity extends BaseActivity implements LoginCallback {
	/**
	 * The default 2 applies only before onCreate, which replaces it with the intent extra or 1.
	 */
	public int requestSource = 2;
    private SnsLoginFragment fragment;
    private boolean isSpecialAnim;
    private String url;
    private boolean isMoreSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setSecureFlag(getWindow());
        setContentView(R.layout.fragment_layout);

        requestSource = getIntent().getIntExtra("requestSource", 1);
        int request_type = requestSource;
        "request_type".concat(request_type + "");

        // After recreation the fragment saved in onSaveInstanceState is reused, so only a first
        // start builds and commits a new one.
        if (savedInstanceState != null) {
            fragment = (SnsLoginFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mFragment");
        }
        if (fragment == null) {
            Bundle extras = new Bundle();
            extras.putInt("requestSource", requestSource);
            fragment = SnsLoginFragment.newInstance(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
        }

        ActivityHelper.attach(this);
    }

    @Override
    public void onBackPressed() {
	    super.onBackPressed();
        StatsManager.getInstance().logEvent(this, "MobileLoginClose", "MobileLoginClose");
	    finish();
        ActivityTransitions.pushRightOut(this);
    }

    @Override
    public void onLoginResult(int resultCode, int stateCode, int code, String response, String eventTypeUrl) {
        Runnable finishRunnable =  new Runnable() {
            @Override
            public void run() {
                // The user-info request runs on the thread pool. The shown user and the plain user
                // are both saved from the same response.
                SnsUserInfoResult webResult = SnsApi.getInstance().requestUserInfo();
                SnsUserHelper.saveSnsShowUser(webResult, SnsLoginActivity.this.getApplicationContext());
                SnsUserModel user = webResult.getUser();
                SnsUserHelper.saveSnsUser(SnsLoginActivity.this.getApplicationContext(), user);
            }
        };
	    ThreadPoolManager.getInstance().execute(finishRunnable);

		// Source 11 opens the web login before finishWithResult closes this screen with result 1
		// and the launching intent.
		if (requestSource == 11) {
			openWebLogin();
		}

		// Code 27 and the ad marker extra each broadcast an EventBus event before the screen
		// finishes.
		if (code == 27) {
			EventBus.getDefault().post(new LoginEvent());
		}
        if ("ADOpenTypeImp".equals(getIntent().getStringExtra("adopentype_binding_key"))) {
            EventBus.getDefault().post(new BundleKey(null, "ADOpenTypeImp"));
        }
		finishWithResult();
    }


	@Override
	public String getLoginType() {
		// Maps the source to a tag; 8 and 9 share "personal", and any source not listed yields
		// null.
		switch (requestSource){
			case 1:
				return "zd";
			case 2:
				return "setting";
			case 3:
				return "like";
			case 4:
				return "myfav";
			case 5:
				return "dofav";
			case 8:
                return "personal";
			case 9:
                return "personal";
		}
		return null;
	}


	@Override
    public void onLoginStateChanged(boolean loginState) {
        if (loginState) {
            this.finish();
            ActivityTransitions.pushRightOut(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the fragment can handle requests it started itself.
        if (fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            getSupportFragmentManager().putFragment(outState, "mFragment", fragment);
        }
    }

    public void finishWithResult() {
		// Source 28 posts an AccountStateEvent and then takes the default branch. Source 7
		// finishes without setting a result. Sources 10, 11, 12 and 20 return 1 with the launching
		// intent as data, while 6 and default return 1 with no data. The browsing flag is cleared
		// for every source, including 1.
		if(requestSource == 28){
			EventBus.getDefault().post(new AccountStateEvent());
		}
        switch (requestSource) {
            // source 1 stays open
            case 1: {
                break;
            }
            case 6: {
                this.setResult(1);
                this.finish();
                ActivityTransitions.pushRightOut(this);
                break;
            }
            case 7: {
                this.finish();
                ActivityTransitions.pushRightOut(this);
                 break;
            }
            case 10: {
                this.setResult(1, getIntent());
                this.finish();
                ActivityTransitions.pushRightOut(this);
                break;
            }
            case 11:
            case 12: {
                    this.setResult(1, getIntent());
                    this.finish();
                    ActivityTransitions.pushRightOut(this);
                    break;
            }
            case 20: {
                this.setResult(1, getIntent());
                this.finish();
                ActivityTransitions.pushRightOut(this);
                break;
            }
            default:{
                this.setResult(1);
                this.finish();
                ActivityTransitions.pushRightOut(this);
                break;
            }
        }

		LaunchPreferences.getInstance(this).setMerelyBrowsing(false);
    }

	private void openWebLogin() {
		// Reads the url and the two flags from the launching intent. The url is normalized and the
		// base parameters from CommonParams are appended before the in-app browser opens.
		Intent intent = getIntent();
		if (intent != null) {
            url = intent.getStringExtra("url");
			isSpecialAnim = intent.getBooleanExtra("isSpecialAnim", false);
			isMoreSetting = intent.getBooleanExtra("isMoreSetting",false);
		}
		HashMap<String, String> paramsMap = CommonParams.buildBaseParams(this, true);
		String normalizedUrl = UrlParamUtils.normalizeUrl(url, true);
		Intent webBrowserIntent = new Intent(this, WebBrowserBaseActivity.class);
		webBrowserIntent.putExtra("url", UrlParamUtils.concatUrlParams(normalizedUrl, paramsMap, false));
        webBrowserIntent.putExtra("isSpecialAnim", isSpecialAnim);
		webBrowserIntent.putExtra("isMoreSetting", isMoreSetting);
        startActivity(webBrowserIntent);
	}
}
