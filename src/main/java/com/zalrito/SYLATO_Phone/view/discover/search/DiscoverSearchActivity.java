/*
 * Hosts a discovery search screen. Pressing ENTER turns the typed keyword into a search URL, and
 * the results appear in a DiscoverChannelFragment inside the fragment container. The focusOnResume
 * flag decides whether onResume brings up the keyboard. It starts true, so the first resume posts
 * a delayed keyboard request. startSearch clears it, so coming back after a search leaves the
 * keyboard down, and resetSearch sets it again. The cancel button shows only while the field has
 * text; it clears the text and removes the results fragment. The colors of the search bar and the
 * result container follow the night-mode setting through switchAppSkin.
 */
package com.zalrito.SYLATO_Phone.view.discover.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchEditText;
import com.zalrito.SYLATO_Phone.view.discover.channel.DiscoverChannelFragment;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

import keyboard.KeyboardHelper;

import app.util.CommonParams;
import app.util.UrlUtils;

import app.executor.AppSettings;

import stats.StatisticsHelper;

public class DiscoverSearchActivity extends BaseActivity {

    private SearchEditText searchEditText;
    private View cancelView;
    private FrameLayout fragmentLayout;
    private DiscoverChannelFragment discoverFragment;

    /**
     * Pending delayed Runnable posted on searchEditText by scheduleFocus. It is kept so it can be
     * removed before a new one is posted and again in onDestroy.
     */
    private Runnable hideKeyboardTask = null;
    /**
     * True while the next onResume should raise the keyboard. startSearch sets it false and
     * resetSearch sets it back to true.
     */
    private boolean focusOnResume = true;
    private ConstraintLayout searchBar;
    private View focusView;

    private void initViews(){
        View backView = findViewById(R.id.back_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fragmentLayout = findViewById(R.id.fragment_layout);

        focusView = findViewById(R.id.focus_v);
        // Without focusable-in-touch-mode, requestFocus on this plain view would fail while the
        // device is in touch mode, and startSearch could not pull focus off the edit text.
        focusView.setFocusableInTouchMode(true);

        cancelView = findViewById(R.id.discover_search_cancel_iv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSearch();
            }
        });
        // Starts hidden because the field starts empty; after this the text watcher alone toggles
        // it.
        cancelView.setVisibility(View.INVISIBLE);

        searchEditText = findViewById(R.id.discover_search_etv);
        // Optional hint passed by launch. A missing or empty extra keeps the hint from the layout.
        String hint = getIntent().getStringExtra("search_box_text");
        if(!TextUtils.isEmpty(hint)){
            searchEditText.setHint(hint);
        }
        searchBar = findViewById(R.id.discover_search_bar);
        addSearchTextWatcher();

        // Runs last because it styles searchBar and fragmentLayout, which are only found above;
        // applyBackground skips a view that is still null.
        switchAppSkin();
    }

    /**
     * Puts the hint under the same "search_box_text" key that initViews reads, starts the
     * activity, then applies a push-left transition on the caller's context.
     */
    public static void launch(Context context,String searchInputHint){
        Intent intent = new Intent();
        intent.setClass(context,DiscoverSearchActivity.class);
        intent.putExtra("search_box_text",searchInputHint);
        context.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(context);
    }

    private void resetSearch(){
        searchEditText.setText("");
        if(discoverFragment !=null){
            // The results fragment is removed, but the field still points at it, so a second reset
            // calls remove on the same instance.
            getSupportFragmentManager().beginTransaction().remove(discoverFragment).commit();
        }
        searchEditText.requestFocus();
        if(!KeyboardHelper.isKeyboardVisible(this)){
            KeyboardHelper.showKeyboard(this);
        }
        // Lets the next onResume schedule the keyboard again after the user backs out to a fresh
        // search.
        focusOnResume = true;
    }


    /**
     * Returns early if the views are not set up yet. An empty field still runs a search, with an
     * empty keyword.
     */
    private void startSearch(){
        if(searchEditText ==null||focusView ==null){
            return;
        }
        KeyboardHelper.hideKeyboard(this,searchEditText);
        // Focus moves to focusView first, so the edit text no longer holds it when clearFocus
        // runs.
        focusView.requestFocus();
        searchEditText.clearFocus();
        focusOnResume = false;

        String searchInputText = searchEditText.getText().toString();
        String dataUrl = "";
        // Any exception while reading the server-provided URL, such as from missing common info,
        // leaves dataUrl empty so the default below is used.
        try {
            dataUrl = SnsApi.getInstance().getCommonApi().getInfo().getDiscovery_search_url();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(dataUrl)) {
            dataUrl = new AppCommonApiModel().getDiscovery_search_url();
        }
        HashMap<String, String> baseParams = CommonParams.getBaseParams(getApplicationContext());
        baseParams.put("keyword", searchInputText);
        // replace swaps out any earlier results, so only the latest search's fragment sits in the
        // container.
        discoverFragment = DiscoverChannelFragment.newInstance(UrlUtils.appendParams(getApplicationContext(), dataUrl, baseParams));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, discoverFragment).commit();
        // Reports a search-button click to the statistics helper for every search, including empty
        // ones.
        StatisticsHelper.sendBaiduEvent(this,"DiscoverySearchButtonClick");
    }


    private void addSearchTextWatcher(){
        if(searchEditText!=null&&cancelView!=null){
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // For example, typing "a" makes the cancel button visible, and deleting back
                    // to "" hides it again.
                    boolean isEmpty = TextUtils.isEmpty(charSequence);
                    cancelView.setVisibility(isEmpty?View.INVISIBLE:View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_search_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only raises the keyboard when focusOnResume allows it.
        scheduleFocus();
    }

    @Override
    protected void onDestroy() {
        if(searchEditText!=null){
            // Removes a keyboard request that is still pending, so it cannot run against a
            // destroyed activity.
            if(hideKeyboardTask!=null){
                searchEditText.removeCallbacks(hideKeyboardTask);
                hideKeyboardTask = null;
            }
        }
        super.onDestroy();
    }

    /**
     * 定时弹出键盘！
     */
    private void scheduleFocus() {
        if (searchEditText!=null&&focusOnResume) {
            // A Runnable left over from an earlier resume is cancelled, so resuming twice within
            // 300 ms posts only one keyboard request.
            if(hideKeyboardTask!=null){
                searchEditText.removeCallbacks(hideKeyboardTask);
            }
            hideKeyboardTask = new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            };
            searchEditText.postDelayed(hideKeyboardTask, 300L);//使用定时弹出键盘
            // The flag stays true, so every later resume also schedules the keyboard until
            // startSearch clears it.
            focusOnResume = true;
        }
    }

    /**
     * Gives the field focus before asking for the keyboard, so typed input lands in the search
     * box.
     */
    public void showKeyboard() {
        if(searchEditText!=null){
            searchEditText.requestFocus();
            KeyboardHelper.showKeyboard(this);
        }
    }

    /**
     * 接住回车按钮主动触发搜索
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The search runs on the key-down (and repeat) events of ENTER, not on release. The event
        // still goes to super.
        if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER&&event.getAction()!=KeyEvent.ACTION_UP){
            startSearch();
        }
        // The ENTER event is still passed on to super after the search is started.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        boolean isNightMode = AppSettings.isNightModel(this);
        if (isNightMode) {
            // In night mode the bar takes AppThemeManager.currentThemeColor, which applyBackground
            // resolves as a resource id like every other value passed to it.
            applyBackground(searchBar,AppThemeManager.currentThemeColor);
            applyBackground(fragmentLayout,R.color.discover_tab_search_fragment_night_bg_color);
        } else {
            applyBackground(searchBar,R.color.white);
            applyBackground(fragmentLayout,R.color.discover_tab_search_fragment_bg_color);
        }
        if(searchEditText!=null){
            // The edit text gets the same rounded background in both modes.
            searchEditText.setBackgroundResource(R.drawable.search_edit_text_shape_with_left);
        }
    }

    private void applyBackground(View view,int colorRes){
        if(view==null){
            return;
        }
        // getDrawable resolves colorRes as a resource id, so it must name a color or drawable
        // resource, not a raw ARGB value.
        view.setBackground(getResources().getDrawable(colorRes));
    }
}
