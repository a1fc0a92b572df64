/*
 * Shows the user's message timeline in a pull-to-refresh list with a paged "load more" footer.
 * LoadMessagesTask fetches messages in the background in one of three modes: init (first load,
 * which also marks the newest message read), update (swipe or retry, which replaces the list) and
 * next (which appends the page at nextUrl). Results go into the messages list that
 * SnsMessageAdapter also reads. The nextUrl from each response drives hasNextPage, the footer and
 * scroll-to-bottom paging. The isLoading and isLoadingMore flags and the loadTask reference tie
 * tasks to the lifecycle, and onDetach cancels the task and clears loadTask so the task callbacks
 * return early.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppNoneDataProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageTimelineResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshLimitChecker;
import com.zalrito.SYLATO_Phone.view.sns.FeedMessageItemView;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsLoadState;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import app.emoticon.EmoticonLoadTask;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils;
import app.executor.AppSettings;
import app.event.BundleKey;
import app.event.NoneDataResultInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonalMessageCenterFragment extends BaseTabFragment {
    /**
     * Built in onCreateView over the same list object as messages, so changes made to messages
     * show after notifyDataSetChanged.
     */
    private SnsMessageAdapter messageAdapter;
    private List<SnsMessageModel> messages;
    private View footerView;
    private View footerDivider;
    private BaseTextView footerText;
    /**
     * Read once in onAttach. When it is null, every load returns a null result and goes down the
     * error path.
     */
    private SnsUserModel user;
    private Context context;
    private GlobalLoadingView loadingView;
    private GlobalTipText tipText;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Holds the most recent task. onDetach sets it to null, and each task callback checks for null
     * to know the fragment is gone.
     */
    private LoadMessagesTask loadTask;
    private View contentView;
    private BindingPhoneGuideHelper guideHelper;
    private final String logTag = "PersonalMessageCenterFragment";
    /**
     * Page link from the last successful response. A null or empty value means there are no more
     * pages, which hides the footer and blocks loadNextPage.
     */
    private String nextUrl = null;
    /**
     * Set true at the end of doInBackground and cleared in onPostExecute. A task whose
     * onPreExecute runs between those two points cancels itself.
     */
    private boolean isLoading = false;
    /**
     * Guards against stacking "next" loads. It is set in loadNextPage and onPreExecute, and
     * cleared in onPostExecute, or in onCancelled for next loads.
     */
    private boolean isLoadingMore = false;
    /**
     * Stays true until the first non-null result. Until then, init or update loads show the
     * full-screen loading view, and later ones rely on the swipe spinner.
     */
    boolean isFirstLoad = true;
    /**
     * Fed the size of each received page in onPostExecute, and asked on every scroll whether the
     * list has reached its paging point.
     */
    private final RefreshLimitChecker scrollHelper = new RefreshLimitChecker();
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            // The arguments are first visible position, visible count and total item count, which
            // includes the footer row.
            PersonalMessageCenterFragment.this.checkIsBottom(i, i2, i3);
        }
    };

    /**
     * Returns false without touching views once the fragment is not added or is detached. When
     * offline, it shows a string resource in the top tip bar and returns false. Its result is
     * ignored where it is called.
     */
    private boolean ensureNetwork() {
        if (!isAdded() || isDetached()) {
            return false;
        }
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            return true;
        }
        this.tipText.showText(0, getActivity().getResources().getString(R.string.post_cancle_follow_fail));
        return false;
    }

    /**
     * Sets an empty argument bundle. The fragment reads no arguments.
     */
    public static PersonalMessageCenterFragment newInstance() {
        PersonalMessageCenterFragment personalMessageCenterFragment = new PersonalMessageCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putAll(new Bundle());
        personalMessageCenterFragment.setArguments(bundle);
        return personalMessageCenterFragment;
    }

    /**
     * A true answer from the checker can fire repeatedly while scrolling, and loadNextPage's own
     * guards prevent duplicate requests.
     */
    private void checkIsBottom(int i, int i2, int i3) {
        if (this.scrollHelper.checkIsBottom(i, i2, i3)) {
            loadNextPage();
        }
    }

    /**
     * Does nothing before onCreateView has built the footer. Night mode and day mode take the
     * background and text colors from different resources, while the divider color comes from
     * PersonalCenterStyle in both.
     */
    private void applyTheme() {
        PersonalCenterStyle personalCenterStyle = new PersonalCenterStyle(getActivity());
        View view = this.footerView;
        if (view != null) {
            if (AppSettings.isNightModel(getContext())) {
                this.footerView.setBackgroundColor(getResources().getColor(R.color.sylato_main_background_night));
                this.footerDivider.setBackgroundColor(personalCenterStyle.listDividerColor);
                this.footerText.setTextColor(personalCenterStyle.subtextColor);
                return;
            }
            view.setBackgroundColor(getResources().getColor(R.color.sns_share_item_bg));
            this.footerDivider.setBackgroundColor(personalCenterStyle.listDividerColor);
            this.footerText.setTextColor(getResources().getColor(R.color.sylato_main_background_night));
        }
    }

    /**
     * Pops this fragment's manager back stack if it has entries, otherwise finishes the host
     * activity when one is attached.
     */
    public void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The argument is compared with 8, the value of View.GONE. With 8, the footer shows its text
     * and stops the spinner, and any other value, such as 0 or 4, shows the animated spinner.
     * Example: onPostExecute calls updateFooter(4), which shows the spinner, then updateFooter(8),
     * which leaves the text.
     */
    protected void updateFooter(int i) {
        if (hasNextPage()) {
            this.footerView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) this.footerView.findViewById(R.id.footer_tv);
            SylatoLoading sylatoLoading = (SylatoLoading) this.footerView.findViewById(R.id.footer_loadingv);
            if (i == 8) {
                textView.setVisibility(View.VISIBLE);
                sylatoLoading.setVisibility(View.GONE);
                sylatoLoading.stopAnimation();
                return;
            }
            textView.setVisibility(View.GONE);
            sylatoLoading.setVisibility(View.VISIBLE);
            sylatoLoading.startAnimation();
            return;
        }
        // With no next page the footer row is hidden, but its spinner is still stopped so the
        // animation does not keep running off screen.
        this.footerView.setVisibility(View.GONE);
        ((SylatoLoading) this.footerView.findViewById(R.id.footer_loadingv)).stopAnimation();
    }

    /**
     * Returns true only when a task was started. It is called from scroll-to-bottom and from
     * footer clicks.
     */
    boolean loadNextPage() {
        if (this.isLoadingMore || !hasNextPage()) {
            return false;
        }
        this.isLoadingMore = true;
        LoadMessagesTask loadMessagesTask = new LoadMessagesTask(SnsLoadState.isLoadNext);
        this.loadTask = loadMessagesTask;
        loadMessagesTask.execute(new Void[0]);
        return true;
    }

    /**
     * Has no in-flight guard, unlike loadNextPage. It serves both the swipe gesture and the
     * loading view's retry button.
     */
    void refreshMessages() {
        LoadMessagesTask loadMessagesTask = new LoadMessagesTask(SnsLoadState.isLoadUpdate);
        this.loadTask = loadMessagesTask;
        loadMessagesTask.execute(new Void[0]);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        EmoticonLoadTask.start(getActivity(), false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.user = SnsUserHelper.getSnsUserModel(activity);
    }

    /**
     * Builds the list, adapter, swipe handler and footer, then starts the init load. The footer
     * must be created before the first task runs, because onPreExecute calls updateFooter on it.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.personal_message_item_layout, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.personal_message_main_content);
        this.contentView = findViewById;
        BaseFragment.switchViewSkin(findViewById);
        GlobalLoadingView globalLoadingView = (GlobalLoadingView) inflate.findViewById(R.id.progress_loading);
        this.loadingView = globalLoadingView;
        globalLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalMessageCenterFragment.this.refreshMessages();
            }
        });
        ListView listView = (ListView) inflate.findViewById(R.id.personal_message_content);
        this.listView = listView;
        ViewUtils.disableOverScroll(listView);
        this.refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.personal_message_swipe_container);
        // This list is shared by reference with the adapter, and the task clears and fills it
        // directly.
        List<SnsMessageModel> arrayList = new ArrayList<>();
        this.messages = arrayList;
        SnsMessageAdapter snsMessageAdapter = new SnsMessageAdapter(arrayList, this.context, this);
        this.messageAdapter = snsMessageAdapter;
        // Item click actions go through PersonalMessageActionHandler, which is given this fragment
        // so it can call back into it.
        PersonalMessageActionHandler personalMessageActionHandler = new PersonalMessageActionHandler(this.context, this.user, getFragmentManager(), this);
        snsMessageAdapter.setOnFeedMessageClickListener(personalMessageActionHandler);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setAdapter(this.messageAdapter);
        this.refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PersonalMessageCenterFragment.this.refreshMessages();
            }
        });
        // Inflated against the list so its layout params fit, and hidden until a response brings a
        // next page.
        View inflate2 = layoutInflater.inflate(R.layout.list_footer, this.listView, false);
        this.footerView = inflate2;
        inflate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalMessageCenterFragment.this.loadNextPage();
            }
        });
        this.footerView.setVisibility(View.GONE);
        this.footerDivider = this.footerView.findViewById(R.id.divider_linev);
        this.footerText = (BaseTextView) this.footerView.findViewById(R.id.footer_tv);
        applyTheme();
        // The footer is added after setAdapter. Either order works for ListView on recent platform
        // versions.
        this.listView.addFooterView(this.footerView);
        // tipText is assigned after this call. That is enough, because it is read only from
        // onPostExecute, which runs after onCreateView has returned. The first load is the init
        // load, which marks the newest message read.
        this.loadTask = new LoadMessagesTask(SnsLoadState.isLoadInit);
        this.loadTask.execute(new Void[0]);
        this.tipText = (GlobalTipText) inflate.findViewById(R.id.stateTopTip);
        this.guideHelper = new BindingPhoneGuideHelper();
        return inflate;
    }

    /**
     * Teardown order matters. The task is cancelled and loadTask set to null first, so any
     * callback still queued sees null and returns before touching views cleared below.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AsyncTask task = this.loadTask;
        if (task != null) {
            task.cancel(true);
            this.loadTask = null;
        }
        // These dialog fields are not declared here and come from the superclass.
        AlertDialog alertDialog = this.mAlertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        Dialog progressLoading = this.mSylatoProgressLoading;
        if (progressLoading != null) {
            progressLoading.dismiss();
        }
        SnsMessageAdapter snsMessageAdapter = this.messageAdapter;
        if (snsMessageAdapter != null) {
            snsMessageAdapter.release();
        }
        // Walks every adapter position and maps each to a child index by subtracting the first
        // visible position. Only attached rows give a non-null child, so only visible
        // FeedMessageItemView rows are recycled.
        ListView listView = this.listView;
        if (listView != null) {
            int count = listView.getCount();
            for (int i = 0; i < count; i++) {
                ListView currentList = this.listView;
                View childAt = currentList.getChildAt(i - currentList.getFirstVisiblePosition());
                if (childAt != null && childAt instanceof FeedMessageItemView) {
                    ((FeedMessageItemView) childAt).recycle();
                }
            }
        }
        List<SnsMessageModel> messages = this.messages;
        if (messages != null) {
            messages.clear();
        }
        GlobalTipText tipText = this.tipText;
        if (tipText != null) {
            tipText.reset();
        }
        // Removing the swipe layout's children detaches the list from it.
        ViewGroup refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.removeAllViews();
        }
        GlobalLoadingView loadingView = this.loadingView;
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        BindingPhoneGuideHelper guideHelper = this.guideHelper;
        if (guideHelper != null) {
            guideHelper.release();
        }
    }

    /**
     * Handles a delete result. When offline, it shows the network error toast and stops. A null
     * result shows the failure toast. A normal result removes the message whose id equals the
     * event label. Any non-empty server message is then toasted, whether or not the delete
     * succeeded.
     */
    public void onEventMainThread(NoneDataResultInfo noneDataResultInfo) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            DialogHelper.showResToast(R.string.personal_message_delete_network_error, Gravity.BOTTOM, getContext());
            return;
        }
        AppNoneDataProResult appNoneDataProResult = noneDataResultInfo.result;
        if (appNoneDataProResult == null) {
            DialogHelper.showResToast(R.string.personal_message_delete_failed, Gravity.BOTTOM, getContext());
            return;
        }
        if (AppBasicProResult.isNormal(appNoneDataProResult)) {
            this.messageAdapter.removeMessageById(noneDataResultInfo.label);
            this.messageAdapter.notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(noneDataResultInfo.result.getMsg())) {
            return;
        }
        DialogHelper.showToast(noneDataResultInfo.result.getMsg(), Gravity.BOTTOM, getContext());
    }

    /**
     * Reapplies theme colors after a skin change. Redrawing the rows, restyling the footer and
     * resetting the swipe colors each run only if that piece exists.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        SnsMessageAdapter snsMessageAdapter = this.messageAdapter;
        if (snsMessageAdapter != null) {
            snsMessageAdapter.notifyDataSetChanged();
        }
        applyTheme();
        SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
        }
    }

    /**
     * Handles only events whose key equals this fragment's tag string and that carry extras, and
     * passes the extras to the guide helper under the same tag.
     */
    public void onEventMainThread(BundleKey bundleKey) {
        if (bundleKey == null || bundleKey.extras == null || !"PersonalMessageCenterFragment".equals(bundleKey.key)) {
            return;
        }
        this.guideHelper.start(getContext(), bundleKey.extras, null, "PersonalMessageCenterFragment");
    }

    boolean hasNextPage() {
        String str = this.nextUrl;
        return (str == null || "".equals(str)) ? false : true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs one timeline request. The mode chosen at construction decides the URL in doInBackground
     * and how onPostExecute merges the result.
     */
    final class LoadMessagesTask extends AsyncTask<Void, Void, SnsMessageTimelineResult> {
        SnsLoadState loadType;

        public LoadMessagesTask(SnsLoadState snsLoadState) {
            this.loadType = snsLoadState;
        }

        @Override
        protected SnsMessageTimelineResult doInBackground(Void... voidArr) {
            SnsMessageTimelineResult snsMessageTimelineResult = null;
            // A null listView means the view was never built, and the null result takes the error
            // path.
            if (PersonalMessageCenterFragment.this.listView == null) {
                return null;
            }
            if (PersonalMessageCenterFragment.this.user != null) {
                String uid = PersonalMessageCenterFragment.this.user.getUid();
                String url = SnsApi.getInstance().getCommonApi().getInfo().getSns_messages_timeline_url();
                // Next loads use the saved nextUrl, while init and update always restart from the
                // base timeline URL.
                switch (this.loadType) {
                    case isLoadNext:
                        snsMessageTimelineResult = SnsApi.getInstance().requestMessageTimeline(PersonalMessageCenterFragment.this.nextUrl, uid);
                        break;
                    case isLoadUpdate:
                        snsMessageTimelineResult = SnsApi.getInstance().requestMessageTimeline(url, uid);
                        break;
                    case isLoadInit:
                        snsMessageTimelineResult = SnsApi.getInstance().requestMessageTimeline(url, uid);
                        if (snsMessageTimelineResult != null && !snsMessageTimelineResult.getMsgs().isEmpty()) {
                            String str = SnsApi.getInstance().getCommonApi().getInfo().getSns_message_read_url();
                            String id = snsMessageTimelineResult.getMsgs().get(0).getId();
                            // mark the newest message as read
                            SnsApi.getInstance().requestMessageAction(str, uid, id, true);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Written from the background thread without synchronization, and read by onPreExecute
            // on the main thread.
            PersonalMessageCenterFragment.this.isLoading = true;
            return snsMessageTimelineResult;
        }

        @Override
        protected void onPostExecute(SnsMessageTimelineResult result) {
            super.onPostExecute(result);
            // The fragment was detached, so views and lists may already be cleared.
            if (PersonalMessageCenterFragment.this.loadTask == null) {
                return;
            }
            if (result != null) {
                // Init and update replace the list and next appends. All three end by clearing
                // isLoadingMore, which is cleared again below.
                switch (this.loadType) {
                    case isLoadUpdate:
                    case isLoadInit:
                        PersonalMessageCenterFragment.this.messages.clear();
                        // falls through
                    case isLoadNext:
                        PersonalMessageCenterFragment.this.isLoadingMore = false;
                        break;
                    default:
                        break;
                }
                PersonalMessageCenterFragment.this.messages.addAll(result.getMsgs());
                // Example: a page of 20 messages passes 20, and the checker uses it for its next
                // bottom check.
                PersonalMessageCenterFragment.this.scrollHelper.updateRefreshLimit(result.getMsgs().size());
                // An empty or missing next URL here turns paging off until the next update.
                PersonalMessageCenterFragment.this.nextUrl = result.getInfo().getNext_url();
                // An empty list after the merge shows the null-data state instead of the list.
                if (PersonalMessageCenterFragment.this.messages != null && !PersonalMessageCenterFragment.this.messages.isEmpty()) {
                    PersonalMessageCenterFragment.this.updateFooter(4);
                    PersonalMessageCenterFragment.this.messageAdapter.notifyDataSetChanged();
                    PersonalMessageCenterFragment.this.loadingView.hideWithAnimation();
                } else {
                    PersonalMessageCenterFragment.this.loadingView.showNullData();
                }
                PersonalMessageCenterFragment.this.isFirstLoad = false;
                new StringBuilder().append("MessageTask onPostExecute mDatas: ")
                        .append(PersonalMessageCenterFragment.this.messages.size());
            } else {
                // A null result means no user, no view, or a failed request, and it leaves the
                // current list and nextUrl unchanged.
                if (PersonalMessageCenterFragment.this.messages.isEmpty()) {
                    // The retry view appears only when nothing is on screen. If messages are
                    // already shown they stay, and for next, init and update loads a tip is shown
                    // when offline.
                    PersonalMessageCenterFragment.this.loadingView.showNetError();
                }
                switch (this.loadType) {
                    case isLoadNext:
                    case isLoadInit:
                    case isLoadUpdate:
                        PersonalMessageCenterFragment.this.ensureNetwork();
                        break;
                    default:
                        break;
                }
            }
            // Runs for every completed task, whether it succeeded or failed. It resets the flags,
            // shows the footer text if a next page exists, and stops the swipe spinner.
            PersonalMessageCenterFragment.this.isLoading = false;
            PersonalMessageCenterFragment.this.updateFooter(8);
            PersonalMessageCenterFragment.this.isLoadingMore = false;
            PersonalMessageCenterFragment.this.refreshLayout.setRefreshing(false);
        }

        /**
         * After cancel, onPostExecute does not run, so only a next load's isLoadingMore flag has
         * to be cleared here.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (PersonalMessageCenterFragment.this.loadTask == null) {
                return;
            }
            switch (this.loadType) {
                case isLoadNext:
                    PersonalMessageCenterFragment.this.isLoadingMore = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Runs on the thread that called execute, before doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (PersonalMessageCenterFragment.this.loadTask == null) {
                return;
            }
            // cancel(true) does not stop the rest of this method, so the footer and loading views
            // below are still updated.
            if (PersonalMessageCenterFragment.this.isLoading) {
                cancel(true);
            }
            PersonalMessageCenterFragment.this.updateFooter(8);
            // Next loads show the footer spinner. Init and update show the full-screen loader only
            // before the first successful load.
            switch (this.loadType) {
                case isLoadNext:
                    PersonalMessageCenterFragment.this.isLoadingMore = true;
                    PersonalMessageCenterFragment.this.updateFooter(0);
                    break;
                case isLoadInit:
                case isLoadUpdate:
                    if (PersonalMessageCenterFragment.this.isFirstLoad) {
                        PersonalMessageCenterFragment.this.loadingView.showLoading();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
