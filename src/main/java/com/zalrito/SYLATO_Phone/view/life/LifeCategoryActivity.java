/*
 * Shows a grid of life categories fetched in the background and lets the user pick one or change
 * the city the list is based on. LifeCategoryLoader takes its URL from SnsApi's common info and
 * hands its result to onCategoriesLoaded, which calls showCategories. Picking a category saves its
 * pk, posts ChangeEvents on the EventBus and closes through back(). Tapping the location label
 * opens WeatherActivity for a result. A returned city resets the saved category to "columns",
 * reloads the list and sets cityChanged, which later decides the close result and the event type.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import app.config.SettingsStore2;

import app.event.ChangeEvent;

import app.executor.AppSettings;

import app.life.LifeCategoryAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeCategoryResult;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherActivity;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage.CityInfoType;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class LifeCategoryActivity extends BaseToolbarActivity {

    /**
     * Holds the activity only through a WeakReference, so every callback first checks that the
     * activity still exists before touching it.
     */
    private static class LifeCategoryLoader extends AsyncTask<String, Integer, AppLifeCategoryResult>{

        private WeakReference<LifeCategoryActivity> activityRef;
        private LifeDataManager api;

        public LifeCategoryLoader(LifeCategoryActivity activity) {
            this.activityRef = new WeakReference<LifeCategoryActivity>(activity);
            api = new LifeDataManager(activity);
        }

        @Override
        protected AppLifeCategoryResult doInBackground(String... params) {
            // With the activity gone this returns null. onPostExecute also skips a missing
            // activity, so that null is never shown.
            if (this.activityRef.get() != null) {
                String wl_category_list_url = SnsApi.getInstance().getCommonApi().getInfo().getWl_category_list_url();
                return this.api.getLifeCategory(wl_category_list_url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(AppLifeCategoryResult appResult) {
            LifeCategoryActivity activity = this.activityRef.get();
            if (activity != null) {
                // A null result is passed on as well; onCategoriesLoaded turns it into the network
                // error view.
                activity.onCategoriesLoaded(appResult);
            }
        }

        @Override
        protected void onPreExecute() {
            LifeCategoryActivity activity = this.activityRef.get();
            if (activity != null) {
                // Runs on the UI thread before doInBackground, so the spinner is up while the
                // request is in flight.
                activity.loadingView.showLoading();
            }
        }

    }

    private GlobalLoadingView loadingView;

    private GridView gridView;

    private LifeCategoryLoader loadTask;

    private TextView locationView;

    /**
     * Becomes true after a city is returned from WeatherActivity. It makes back() set result code
     * 2 and makes item clicks post isCityChanged instead of isCategoryChanged.
     */
    private boolean cityChanged = false;

    /**
     * Handles three cases. A null or empty list shows the network error. A single item hides the
     * grid and shows no error. Two or more items get a fresh adapter sized to the screen width.
     */
    private void showCategories(ArrayList<LifeCategoryModel> list) {
        if(list != null && list.size() > 0){
            if(list.size() == 1){
                gridView.setVisibility(View.GONE);
            }else{
                gridView.setVisibility(View.VISIBLE);
                LifeCategoryAdapter adapter = new LifeCategoryAdapter(this, list);
                adapter.setGridWidth(this.getScreenWidth());
                gridView.setAdapter(adapter);
            }
        }else{
            loadingView.showNetError();
        }
    }

    /**
     * Reads the city saved for the life type. If the name is empty, the label keeps its text and
     * no load starts. Otherwise the label becomes the location prefix plus the city, and a new
     * loader replaces loadTask.
     */
    private void refreshLocation() {
        WeatherCityStorage storage = new WeatherCityStorage(this);
        String cityName = storage.getSavedCityName(WeatherCityStorage.CityInfoType.isLife);
        if (!TextUtils.isEmpty(cityName)) {
            locationView.setText(getString(R.string.category_location_head)+cityName);
            loadTask = new LifeCategoryLoader(this);
            loadTask.execute();
        }
    }
    /**
     * Both states share a white fill, the same corner radius and a 1-pixel stroke. Only the stroke
     * colour differs: theme colour when pressed, divider colour otherwise.
     */
    private void updateLocationBackground() {

        int themeColorID = AppThemeManager.currentThemeColor;

        // Pressed state: theme-colored border; normal state: divider-colored border
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable gb = new GradientDrawable();
        gb.setColor(getResources().getColor(R.color.white));
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.life_category_bottom_city_btn_corner);
        gb.setCornerRadius(cornerRadius);
        gb.setStroke(1, getResources().getColor(themeColorID));
        // The pressed entry is added first because a StateListDrawable uses the first entry whose
        // state set matches.
        bg.addState(new int[]{android.R.attr.state_pressed}, gb);

        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(getResources().getColor(R.color.white));
        colorDrawable.setCornerRadius(cornerRadius);
        colorDrawable.setStroke(1, getResources().getColor(R.color.divider_color));
        // A negative attribute means the state is absent, so this entry covers every non-pressed
        // state.
        bg.addState(new int[]{-android.R.attr.state_pressed}, colorDrawable);


        locationView.setBackgroundDrawable(bg);

    }

    private void initViews() {
        this.mToolbar.setTitle(R.string.life_category_title);
        loadingView = (GlobalLoadingView)findViewById(R.id.life_category_loading);
        // A new loader is built on each retry because an AsyncTask instance can be executed only
        // once.
        loadingView.setRetryButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadTask = new LifeCategoryLoader(LifeCategoryActivity.this);
                loadTask.execute();
            }
        });
        gridView = (GridView)this.findViewById(R.id.life_category_gridview);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LifeCategoryModel category = (LifeCategoryModel)gridView.getAdapter().getItem(position);
                SettingsStore2.getInstance(LifeCategoryActivity.this).saveLifeSelectedCategoryPk(category.getPk());
                ChangeEvent event = new ChangeEvent(ChangeEvent.ChangeType.isUpdateTabTitle);
                event.setLabel(LifeCategoryActivity.this.getString(R.string.tab_life_title));
                // The label defaults to the generic life tab title. Only pks other than "columns"
                // and "all" use the category's own name; for example, a pk "food" puts that item's
                // category text on the tab.
                if (!"columns".equals(category.getPk()) && !"all".equals(category.getPk())) {
                    event.setLabel(category.getCategory());
                }
                EventBus.getDefault().post(event);
                // Exactly one of the two change events is posted, after the title update.
                if(cityChanged){
                    EventBus.getDefault().post(new ChangeEvent(ChangeEvent.ChangeType.isCityChanged));
                }else {
                    EventBus.getDefault().post(new ChangeEvent(ChangeEvent.ChangeType.isCategoryChanged));
                }
                LifeCategoryActivity.this.back();
            }
        });
        locationView = (TextView) findViewById(R.id.life_category_location);
        locationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is isGlobal.code, the same value onActivityResult checks before
                // accepting a city.
                Intent intentw = WeatherActivity.createIntentCloseOnSelect(LifeCategoryActivity.this, CityInfoType.isGlobal.code);
                startActivityForResult(intentw, CityInfoType.isGlobal.code);
                ActivityTransitions.pushLeftIn(LifeCategoryActivity.this);
            }
        });
        locationView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the click listener still gets the event; this listener only
                // recolours the text on press and release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The red-theme setting takes priority over AppThemeManager's current
                        // colour for the pressed text.
                        if(AppSettings.isRedThemeEnabled(v.getContext())){
                            locationView.setTextColor(getResources().getColor(R.color.theme_red_color));
                        }else {
                            locationView.setTextColor(getResources().getColor(AppThemeManager.currentThemeColor));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        locationView.setTextColor(getResources().getColor(R.color.box_cell_view_title_color));
                        break;
                }
                return false;
            }
        });
        updateLocationBackground();
        refreshLocation();
    }

    /**
     * When a city changed, sets result code 2 with an intent carrying an empty bundle. Otherwise
     * no result is set before finishing.
     */
    private void back(){
        if(cityChanged){
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            resultIntent.putExtras(bundle);
            setResult(2,resultIntent);
        }
        this.finish();
    }
    /**
     * Does nothing once loadTask is null, which onDestroy sets. A result that is null or fails
     * AppBasicProResult.isNormal shows the network error instead of the grid.
     */
    public void onCategoriesLoaded(AppLifeCategoryResult appResult) {
        if (loadTask != null) {
            if (appResult != null && AppBasicProResult.isNormal(appResult)) {
                loadingView.hideWithAnimation();
                showCategories(appResult.getList());
            } else if (loadingView != null) {
                loadingView.showNetError();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the weather request code, result code 2 and a non-null intent. Other returns, such
        // as backing out of WeatherActivity, leave the state unchanged.
        if(requestCode == CityInfoType.isGlobal.code && resultCode == 2 && data!=null){
            // The category is reset to "columns" before the reload, so an earlier pick does not
            // carry over to the new city.
            SettingsStore2.getInstance(this).saveLifeSelectedCategoryPk("columns");
            refreshLocation();
            cityChanged = true;
            ChangeEvent event = new ChangeEvent(ChangeEvent.ChangeType.isUpdateTabTitle);
            event.setLabel(getString(R.string.tab_life_title));
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_category_layout);
        // initViews may already start a load through refreshLocation when a city is saved.
        // loadTask then points to the task started below.
        initViews();
        loadTask = new LifeCategoryLoader(this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing the reference makes onCategoriesLoaded ignore any result that
        // still arrives.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (gridView != null) {
            gridView.destroyDrawingCache();
        }
        if(loadingView != null){
            loadingView.hideWithAnimation();
        }
    }

    @Override
    public void onBackPressed(){
        // Routed through back() so the system back key sets the same result as the toolbar button.
        back();
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        back();
    }
}
