/*
 * Shows the personal settings screen as a RecyclerView list and routes item clicks to a
 * PersonalSettingsHandler. onCreate subscribes to ProfileItemClick events on a lifecycle-bound
 * event bus. onCreateView builds the list with its adapter and decoration, and onViewCreated
 * applies skin colors and starts loading the settings sections off the main thread. Both
 * subscriptions share one CompositeDisposable, which onDestroy disposes.
 */
package com.zalrito.future.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.news.NewsItemDecoration;
import com.zalrito.SYLATO_Phone.elder.personal.PersonalAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import skin.ColorUtils2;
import ui.settings.ProfileItemClick;
import ui.settings.SettingsMenuLoader;

public class FuturePersonalFragment extends BaseContentFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PersonalSettingsHandler settingsHandler;
    private final SettingsMenuLoader dataLoader = new SettingsMenuLoader();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PersonalAdapter adapter = new PersonalAdapter();
    private NewsItemDecoration newsItemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an attached activity the handler stays null, and the check in the consumer below
        // ignores click events.
        if (getActivity() != null) {
            settingsHandler = new PersonalSettingsHandler(getActivity());
        }
        RxEventBus.forFragment(this).bindLifecycle(getLifecycle());
        //监听设置项点击
        disposables.add(RxEventBus.forFragment(this)
                .observe(ProfileItemClick.class)
                .subscribe(new RxEventBus.EventConsumer<ProfileItemClick>() {
                    @Override
                    public void onEvent(@NonNull ProfileItemClick clickType, @NonNull Bundle args) throws Exception {
                        if (settingsHandler == null)
                            return;
                        settingsHandler.handleSettingItem(clickType, args);
                    }
                })
        );

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.future_personal_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.content_list);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        newsItemDecoration = new NewsItemDecoration(new int[]{102, 103});
        recyclerView.addItemDecoration(newsItemDecoration);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here ends both the click and the loading subscriptions; clearing the handler
        // also turns any late event into a no-op.
        disposables.dispose();
        settingsHandler = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // switchAppSkin dereferences recyclerView and newsItemDecoration, so it must run after
        // onCreateView has set them; calling it earlier throws a NullPointerException.
        switchAppSkin();
        //加载设置项列表
        disposables.add(dataLoader.observeSettingsItems(RxEventBus.fragmentIdentity(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sectionList -> showPersonalList(sectionList))
        );
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        Context context = recyclerView.getContext();
        // Colors are re-read through ColorUtils2 on each call, so a skin switch repaints the
        // background, the decoration and every bound row.
        recyclerView.setBackgroundColor(ColorUtils2.getColor(context, R.color.hot_topic_bg));
        newsItemDecoration.updateColors();
        adapter.notifyDataSetChanged();
    }

    /**
     * Hands the raw section list to the adapter's controller; the throws clause fits the RxJava
     * Consumer that the subscribe lambda implements.
     */
    private void showPersonalList(ArrayList sectionList) throws Exception {
        adapter.getController().setItems(sectionList);
    }
}
