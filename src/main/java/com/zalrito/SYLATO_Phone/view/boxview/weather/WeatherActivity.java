/*
 * Lets the user pick a weather city for one of two storage types: by tapping a city in a
 * letter-grouped list, by jumping with the BladeView index, by searching, or by locating the
 * device. onCreate builds the views, reads the intent extras and starts a WeatherTask whose
 * onCityListLoaded callback fills the list and the letter-to-position map used by the index. A
 * pick or a location broadcast writes the city through WeatherCityStorage, records a result code
 * and sets cityChanged, which finish turns into an EventBus FlagHolder event. During locating, a
 * 10-second timeout Runnable and an ordered-broadcast receiver cooperate, and onDestroy tears down
 * both along with the task.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.sylato.support.swipeback.SwipeBackListener;

import app.analytics.StatsManager;
import app.event.FlagHolder;
import app.location.AppStyleDataControl;
import ui.WeatherCityComparator;

import permission.PermissionHelper;
import keyboard.KeyboardHelper;
import de.greenrobot.event.EventBus;
import location.LocationInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择页
 *
 */
public class WeatherActivity extends BaseToolbarActivity implements WeatherTask.CityListCallback, TextWatcher,
		WeatherCityAdapter.OnCityClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CityPageView viewHolder;
	private View mainView;
	private InputMethodManager inputMethodManager;//软键盘

	private WeatherCityAdapter cityAdapter;
	private WeatherCitySearchAdapter searchAdapter;

	private List<WeatherCityModel> cities;
	private List<WeatherCityModel> hotCities;// 热门城市
	private WeatherTask cityTask;
	/**
	 * Maps an uppercase letter, or "#" for entries not starting with an ASCII letter, to the first
	 * list position of that group; filled in onCityListLoaded and read by the BladeView listener.
	 */
	private Map<String, Integer> letterIndex;

	private WeatherCityStorage.CityInfoType cityType;//区分生活前端和客户端使用
	/**
	 * Starts as the saved city name from initData and is replaced by the located city when a
	 * location broadcast arrives; it marks the current city in the adapter and is shown again by
	 * the timeout.
	 */
	private String locatedCity;
	private LocateResultReceiver locateReceiver;
	/**
	 * Overwritten from the intent extra in initData; when false, a pick only moves the adapter's
	 * marker and the page stays open.
	 */
	private boolean closeOnSelect = true;//客户端选择城市后默认关闭
	/**
	 * Set by a pick or a location result; finish reads it to decide whether to post the change
	 * event.
	 */
	private boolean cityChanged;//记录是否更改了城市


	private String loadSavedCityName() {
		return new WeatherCityStorage(this)
				.getSavedCityName(cityType);
	}

	private void initViews() {
		mToolbar.setTitle(R.string.select_city_title);

		cities = new ArrayList<WeatherCityModel>();
		letterIndex = new HashMap<String, Integer>();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		viewHolder = new CityPageView();
		View view = mainView = findViewById(R.id.weather_city_main);
		viewHolder.bindViews(view);
		viewHolder.setRequestLocationClickListener(this);
		viewHolder.setNewCityTipCheckedListener(this);
		viewHolder.setNewCityTipChecked(AppStyleDataControl.isNewCityTip(getApplicationContext()));
		switchAppSkin();
		viewHolder.searchContentContainer.setVisibility(View.GONE);
		viewHolder.setListVisibility(View.GONE);
		showLoading();
		viewHolder.searchEditText.addTextChangedListener(this);

		viewHolder.bladeView.setOnItemClickListener(new BladeView.LetterSelectListener() {

			@Override
			public void onLetterSelected(String c) {
				// Letters with no group in the loaded list are ignored, so the list does not move.
				if (letterIndex.get(c) != null) {
					viewHolder.cityList.setSelection(letterIndex.get(c));
				}
			}
		});
		viewHolder.searchList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard on any touch of the search results; returning false lets
				// the list still scroll and handle clicks.
				inputMethodManager.hideSoftInputFromWindow(viewHolder.searchEditText.getWindowToken(), 0);
				return false;
			}
		});
		
		viewHolder.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry repeats initData, which re-reads the extras and starts a new WeatherTask.
				showLoading();
				initData();
			}
		});
		if(this.mSwipeBackPresent != null){
			this.mSwipeBackPresent.setOnSwipeListener(new SwipeBackListener(){
				@Override
				public void onStateChanged(int state) {
					super.onStateChanged(state);
					// Hides the keyboard when the swipe-back state changes so it does not stay
					// over the page being dismissed.
					if(KeyboardHelper.isKeyboardShown(WeatherActivity.this)){
						KeyboardHelper.hideKeyboard(WeatherActivity.this, viewHolder.searchEditText);
					}
				}
			});
		}

	}
	
	private void showLoading() {
		viewHolder.loadingView.showLoading();
		viewHolder.setListVisibility(View.GONE);
	}
	
	private void showCityList() {
		viewHolder.loadingView.hideWithAnimation();
		viewHolder.setListVisibility(View.VISIBLE);
	}
	private void showEmpty() {
		viewHolder.loadingView.showEmptyNoRetry();
		viewHolder.setListVisibility(View.GONE);
	}
	//com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoType
	public static Intent createIntent(Activity activity, int cityType, boolean closeAfter){
		Intent intent = new Intent();
		intent.setClass(activity, WeatherActivity.class);
		intent.putExtra(WEATHER_CITY_INFO_TYPE_KEY, cityType);
		intent.putExtra(WEATHER_CITY_INFO_CLOSE_KEY, closeAfter);
		return intent;
	}

	public static  Intent createIntentCloseOnSelect(Activity activity, int cityType){
		return createIntent(activity, cityType, true);
	}

	private void registerLocateReceiver() {
		if(locateReceiver == null){
			locateReceiver = new LocateResultReceiver();
			IntentFilter filter = new IntentFilter(LOCATE_RESULT_ACTION);
			// For an ordered broadcast, priority 1000 together with abortBroadcast in the receiver
			// lets this page take the result before lower-priority receivers.
			filter.setPriority(1000);
			registerReceiver(locateReceiver, filter);
		}
	}
	private void saveCity(String cityName,   String assistCity, String province){
		// Clears the target city, then stores the city name, assist city and province under the
		// keys of the current cityType.
		AppStyleDataControl.clearTargetCity(getApplicationContext());
		new WeatherCityStorage(this).saveCityInfo(cityType, cityName, assistCity, province);
	}


	/**
	 * Result 2, with an empty extras bundle, reports that a city was chosen; result 3 reports that
	 * none was.
	 */
	private void setCityResult(boolean hasCity) {
		if(hasCity){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			setResult(2, intent);
		}else {
			setResult(3);
		}

	}

	private class LocateResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Results arriving before the city list and adapter exist are ignored and not aborted,
			// so other receivers still get them.
			if (!LOCATE_RESULT_ACTION.equals(intent.getAction()) || (viewHolder == null) || (cityAdapter == null)) {
				return;
			}
			if (mToolbar != null && locateTimeout != null) {
				// Cancels the pending timeout so it cannot overwrite the located city.
				mToolbar.removeCallbacks(locateTimeout);
			}
			abortBroadcast();
			locatedCity = LocationInfoManager.getInstance(getApplicationContext()).getCityName();
			//保存城市名等信息
			saveCity(locatedCity, locatedCity, LocationInfoManager.getInstance(getApplicationContext()).getProvince());
			setCityResult(true);
			viewHolder.setCurrentCity(locatedCity);
			viewHolder.getRequestLocationText().setVisibility(View.VISIBLE);
			cityChanged = true;
			viewHolder.setCurrentCity(locatedCity);
			cityAdapter.setSelectedCity(locatedCity);
			cityAdapter.notifyDataSetChanged();
			// Re-enables the request-location row that onClick disabled while locating.
			viewHolder.setRequestLocationClickListener(WeatherActivity.this);
		}
	}

	private void showLocationPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.weather_city_no_requestlocation_title)
				.setNegativeButton(R.string.weather_city_no_requestlocation_cancel, null)
				.setPositiveButton(R.string.weather_city_no_requestlocation_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri packageURI = Uri.parse("package:" + getPackageName());
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
						// A negative request code makes this behave like startActivity, so no
						// onActivityResult follows; a permission change takes effect on the next
						// tap.
						startActivityForResult(intent, -1);
					}
				}).create().show();
	}

	private void unregisterLocateReceiver() {
		if(locateReceiver != null){
			unregisterReceiver(locateReceiver);
		}
	}

	private void back(){
		finish();
		ActivityTransitions.pushRightOut(this);
	}

	// 如果定位超时未获取到定位数据，展示请求定位按钮
	private Runnable locateTimeout = new Runnable() {
		@Override
		public void run() {
			if (viewHolder != null) {
				viewHolder.setCurrentCity(locatedCity);
				viewHolder.getRequestLocationText().setVisibility(View.VISIBLE);
				viewHolder.setRequestLocationClickListener(WeatherActivity.this);
			}
		}
	};

	private static final String WEATHER_CITY_INFO_TYPE_KEY = "city_info_type_key";
	private static final String WEATHER_CITY_INFO_CLOSE_KEY = "city_info_close_key";
	private static final String LOCATE_RESULT_ACTION = "com.zalrito.SYLATO_Phone.locate.result.action";
	private void initData(){
		Intent intent = getIntent();
		// A missing extra defaults to global; closeOnSelect stays true unless the caller passes
		// false.
		int intType = intent.getIntExtra(WEATHER_CITY_INFO_TYPE_KEY, WeatherCityStorage.CityInfoType.isGlobal.code);
		cityType = WeatherCityStorage.CityInfoType.fromCode(intType);
		closeOnSelect = intent.getBooleanExtra(WEATHER_CITY_INFO_CLOSE_KEY, closeOnSelect);

		locatedCity = loadSavedCityName();
		viewHolder.setCurrentCity(locatedCity);
		cityTask = new WeatherTask(WeatherTask.TaskType.FIND_CITY_INFO_TASK, this.getApplicationContext());
		cityTask.setCityListCallback(this);
		cityTask.execute();
	}

	// 城市列表加载完成
	@Override
	public void onCityListLoaded(WeatherListCityResult result) {
		// cityTask is nulled in onDestroy, so a result delivered after destruction is dropped.
		if (cityTask == null)
			return;
		if (result != null && result.isNormal()) {
			cityAdapter = new WeatherCityAdapter(this);
			cityAdapter.setSelectedCity(locatedCity);
			cityAdapter.setListener(this);

			cities = result.getCities();
			hotCities = result.getHot_cities();

			// Hot cities are merged in before sorting, so the final order depends only on
			// WeatherCityComparator; the adapter's headers need entries of one letter to be
			// adjacent.
			List<WeatherCityModel> list = new ArrayList<WeatherCityModel>();
			list.addAll(this.hotCities);// 加入热门城市
			list.addAll(cities);
			// 使用自定义的Comparator
			Collections.sort(list, new WeatherCityComparator());
			// Keeps only the first position of each key: if sorted entries 0 and 1 have letter "#"
			// and entry 2 has "a", the map gets "#" → 0 and "A" → 2.
			for (int i = 0; i < list.size(); i++) {
				String c = list.get(i).getLetter().toUpperCase();
				String key = isAlphabetic(c) ? c : "#";
				if (!letterIndex.containsKey(key)) {
					letterIndex.put(key, i);
				}
			}
			cityAdapter.setCities(list);
			viewHolder.cityList.setAdapter(cityAdapter);
			viewHolder.searchContentContainer.setVisibility(View.GONE);
			viewHolder.setListVisibility(View.VISIBLE);
			viewHolder.bladeView.setVisibility(View.VISIBLE);

			showCityList();
		} else {
			showEmpty();
		}
	}



	/**
	 * 判断字符串的首字符是否为英文字母
	 */
	public static boolean isAlphabetic(String str) {
		// str must be non-empty, since charAt(0) throws StringIndexOutOfBoundsException on "".
		// Only ASCII letters count, so a leading digit or Chinese character returns false.
		char c = str.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return true;
		}
		return false;
	}

	// 实现OnCityClickListener
	@Override
	public void onCityClick(WeatherCityModel city) {
		String cityName = city.getName();
		saveCity(cityName, city.getCity(), city.getProvince());
		cityChanged = true;
		// An empty city name reports result 3 even though the pick was saved.
		setCityResult(!TextUtils.isEmpty(cityName));
		if (closeOnSelect) {
			back();
		} else {
			if (cityAdapter != null) {
				cityAdapter.setSelectedCity(cityName);
				cityAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void finish() {
		// Posting here covers every close path that goes through finish, including the back key,
		// the toolbar and a pick.
		if(cityChanged){
			EventBus.getDefault().post(new FlagHolder(true));
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// The back key always reports result 3, replacing any result 2 set by an earlier pick on
		// this page.
		setResult(3);
		super.onBackPressed();
		ActivityTransitions.pushRightOut(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.weather_city_requestlocation_ll){
			if(PermissionHelper.hasLocationPermission(getApplicationContext())) {

				// While locating, the row shows a loading text and its click listener is cleared
				// so repeat taps start no second locate; a location broadcast or the timeout
				// restores it.
				viewHolder.getRequestLocationText().setVisibility(View.GONE);
				viewHolder.setCurrentCity(getResources().getString(R.string.weather_city_requestlocation_loading_text));
				LocationInfoManager.getInstance(getApplicationContext()).startLocate();
				if (mToolbar != null && locateTimeout != null) {
					// mToolbar serves only as the handler that schedules and cancels the 10 000 ms
					// timeout.
					mToolbar.postDelayed(locateTimeout, 10000);
				}
				viewHolder.setRequestLocationClickListener(null);
			} else {
				showLocationPermissionDialog();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_main);
		// initViews must run first: initData writes to viewHolder, and the receiver registered
		// last checks viewHolder and cityAdapter.
		initViews();
		initData();
		registerLocateReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mToolbar != null && locateTimeout != null) {
			mToolbar.removeCallbacks(locateTimeout);
			// With locateTimeout null, later receiver callbacks skip removeCallbacks.
			locateTimeout = null;
		}
		unregisterLocateReceiver();
		if(cityTask != null){
			cityTask.cancel(true);
			// Besides cancelling, drops the callbacks so a late result cannot reach the destroyed
			// activity.
			cityTask.setCityListCallback(null);
			cityTask.setResultCallback(null);
			cityTask = null;
		}
		if(letterIndex != null){
			letterIndex.clear();
		}
		if(searchAdapter != null){
			searchAdapter.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManager.getInstance().onPageEnd(this,  "WeatherView");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsManager.getInstance().onPageStart(this, "WeatherView");

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//搜索城市
		//根据输入框输入值的改变来过滤搜索
		searchAdapter = new WeatherCitySearchAdapter(this, cities);
		searchAdapter.setSearchKeyword(locatedCity);
		searchAdapter.setCityPickerListener(this);
		viewHolder.searchList.setAdapter(searchAdapter);
		viewHolder.searchList.setTextFilterEnabled(true);
		viewHolder.searchList.setVisibility(View.VISIBLE);
		// An empty query, or no loaded cities, shows the full list again instead of search
		// results.
		if (cities.size() <1 || TextUtils.isEmpty(s)) {
			viewHolder.setListVisibility(View.VISIBLE);
			viewHolder.searchContentContainer.setVisibility(View.GONE);
			
		} else {
			viewHolder.searchContentContainer.setVisibility(View.VISIBLE);	
			viewHolder.setListVisibility(View.GONE);
			searchAdapter.getFilter().filter(s);

		}
	}

	@Override
	protected void switchAppSkin() {
		super.switchAppSkin();
		viewHolder.applyTheme(this);
	}

	@Override
	public void afterTextChanged(Editable s) {}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The switch only persists the new-city tip preference.
		AppStyleDataControl.checkNewCityTip(getApplicationContext(), isChecked);
	}



	@Override
	protected void onToolbarNavigationOnClick() {
		back();
	}
}
