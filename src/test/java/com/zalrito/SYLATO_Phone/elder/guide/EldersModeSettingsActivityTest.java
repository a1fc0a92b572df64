package com.zalrito.SYLATO_Phone.elder.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import cn.zalrito.future.R;

import app.elder.ElderModeManager;
import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.elder.news.EldersNewsEditActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.boxview.TabFragment;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.FreshAppState;
import testsupport.Rows;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The elder-mode screen that "more settings" opens: its button names the action a tap
 * takes in readable words, and a tap flips the mode, stores it and returns RESULT_OK. In elder mode
 * the home shows the elder news list, whose rows open their article, and the elder "me" page, whose
 * rows hold their icon beside their title and whose phone entry opens the elder login.
 */
@RunWith(RobolectricTestRunner.class)
public class EldersModeSettingsActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The mode lives in an app-wide singleton: the test starts, and leaves the next test, in the normal mode. */
    @Before
    @After
    public void normalMode() {
        FreshAppState.reset();
    }

    @Test
    public void toggleFlipsAndStoresElderModeAndReturnsOk() throws Exception {
        ActivityController<SettingMoreActivity> screen = Robolectric.buildActivity(SettingMoreActivity.class).setup();
        SettingMoreActivity settings = screen.get();
        Touch.tap(Rows.shown(settings.findViewById(R.id.general_setting_content),
                settings.getString(R.string.setting_elders_mode_title)));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(EldersModeSettingsActivity.class.getName(), open.getComponent().getClassName());
        screen.destroy();
        EldersModeSettingsActivity activity = Robolectric.buildActivity(EldersModeSettingsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Button toggle = activity.findViewById(R.id.elders_guide_toggle_btn);
        assertEquals(activity.getString(R.string.elders_mode_enable_text), toggle.getText().toString());
        // Its words stand out from its fill.
        assertTrue(ColorUtils.calculateContrast(toggle.getCurrentTextColor(),
                ((GradientDrawable) toggle.getBackground()).getColor().getDefaultColor()) >= 4.5);

        Touch.tap(toggle);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ElderModeManager.getInstance().isElderMode());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(SettingsStore2.getInstance(app).isEldersModeEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The elder news list: its refresh tip is drawn only while it has words to tell.
        BoxViewActivity home = Robolectric.buildActivity(BoxViewActivity.class).setup().get();
        assertTrue(UiWait.until(() -> UiWait.text(home.getWindow().getDecorView(), "City opens new river park") != null));
        TextView tip = home.getSupportFragmentManager().findFragmentByTag("TAG_ELDERS_NEWS").getView().findViewById(R.id.alverix_top_tip);
        assertTrue(tip.getText().length() > 0 || tip.getAlpha() == 0f);
        // Its rows show the author on one line under the title (the author view was 0 px wide and
        // many lines tall, a blank gap in every row), and a tap on a row opens the article.
        RecyclerView list = tip.getRootView().findViewById(R.id.content_list);
        View row = list.findContainingItemView(UiWait.text(list, "City opens new river park"));
        TextView author = row.findViewById(R.id.news_item_author_name_tv);
        assertTrue(author.getWidth() > 0 && author.getHeight() < 2 * author.getLineHeight());
        Touch.tap(row);
        assertEquals(FeatureContentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The elder "me" page's phone entry shows its icon and opens the elder login, whose field,
        // button and agreement box show their words at a finger's size.
        TabFragment tabs = (TabFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
        Touch.tap((View) UiWait.text(tabs.getView(), BoxViewType.getTitle(home, BoxViewType.itemPersonal)).getParent().getParent());
        assertTrue(UiWait.until(() -> home.findViewById(R.id.personal_login_tel_ic) != null));
        ImageView phoneEntry = home.findViewById(R.id.personal_login_tel_ic);
        assertTrue(phoneEntry.isShown() && phoneEntry.getDrawable() != null);
        // Its first list row holds its icon beside its title (they were stacked in the 56dp row).
        View icon = home.findViewById(R.id.personal_settings_item_icon_iv), title = home.findViewById(R.id.personal_settings_item_title_tv);
        assertTrue(icon.isShown() && icon.getTop() < title.getBottom() && title.getTop() < icon.getBottom());
        Touch.tap(phoneEntry);
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SnsLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        SnsLoginActivity login = Robolectric.buildActivity(SnsLoginActivity.class, loginIntent).setup().get();
        float finger = 48 * login.getResources().getDisplayMetrics().density;
        assertEquals(login.getString(R.string.sns_login_tel_hint), ((EditText) login.findViewById(R.id.sns_login_tel_et)).getHint().toString());
        Button submit = login.findViewById(R.id.sns_login_tel_submit);
        assertEquals(login.getString(R.string.sns_login_tel_submit), submit.getText().toString());
        assertTrue(submit.getHeight() >= finger && login.findViewById(R.id.sns_login_check_agreement).getHeight() >= finger);
        // Logged in, the "me" page's history row opens the elder history screen (it crashed: its back button lay outside
        // the header the toolbar is bound to), its edit word at a finger's size, its delete bar hidden until edit mode.
        WritePostActivityTest.logIn(server, "13800000067");
        Touch.tap(UiWait.text(home.getWindow().getDecorView(), home.getString(R.string.personal_center_item_history)));
        EldersNewsEditActivity history = Robolectric.buildActivity(EldersNewsEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView edit = history.findViewById(R.id.toolbar_edit_btn);
        assertEquals(history.getString(R.string.edit), edit.getText().toString());
        assertTrue(edit.isShown() && edit.getHeight() >= finger && !history.findViewById(R.id.faorite_bottom_layout).isShown());
    }
}
