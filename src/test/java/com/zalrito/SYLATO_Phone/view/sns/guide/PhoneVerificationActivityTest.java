package com.zalrito.SYLATO_Phone.view.sns.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;
import testsupport.Touch;

/**
 * Job 56: bind a phone number to the logged-in account: the SMS code comes from the replacement
 * server, the binding is accepted, the number is stored with the user and handed back (result 1).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationActivityTest {

    private static final String PHONE = "13800000009";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void boundNumberIsStoredAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SylatoInfoModel user = new SylatoInfoModel();
        user.setUid("7002");
        user.setUsername("Ben");
        user.setToken("token-7002");
        SnsUserHelper.logout(user, app, null, 6);

        PhoneVerificationActivity activity = Robolectric.buildActivity(PhoneVerificationActivity.class,
                PhoneVerificationActivity.createIntent(app)).setup().get();
        ((EditText) activity.findViewById(R.id.account_bind_tel_et)).setText(PHONE);
        Touch.tap(activity.findViewById(R.id.account_bind_tel_ver_bt));
        String code = null;
        for (int i = 0; i < 300 && code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            code = new JSONObject(server.get("/admin/sms?mobile=" + PHONE).getData()).optString("code", null);
        }
        assertNotNull("the server sent a code", code);

        ((EditText) activity.findViewById(R.id.account_bind_ver_et)).setText(code);
        Touch.tap(activity.findViewById(R.id.sns_login_check_agreement));
        Touch.tap(activity.findViewById(R.id.account_bind_tel_submit));
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(PHONE, shadowOf(activity).getResultIntent().getStringExtra("phone"));
        assertEquals(PHONE, SnsUserHelper.getSnsUserModel(app).getMobile());
    }
}
