package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.setting.SettingAccountUpdateUserInfoActivity.UserInfoEditType;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * Job 59: edit the profile from the account page. A new introduction goes to the server and,
 * accepted, is stored with the user; nicknames are checked before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in as a phone login stores its account. */
    @Before
    public void loggedIn() {
        SylatoInfoModel user = new SylatoInfoModel();
        user.setUid("7001");
        user.setUsername("Ana");
        user.setToken("token-7001");
        SnsUserHelper.logout(user, app, null, 6);
    }

    private SettingAccountUpdateUserInfoActivity open(UserInfoEditType type, String text) {
        SettingAccountUpdateUserInfoActivity activity = Robolectric.buildActivity(SettingAccountUpdateUserInfoActivity.class,
                SettingAccountUpdateUserInfoActivity.createIntent(app, type, "")).setup().get();
        ((EditText) activity.findViewById(R.id.user_account_name)).setText(text);
        activity.findViewById(R.id.dlosedid_btn).performClick();
        return activity;
    }

    @Test
    public void acceptedIntroductionIsStoredWithTheUser() throws Exception {
        SettingAccountUpdateUserInfoActivity activity = open(UserInfoEditType.isUpdateIntroduction, "Reads every morning");
        String saved = app.getString(R.string.setting_introduction_edit_success);
        for (int i = 0; i < 300 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals("Reads every morning", SnsUserHelper.getSnsUserModel(app).getNote());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nicknameWithASpaceIsRefusedLocally() {
        SettingAccountUpdateUserInfoActivity activity = open(UserInfoEditType.isUpdateNickName, "Ana Lee");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.setting_nickname_no_space), ShadowToast.getTextOfLatestToast());
        assertEquals("Ana", SnsUserHelper.getSnsUserModel(app).getName());
        assertFalse(activity.isFinishing());
    }

    /** Logged in for real: a new nickname is kept by the server, which answers it, and the app stores the answer. */
    @Test
    public void newNicknameIsKeptByTheServerAndStored() throws Exception {
        WritePostActivityTest.logIn(server, "13800000002");
        SettingAccountUpdateUserInfoActivity activity = Robolectric.buildActivity(SettingAccountUpdateUserInfoActivity.class,
                SettingAccountUpdateUserInfoActivity.createIntent(app, UserInfoEditType.isUpdateNickName, "Ben")).setup().get();
        ((EditText) activity.findViewById(R.id.user_account_name)).setText("BenReads");
        Touch.tap(activity.findViewById(R.id.dlosedid_btn));
        assertTrue(UiWait.until(activity::isFinishing));
        assertEquals("BenReads", SnsUserHelper.getSnsUserModel(app).getName());
        assertEquals("BenReads", SnsApi.getInstance().requestUserInfo().getUser().getName());
    }
}
