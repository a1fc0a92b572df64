package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.subscaleview.CropImageActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.snspro.HomepageActivity;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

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
 * Edit the profile. From the personal centre (whose header shows the user's name) the user
 * opens the own home page, its edit button opens the account page, and the introduction or
 * nickname row opens the editor. A new introduction goes to the server and, accepted, is stored
 * with the user; nicknames are checked before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in as Ana, on the server and in the app, as a phone login does. */
    @Before
    public void loggedIn() throws Exception {
        WritePostActivityTest.logIn(server, "13800000001");
    }

    /** The next screen the activity started, built as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The account page as the own home page opens it, with the stored user. */
    private PersonalAccountManager accountPage() {
        Intent intent = new Intent(app, PersonalAccountManager.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("sns_user_model", SnsUserHelper.getSnsUserModel(app));
        return Robolectric.buildActivity(PersonalAccountManager.class, intent.putExtras(bundle)).setup().get();
    }

    /** Taps a row of the account page, types into the editor it opens and taps Save. */
    private SettingAccountUpdateUserInfoActivity edit(PersonalAccountManager page, int row, String text) {
        Touch.tap(page.findViewById(row));
        SettingAccountUpdateUserInfoActivity editor = next(page, SettingAccountUpdateUserInfoActivity.class);
        ((EditText) editor.findViewById(R.id.user_account_name)).setText(text);
        Touch.tap(editor.findViewById(R.id.dlosedid_btn));
        return editor;
    }

    @Test
    public void acceptedIntroductionIsStoredWithTheUser() throws Exception {
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        View name = center.findViewById(R.id.personal_login_success_account_name);
        assertTrue(UiWait.until(() -> UiWait.text(name, "Ana") != null));
        Rect shown = new Rect();
        assertTrue("name on the screen", name.getGlobalVisibleRect(shown) && shown.right <= center.getWindow().getDecorView().getWidth());
        Touch.tap(center.findViewById(R.id.personal_login_success_icon_ll));
        HomepageActivity home = next(center, HomepageActivity.class);
        View editButton = home.findViewById(R.id.account_edit_tv);
        // The page has loaded from the server before the edit, as a reader sees it (Ana's item is listed): the answer also
        // stores the user, and one arriving after the edit stored the introduction the server had before.
        assertTrue(UiWait.until(() -> editButton.isShown()
                && UiWait.row(home.findViewById(R.id.post_list_refreshlv), "Library open late")));
        Touch.tap(editButton);

        SettingAccountUpdateUserInfoActivity editor = edit(next(home, PersonalAccountManager.class),
                R.id.user_account_introduction_ll, "Reads every morning");
        String saved = app.getString(R.string.setting_introduction_edit_success);
        assertTrue(UiWait.until(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Reads every morning", SnsUserHelper.getSnsUserModel(app).getNote());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void nicknameWithASpaceIsRefusedLocally() {
        SettingAccountUpdateUserInfoActivity editor = edit(accountPage(), R.id.user_account_nickname, "Ana Lee");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.setting_nickname_no_space), ShadowToast.getTextOfLatestToast());
        assertEquals("Ana", SnsUserHelper.getSnsUserModel(app).getName());
        assertFalse(editor.isFinishing());
    }

    /** An avatar picked from the gallery opens the crop screen; Sure crops it and the server keeps it as the user's icon. */
    @Test
    public void pickedAvatarIsCroppedAndUploaded() throws Exception {
        PersonalAccountManager page = accountPage();
        Touch.tap(page.findViewById(R.id.user_account_icon_iv));
        SelectHeadIconImageActivity picker = WritePostActivityTest.openGallery(page, SelectHeadIconImageActivity.class, "/photo1.png");
        Touch.tap(((GridView) picker.findViewById(R.id.vs_image_grid)).getChildAt(0));
        CropImageActivity crop = next(picker, CropImageActivity.class);
        View sure = crop.findViewById(R.id.crop_image_sure_tv);
        // Robolectric draws no frames; the crop view reads its picture once drawn, so the screen is drawn as a display does.
        View screen = crop.getWindow().getDecorView();
        Runnable frame = () -> screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue("the picture loads and Sure shows", UiWait.until(() -> {
            frame.run();
            return sure.isShown();
        }));
        // Dragged from the middle to the screen's right edge, the picture stops where its left edge meets the crop square's.
        Touch.drag(crop.findViewById(R.id.crop_imageview), screen.getWidth() / 2f - 1, 0);
        frame.run();
        Touch.tap(sure);
        assertTrue("the crop screen closes once the avatar is uploaded", UiWait.until(crop::isFinishing));
        String icon = SnsApi.getInstance().requestUserInfo().getUser().getIcon();
        assertTrue("the server keeps the upload as the icon: " + icon, icon.startsWith(server.base + "/files/"));
        // The picture (160x100) is smaller than the crop square: it is enlarged to fill it and, dragged far, still
        // covers it: the avatar is square.
        BufferedImage avatar = ImageIO.read(new URL(icon));
        assertEquals("avatar's width and height", avatar.getHeight(), avatar.getWidth());
    }

    /** A new nickname is kept by the server, which answers it, and the app stores the answer. */
    @Test
    public void newNicknameIsKeptByTheServerAndStored() throws Exception {
        SettingAccountUpdateUserInfoActivity editor = edit(accountPage(), R.id.user_account_nickname, "AnaReads");
        assertTrue(UiWait.until(editor::isFinishing));
        assertEquals("AnaReads", SnsUserHelper.getSnsUserModel(app).getName());
        assertEquals("AnaReads", SnsApi.getInstance().requestUserInfo().getUser().getName());
    }
}
