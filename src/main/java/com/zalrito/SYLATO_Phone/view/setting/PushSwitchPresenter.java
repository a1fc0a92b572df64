/*
 * Drives a push-switch settings screen that needs bindViews() to be called before start(). start()
 * takes the switch models from the launching intent when that extra is present. Otherwise it runs
 * PushSwitchTask, and the result comes back through onPushSwitchResult. Each model becomes a
 * SettingItem whose checked state comes from DynamicPushToggles, shown as one section of the
 * grouped list. Clicking an item either opens a child screen for menu models that have children,
 * or flips and saves the switch. pushStates holds the request parameters plus a "0"/"1" entry per
 * push type, exposed through getPushStates().
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.GroupedListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.event.PushSwitchHolder;
import app.util.CommonParams;
import push.PushSwitchTask;
import push.timedad.DisabledPushCheck;
import push.timedad.DynamicPushToggles;

public class PushSwitchPresenter implements SettingItemAdapter.OnItemClickListener {

    private Activity activity;
    private Toolbar toolbar;
    private GlobalLoadingView loadingView;
    private GroupedListAdapter sectionAdapter;
    private ListView listView;
    private SettingItemAdapter adapter;
    /**
     * Rebuilt as a new list each time applyModels or applyResult runs.
     */
    private List<SettingItem> items;
    private ArrayList<PushSwitchModel> pushModels;
    private PushSwitchTask loadTask;
    /**
     * Starts as the map from loadPushStates; buildItems and onItemClick add entries keyed by push
     * type.
     */
    private HashMap<String, String> pushStates;

    public PushSwitchPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The key is the push topic, or the pk if there is no topic; models with neither are skipped.
     * A null or empty list leaves pushModels unchanged and items empty.
     */
    private void buildItems(ArrayList<PushSwitchModel> models) {
        if (models == null){
            return;
        }

        if (models.size() == 0){
            return;
        }

        this.pushModels = models;

        for (PushSwitchModel pushSwitchModel : models) {
            if (pushSwitchModel == null){
                continue;
            }

            String key = pushSwitchModel.getPushTopic();

            if (TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(pushSwitchModel.getPk())){
                    continue;
                }

                key = pushSwitchModel.getPk();
            }
            DynamicPushToggles dynamicPushToggles = DynamicPushToggles.getInstance(activity);
            SettingItem item = new SettingItem();
            item.key = key;
            boolean isOn = dynamicPushToggles.isEnabled(key);
            item.checked = isOn;

            // "0" marks an enabled switch, "1" a disabled one
            if (!TextUtils.isEmpty(pushSwitchModel.getPushType())){
                pushStates.put(pushSwitchModel.getPushType(), isOn ? "0" : "1");
            }

            item.resourceName = pushSwitchModel.getPushType();

            SettingItem.SettingItemType type = SettingItem.SettingItemType.isCheckBoxPreference;

            // Only a model that has children and is also marked as a menu becomes a list item; any
            // other model is a checkbox, even if it has children.
            if (pushSwitchModel.getSons() != null &&
                    pushSwitchModel.getSons().size() > 0 &&
                    pushSwitchModel.isMenu()) {
                type = SettingItem.SettingItemType.isListPreference;
            }

            item.type = type;
            item.title = pushSwitchModel.getTitle();
            items.add(item);

        }

    }

    /**
     * Does nothing without an activity. Otherwise it adds the adapter as a section with an empty
     * header, attaches the grouped adapter and hides the loading view.
     */
    private void bindAdapter(){
        if (activity == null){
            return;
        }

        adapter = new SettingItemAdapter(items, activity.getApplicationContext(), new ThemeResourceHolder(this.activity));
        adapter.setItemClickListener(this);
        sectionAdapter.addSection("", adapter);
        listView.setAdapter(sectionAdapter);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Searches only the top-level models and compares the key without case against both the topic
     * and the pk; the first match wins. It returns null for an empty key or when no models are
     * stored.
     */
    private PushSwitchModel findModel(String key){

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (this.pushModels == null || this.pushModels.size() == 0) {
            return null;
        }

        for (PushSwitchModel pushSwitchModel : this.pushModels) {
            if (pushSwitchModel == null) {
                continue;
            }

            String pushKey = pushSwitchModel.getPushTopic();
            String pk = pushSwitchModel.getPk();

            if (key.equalsIgnoreCase(pushKey) || key.equalsIgnoreCase(pk)) {
                return pushSwitchModel;
            }

        }

        return null;
    }

    /**
     * Chooses the flagged parameter set when DisabledPushCheck is enabled and the base set
     * otherwise; the map it returns becomes the starting pushStates.
     */
    public static HashMap<String, String> loadPushStates(Context context){
        if (context == null)  return null;

        HashMap<String, String> paraMap;

        if (DisabledPushCheck.isEnabled(context)){
            paraMap = CommonParams.getParamsByFlags(67, context);
        } else {
            paraMap = CommonParams.getBaseParams(context);
        }

        return paraMap;
    }

    /**
     * The result is not returned here; it arrives later through onPushSwitchResult.
     */
    private void startLoad(){
        toolbar.setTitle(R.string.setting_push_title);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        loadTask = new PushSwitchTask(activity);
        loadTask.execute();
    }

    /**
     * Does nothing before bindViews has supplied the grouped adapter.
     */
    private void refreshAdapter(){
        if (sectionAdapter == null){
            return;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * A null map from loadPushStates leaves items empty and builds nothing.
     */
    private void applyModels(ArrayList<PushSwitchModel> models){
        items = new ArrayList<>();
        pushStates = loadPushStates(activity);

        if (pushStates == null){
            return;
        }

        buildItems(models);
    }

    /**
     * A null result gives an empty item list without touching pushStates.
     */
    private void applyResult(AppGetPushSwitchResult result) {
        if (result == null) {
            items = new ArrayList<>();
            return;
        }
        applyModels(result.getPushSwitches());
    }

    /**
     * Ignores a null context or an empty key; otherwise the value is stored in DynamicPushToggles
     * under that key.
     */
    public static void savePushSwitch(Context context, String pk, boolean value){
        if (context == null || TextUtils.isEmpty(pk)) {
            return;
        }

        DynamicPushToggles dynamicPushToggles = DynamicPushToggles.getInstance(context);
        dynamicPushToggles.setEnabled(pk, value);
    }

    private void loadFromIntent(){
        if(activity == null){
            return;
        }

        Intent intent = activity.getIntent();
        // Can be null, in which case buildItems adds nothing and an empty list is still bound.
        ArrayList<PushSwitchModel> models = intent.getParcelableArrayListExtra("push_switch_models_key");
        String title = intent.getStringExtra("push_switch_title_key");

        if (!TextUtils.isEmpty(title)){
            toolbar.setTitle(title);
        }

        applyModels(models);

        bindAdapter();
    }

    /**
     * Cancels with interruption and drops the reference, so repeated calls are harmless.
     */
    public void cancelLoad(){
        if (loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void start(){
        if (activity.getIntent().hasExtra("push_switch_models_key")) {
            loadFromIntent();
        } else {
            startLoad();
        }
    }
    public void bindViews(Toolbar toolbar, GlobalLoadingView loadingView, GroupedListAdapter sectionAdapter, ListView listView){
        this.toolbar = toolbar;
        this.loadingView = loadingView;
        this.sectionAdapter = sectionAdapter;
        this.listView = listView;
    }

    public void onPushSwitchResult(PushSwitchHolder holder) {

        // An abnormal result leaves the loading view showing and the list unbound.
        if(AppBasicProResult.isNormal(holder.result)) {
            applyResult(holder.result);
            bindAdapter();
        }
    }

    @Override
    public void onItemClick(SettingItem settingItem, View view) {
        if(settingItem == null) return;

        PushSwitchModel pushSwitchModel = findModel(settingItem.key);

        if (pushSwitchModel != null && pushSwitchModel.getSons() != null &&
                pushSwitchModel.getSons().size() > 0 && pushSwitchModel.isMenu()) {
            // Opens a child screen with this model's children and title instead of toggling.
            PushToggleActivity.start(activity, pushSwitchModel.getSons(), pushSwitchModel.getTitle());
        } else {
            // Flips the switch, stores it under the item key, and records the new state under the
            // item's push type, if it has one.
            settingItem.checked = !settingItem.checked;
            boolean isChecked = settingItem.checked;
            savePushSwitch(activity, settingItem.key,isChecked);
            if (!TextUtils.isEmpty(settingItem.resourceName)) {
                pushStates.put(settingItem.resourceName, settingItem.checked ? "0" : "1");
            }
            refreshAdapter();
        }
    }

    public HashMap<String, String> getPushStates() {
        return pushStates;
    }

}
