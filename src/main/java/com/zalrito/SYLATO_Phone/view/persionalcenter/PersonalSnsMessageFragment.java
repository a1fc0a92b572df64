/*
 * Shows a paged list of the signed-in user's SNS messages inside a tab, with pull-to-refresh,
 * load-more on scroll and a tap-to-load footer. onCreateView builds the list and starts an update
 * load. MessageLoadTask fetches one timeline page off the main thread. On completion it replaces
 * or extends the shared messages list, stores the next-page URL, and updates the footer, loading
 * view and refresh spinner. The flags requested, loadingMore and firstPage are shared between the
 * fragment and the task: they stop overlapping loads and choose which loading UI appears. onDetach
 * cancels the task and releases the list's views.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SnsMessageTimelineResult;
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

import app.executor.AppSettings;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalSnsMessageFragment extends BaseTabFragment {
   private final String tag = "PersonalSnsMessageFragment";
   private Context context;
   private SnsUserModel user;
   private ListView listView;
   private SwipeRefreshLayout swipeRefresh;
   private GlobalLoadingView loadingView;
   private GlobalTipText tipText;
   private SnsMessageAdapter messageAdapter;
   private View footerView;
   private View dividerView;
   private BaseTextView footerText;
   /**
    * Backing list shared with messageAdapter; the load task clears or appends to it and then
    * notifies the adapter.
    */
   private List<SnsMessageModel> messages;
   /**
    * Next-page URL from the latest successful result; null or empty means there are no more pages,
    * which hides the footer and makes loadNextPage do nothing.
    */
   private String nextUrl = null;
   /**
    * Optional URL from the "data_url" argument; when non-empty it replaces the default timeline
    * URL for update and init loads.
    */
   private String dataUrl = null;
   /**
    * Latest task started; its callbacks act only while this is non-null, and onDetach clears it.
    */
   private PersonalSnsMessageFragment.MessageLoadTask loadTask;
   /**
    * Set true in doInBackground and reset when a task finishes or is cancelled; a new task that
    * sees it true in onPreExecute cancels itself.
    */
   private boolean requested;
   /**
    * Guards loadNextPage so repeated bottom-of-list scroll events start at most one next-page
    * load.
    */
   private boolean loadingMore;
   /**
    * Stays true until the first successful result; only while it is true does an update show the
    * full-screen loading view.
    */
   boolean firstPage;
   private OnScrollListener scrollListener;
   /**
    * Decides whether the scroll position counts as the bottom; its limit is updated from each
    * page's message count.
    */
   private final RefreshLimitChecker scrollHelper;

   /**
    * Returns true only when attached and connected; when offline it shows a tip, and when not
    * attached it returns false silently.
    */
   private boolean checkNetworkAndTip() {
      if(this.isAdded() && !this.isDetached()) {
         boolean isNetConnect = NetworkUtils.isNetworkConnected(this.getActivity());
         if(!isNetConnect) {
            this.tipText.showText(0, this.getActivity().getResources().getString(R.string.post_cancle_follow_fail));
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Without arguments dataUrl stays null, and the default timeline URL is used.
    */
   private void readArguments() {
      Bundle args = this.getArguments();
      if(args != null) {
         this.dataUrl = args.getString("data_url");
         (new StringBuilder()).append("mPersonalMessageUrl : ").append(this.dataUrl);
      }

   }

   /**
    * Sets an empty bundle so that getArguments is non-null, which onSaveInstanceState relies on
    * for putAll.
    */
   public static PersonalSnsMessageFragment newInstance() {
      PersonalSnsMessageFragment personalMessageFragment = new PersonalSnsMessageFragment();
      Bundle bundle = new Bundle();
      personalMessageFragment.setArguments(bundle);
      return personalMessageFragment;
   }

   public static PersonalSnsMessageFragment newInstanceWithUrl(String dataUrl) {
      PersonalSnsMessageFragment personalMessageFragment = new PersonalSnsMessageFragment();
      Bundle bundle = new Bundle();
      bundle.putString("data_url", dataUrl);
      personalMessageFragment.setArguments(bundle);
      return personalMessageFragment;
   }

   /**
    * Called on every onScroll callback; loadNextPage drops the call when a load is running or no
    * next URL exists.
    */
   private void checkIsBottom(int firstVisibleIndex, int viewCount, int sumCount) {
      if(this.scrollHelper.checkIsBottom(firstVisibleIndex, viewCount, sumCount)) {
         this.loadNextPage();
      }

   }

   /**
    * Does nothing before the footer is inflated; the divider takes the style colour in both modes,
    * while the footer background and text colour switch with night mode.
    */
   private void applyTheme() {
      PersonalCenterStyle drawable = new PersonalCenterStyle(this.getActivity());
      if(this.footerView != null) {
         if(AppSettings.isNightModel(this.getContext())) {
            this.footerView.setBackgroundColor(this.getResources().getColor(R.color.sylato_main_background_night));
            this.dividerView.setBackgroundColor(drawable.listDividerColor);
            this.footerText.setTextColor(drawable.subtextColor);
         } else {
            this.footerView.setBackgroundColor(this.getResources().getColor(R.color.sns_share_item_bg));
            this.dividerView.setBackgroundColor(drawable.listDividerColor);
            this.footerText.setTextColor(this.getResources().getColor(R.color.sylato_main_background_night));
         }

      }
   }

   /**
    * Pops one back-stack entry when there is one; otherwise finishes the host activity, if any.
    */
   public void goBack() {
      if(this.getFragmentManager().getBackStackEntryCount() > 0) {
         this.getFragmentManager().popBackStack();
      } else if(this.getActivity() != null) {
         this.getActivity().finish();
      }

   }

   /**
    * The argument is compared only with View.GONE: GONE shows the footer text and stops the
    * spinner, and any other value shows the spinner. Without a next URL the footer is hidden
    * whatever is passed.
    */
   protected void setFooterState(int visibility) {
      if(this.hasNextUrl()) {
         this.footerView.setVisibility(View.VISIBLE);
         TextView tvFooter = (TextView)this.footerView.findViewById(R.id.footer_tv);
         SylatoLoading loadingV = (SylatoLoading)this.footerView.findViewById(R.id.footer_loadingv);
         if(visibility == View.GONE) {
            tvFooter.setVisibility(View.VISIBLE);
            loadingV.setVisibility(View.GONE);
            loadingV.stopAnimation();
         } else {
            tvFooter.setVisibility(View.GONE);
            loadingV.setVisibility(View.VISIBLE);
            loadingV.startAnimation();
         }
      } else {
         this.footerView.setVisibility(View.GONE);
         ((SylatoLoading)this.footerView.findViewById(R.id.footer_loadingv)).stopAnimation();
      }

   }

   /**
    * Returns true only when it actually started a task.
    */
   boolean loadNextPage() {
      if(!this.loadingMore && this.hasNextUrl()) {
         // Set before execute so scroll callbacks arriving in the meantime are rejected.
         this.loadingMore = true;
         this.loadTask = new PersonalSnsMessageFragment.MessageLoadTask(this, SnsLoadState.isLoadNext);
         this.loadTask.execute(new Void[0]);
         return true;
      } else {
         return false;
      }
   }

   /**
    * No guard here; overlap is handled by the requested check in the task's onPreExecute.
    */
   void startUpdateTask() {
      (new StringBuilder()).append("startUpdateTask : ").append(this.dataUrl);
      this.loadTask = new PersonalSnsMessageFragment.MessageLoadTask(this, SnsLoadState.isLoadUpdate, this.dataUrl);
      this.loadTask.execute(new Void[0]);
   }

   /**
    * The context and user captured here are used by the adapter and action handler in
    * onCreateView, and the task requests nothing when the user is null.
    */
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      this.context = activity;
      this.user = SnsUserHelper.getSnsUserModel(activity);
   }

   /**
    * The update load is started before tipText is found; tipText is used only from onPostExecute,
    * which runs on the main thread after this method returns.
    */
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.readArguments();
      View view = null;
      view = inflater.inflate(R.layout.personal_message_item_layout, container, false);
      this.loadingView = (GlobalLoadingView)view.findViewById(R.id.progress_loading);
      this.loadingView.setRetryButtonOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            PersonalSnsMessageFragment.this.startUpdateTask();
         }
      });
      this.listView = (ListView)view.findViewById(R.id.personal_message_content);
      ViewUtils.disableOverScroll(this.listView);
      this.swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.personal_message_swipe_container);
      // The same list instance goes to the adapter, so the task's changes show up after
      // notifyDataSetChanged.
      this.messages = new ArrayList();
      this.messageAdapter = new SnsMessageAdapter(this.messages, this.context, this);
      PersonalMessageActionHandler actionHandler = new PersonalMessageActionHandler(this.context, this.user, this.getFragmentManager(), this);
      this.messageAdapter.setOnFeedMessageClickListener(actionHandler);
      this.listView.setOnScrollListener(this.scrollListener);
      this.listView.setAdapter(this.messageAdapter);
      this.swipeRefresh.setColorSchemeResources(AppThemeManager.getAccentColors());
      this.swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
         public void onRefresh() {
            PersonalSnsMessageFragment.this.startUpdateTask();
         }
      });
      // Inflated against the list for layout params but not attached; it is added with
      // addFooterView, and tapping it requests the next page.
      this.footerView = inflater.inflate(R.layout.list_footer, this.listView, false);
      this.footerView.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            PersonalSnsMessageFragment.this.loadNextPage();
         }
      });
      // Kept hidden until a result provides a next URL.
      this.footerView.setVisibility(View.GONE);
      this.dividerView = this.footerView.findViewById(R.id.divider_linev);
      this.footerText = (BaseTextView)this.footerView.findViewById(R.id.footer_tv);
      this.applyTheme();
      this.listView.addFooterView(this.footerView);
      this.startUpdateTask();
      this.tipText = (GlobalTipText)view.findViewById(R.id.stateTopTip);
      return view;
   }

   /**
    * The task is cancelled and cleared first, so none of its callbacks touch the views torn down
    * below.
    */
   public void onDetach() {
      super.onDetach();
      if(this.loadTask != null) {
         this.loadTask.cancel(true);
         this.loadTask = null;
      }

      if(this.tabHelper != null) {
         this.tabHelper.dismiss();
      }

      if(this.mSylatoProgressLoading != null) {
         this.mSylatoProgressLoading.dismiss();
      }

      if(this.messageAdapter != null) {
         this.messageAdapter.release();
      }

      // Positions are turned into child indices by subtracting the first visible position;
      // off-screen positions yield null and are skipped.
      if(this.listView != null) {
         int count = this.listView.getCount();

         for(int i = 0; i < count; ++i) {
            View viewInList = this.listView.getChildAt(i - this.listView.getFirstVisiblePosition());
            if(viewInList != null && viewInList instanceof FeedMessageItemView) {
               ((FeedMessageItemView)viewInList).recycle();
            }
         }
      }

      if(this.messages != null) {
         this.messages.clear();
      }

      if(this.tipText != null) {
         this.tipText.reset();
      }

      if(this.swipeRefresh != null) {
         this.swipeRefresh.removeAllViews();
      }

      if(this.loadingView != null) {
         this.loadingView.hideWithAnimation();
      }

   }

   /**
    * Copies the arguments into the saved state so data_url survives recreation.
    */
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putAll(this.getArguments());
   }

   /**
    * Rebinds rows and recolours the footer and refresh spinner for the new skin.
    */
   public void switchAppSkin() {
      super.switchAppSkin();
      if(this.messageAdapter != null) {
         this.messageAdapter.notifyDataSetChanged();
      }

      this.applyTheme();
      if(this.swipeRefresh != null) {
         this.swipeRefresh.setColorSchemeResources(AppThemeManager.getAccentColors());
      }

   }

   public View getRefreshLayout() {
      return this.swipeRefresh;
   }

   /**
    * Both null and "" count as having no next page.
    */
   boolean hasNextUrl() {
      return this.nextUrl != null && !"".equals(this.nextUrl);
   }

   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   public void onStart() {
      super.onStart();
   }

   /**
    * The scroll listener is built here and attached to the list in onCreateView.
    */
   public PersonalSnsMessageFragment() {
      this.requested = false;
      this.loadingMore = false;
      this.firstPage = true;
      this.scrollListener = new OnScrollListener() {
         public void onScrollStateChanged(AbsListView view, int scrollState) {
         }

         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            PersonalSnsMessageFragment.this.checkIsBottom(firstVisibleItem, visibleItemCount, totalItemCount);
         }
      };
      this.scrollHelper = new RefreshLimitChecker();
   }

   /**
    * Fetches one timeline page. loadType chooses the URL: isLoadNext uses the fragment's nextUrl,
    * while isLoadUpdate and isLoadInit use dataUrl when non-empty and otherwise the default
    * timeline URL.
    */
   static final class MessageLoadTask extends AsyncTask<Void, Void, SnsMessageTimelineResult> {
      private PersonalSnsMessageFragment fragment;
      SnsLoadState loadType;
      String dataUrl;

      /**
       * Used for next-page loads, which take their URL from the fragment instead.
       */
      public MessageLoadTask(PersonalSnsMessageFragment fragment, SnsLoadState taskType) {
         WeakReference fragmentWeakRef = new WeakReference(fragment);
         this.fragment = (PersonalSnsMessageFragment)fragmentWeakRef.get();
         this.loadType = taskType;
      }

      public MessageLoadTask(PersonalSnsMessageFragment fragment, SnsLoadState taskType, String dataUrl) {
         WeakReference fragmentWeakRef = new WeakReference(fragment);
         this.fragment = (PersonalSnsMessageFragment)fragmentWeakRef.get();
         this.loadType = taskType;
         this.dataUrl = dataUrl;
      }

      /**
       * Yields null when the fragment is not attached or no user is known; an isLoadInit load with
       * messages also posts a read action.
       */
      protected SnsMessageTimelineResult doInBackground(Void... voids) {
         SnsMessageTimelineResult result = null;
         if(this.fragment.loadTask != null && this.fragment != null && this.fragment.getActivity() != null) {
            if(this.fragment.user != null) {
               String uid = this.fragment.user.getUid();
               String url;
               url = SnsApi.getInstance().getCommonApi().getInfo().getSns_messages_timeline_url();

               // The argument URL, when given, overrides the default for update and init loads.
               if(!TextUtils.isEmpty(this.dataUrl)) {
                  url = this.dataUrl;
                  (new StringBuilder()).append("mTaskDataUrl : ").append(url);
               }

               switch(this.loadType) {
               case isLoadNext:
                  result = SnsApi.getInstance().requestMessageTimeline(this.fragment.nextUrl, uid);
                  break;
               case isLoadUpdate:
                  result = SnsApi.getInstance().requestMessageTimeline(url, uid);
                  break;
               case isLoadInit:
                  result = SnsApi.getInstance().requestMessageTimeline(url, uid);
                  // Only the first message's id is sent to the read URL, and only when the page is
                  // non-empty.
                  if(result != null && !result.getMsgs().isEmpty()) {
                     String mid = result.getMsgs().get(0).getId();
                     url = SnsApi.getInstance().getCommonApi().getInfo().getSns_message_read_url();

                     SnsApi.getInstance().requestMessageAction(url, uid, mid, true);
                  }
                  break;
               default:
                  break;
               }
            }

            // Set even when the user is null and nothing was requested.
            this.fragment.requested = true;
         }

         return result;
      }

      /**
       * Runs on the main thread. A non-null result with a message list counts as success; anything
       * else counts as failure.
       */
      protected void onPostExecute(SnsMessageTimelineResult result) {
         super.onPostExecute(result);
         if(this.fragment.loadTask != null && this.fragment != null && this.fragment.getActivity() != null) {
            if(result != null && result.getMsgs() != null) {
               switch(this.loadType) {
               // Update and init clear the list and fall through to reset loadingMore; a next load
               // only resets it, so its page is appended.
               case isLoadUpdate:
               case isLoadInit:
                  this.fragment.messages.clear();
               case isLoadNext:
                  this.fragment.loadingMore = false;
                  break;
               default:
                  break;
               }

               this.fragment.messages.addAll(result.getMsgs());
               // Feeds this page's size to the bottom detector.
               this.fragment.scrollHelper.updateRefreshLimit(result.getMsgs().size());
               // An empty or missing next URL ends paging.
               this.fragment.nextUrl = result.getInfo().getNext_url();
               if(this.fragment.messages != null && !this.fragment.messages.isEmpty()) {
                  // 4 is View.INVISIBLE, not GONE, so this takes the spinner branch; the
                  // setFooterState(8) call at the end switches the footer to text before
                  // returning.
                  this.fragment.setFooterState(4);
                  this.fragment.messageAdapter.notifyDataSetChanged();
                  this.fragment.loadingView.hideWithAnimation();
               } else {
                  // A successful but empty result shows the empty state without a retry button.
                  this.fragment.loadingView.showEmptyNoRetry();
               }

               this.fragment.firstPage = false;
               (new StringBuilder()).append("MessageTask onPostExecute mDatas: ").append(this.fragment.messages.size());
            } else {
               // The full network-error view appears only when nothing is listed yet; next and
               // update loads also show the offline tip when there is no network.
               if(this.fragment.messages.isEmpty()) {
                  this.fragment.loadingView.showNetError();
               }

               switch(this.loadType) {
               case isLoadNext:
               case isLoadUpdate:
                  this.fragment.checkNetworkAndTip();
                  break;
               default:
                  break;
               }
            }

            // Runs on both paths: 8 is View.GONE, so the footer shows text, or hides when there is
            // no next URL, and the pull-to-refresh spinner stops.
            this.fragment.requested = false;
            this.fragment.setFooterState(8);
            this.fragment.loadingMore = false;
            this.fragment.swipeRefresh.setRefreshing(false);
         }
      }

      /**
       * Leaves the footer and refresh spinner as they are.
       */
      protected void onCancelled() {
         super.onCancelled();
         if(this.fragment != null) {
            this.fragment.requested = false;
         }

         if(this.fragment != null && this.fragment.getActivity() != null) {
            switch(this.loadType) {
            case isLoadNext:
               // Only next-page loads clear loadingMore on cancel.
               this.fragment.loadingMore = false;
               break;
            default:
               break;
            }

         }
      }

      /**
       * If an earlier task is still marked as requested, this one cancels itself, but the footer
       * and loading-view changes below still run. Update loads show the full loading view only
       * before the first page; next loads show the footer spinner.
       */
      protected void onPreExecute() {
         super.onPreExecute();
         if(this.fragment.loadTask != null && this.fragment != null && this.fragment.getActivity() != null) {
            if(this.fragment.requested) {
               this.cancel(true);
            }

            this.fragment.setFooterState(View.GONE);
            switch(this.loadType) {
            case isLoadNext:
               this.fragment.loadingMore = true;
               this.fragment.setFooterState(View.VISIBLE);
               break;
            case isLoadUpdate:
               if(this.fragment.firstPage) {
                  this.fragment.loadingView.showLoading();
               }
               break;
            default:
               break;
            }

         }
      }
   }
}
