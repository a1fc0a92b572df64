/*
 * Base fragment for screens that subscribe to and unsubscribe from topics. It listens for topic
 * subscribe and loading broadcasts and for a setting broadcast, and dispatches each one to empty
 * protected hooks that subclasses override. subscribeOrLogin starts a TopicSubscribeTask when the
 * user is logged in. Otherwise it keeps the model in pendingModel and opens login. When the
 * setting broadcast arrives, the pending model is subscribed with needsRefresh set, and the next
 * loading broadcast fires onTopicSubscribeFinished once. Receivers are unregistered in both
 * onDestroyView and onDetach, and nulling the fields makes the second pass do nothing.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import app.config.AppSettings;

public abstract class TopicSubscribeBaseFragment extends BaseContentFragment {
   private TopicBroadcastReceiver topicReceiver;
   private SettingBroadcastReceiver settingReceiver;
   /**
    * The topic the user asked for while logged out; the setting broadcast subscribes it and then
    * clears it.
    */
   private TopicModel pendingModel = null;
   /**
    * Set only by subscribeTopic and cleared by onTopicLoadingIntercept once it has fired
    * onTopicSubscribeFinished.
    */
   private boolean needsRefresh = false;

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      topicReceiver = new TopicBroadcastReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.zalrito.android.subscribe.topic.broadcast");
      intentFilter.addAction("com.zalrito.android.loading.topic.broadcast");
      intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      // Topic broadcasts go through LocalBroadcastManager, so only broadcasts sent inside this app
      // process arrive here.
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(topicReceiver, intentFilter);

      settingReceiver = new SettingBroadcastReceiver();
      IntentFilter settingIntentFilter = new IntentFilter();
      settingIntentFilter.addAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
      // The setting receiver is registered on a Context rather than locally, so it must be
      // unregistered on that same context.
      this.context.registerReceiver(settingReceiver, settingIntentFilter);

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      if(topicReceiver!=null) {
         LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(topicReceiver);
         topicReceiver = null;
      }

      // The null check and nulling matter because Context.unregisterReceiver throws
      // IllegalArgumentException for a receiver that is not registered, and both onDestroyView and
      // onDetach reach this code.
      if(settingReceiver != null) {
         this.context.unregisterReceiver(settingReceiver);
         settingReceiver = null;
      }
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Any dialogs still showing are dismissed at detach.
      AlertDialog alertDialog = this.mAlertDialog;
      if(alertDialog!=null) {
         alertDialog.dismiss();
      }
      Dialog progressLoading = this.mSylatoProgressLoading;
      if(progressLoading!=null) {
         progressLoading.dismiss();
      }
      if(topicReceiver!=null) {
         LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(topicReceiver);
         topicReceiver = null;
      }
      if(settingReceiver != null) {
         this.context.unregisterReceiver(settingReceiver);
         settingReceiver = null;
      }
   }

   protected void onTopicStateChanged(TopicModel model, int subscribeFlag) {

   }

   protected void onTopicLoadResult(TopicModel model, int subscribeFlag, boolean success, String msg) {

   }

   protected void startLogin() {
      Intent snsIntent = new Intent(getActivity(), SnsLoginActivity.class);
      snsIntent.putExtra("requestSource", 10);
      // The login result comes back to onActivityResult with request code 1.
      this.startActivityForResult(snsIntent, 1);
      ActivityTransitions.pushLeftIn(getActivity());
   }

   protected void onTopicSubscribed(TopicModel model) {

   }

   protected void onTopicUnsubscribed(TopicModel model) {

   }
   protected void onDlosedIdChanged(boolean isSuccess) {

   }

   protected void onTopicSubscribeFinished() {

   }

   /**
    * With needsRefresh set, the first loading broadcast fires onTopicSubscribeFinished and clears
    * the flag. It returns false, so onTopicLoadResult still runs afterwards. A subclass that
    * returns true suppresses onTopicLoadResult for that broadcast.
    */
   protected boolean onTopicLoadingIntercept(TopicModel model, int subscribeFlag, boolean success, String msg, boolean needsRefresh) {
      if(this.needsRefresh) {
         onTopicSubscribeFinished();
         this.needsRefresh = false;
      }
      return false;
   }

   /**
    * TopicFragment itself runs its tasks with broadcasting off; every other subclass has it on.
    */
   protected boolean isNotTopicPage() {
      return !(this instanceof TopicFragment);
   }

   private void subscribeTopic(TopicModel model, boolean needsRefresh) {
      // Flag 1 means subscribe and 0 means unsubscribe, the same values handleSubscribedBroadcast
      // switches on. The hook runs before the task starts.
      this.onTopicStateChanged(model, 1);
      TopicSubscribeTask task = new TopicSubscribeTask(model, getActivity(), true);
      task.setBroadcastEnabled(isNotTopicPage());
      // The flag is set before execute so it is already in place when the task's loading broadcast
      // is delivered.
      this.needsRefresh = needsRefresh;
      task.execute(new Void[0]);
   }

   protected void unsubscribeTopic(TopicModel model) {
      this.onTopicStateChanged(model, 0);
      TopicSubscribeTask task = new TopicSubscribeTask(model, getActivity(), false);
      task.setBroadcastEnabled(isNotTopicPage());
      task.execute(new Void[0]);
   }

   protected void subscribeOrLogin(TopicModel model) {
      AppSettings settings = AppSettings.getInstance(getActivity());
      if (settings.isLoggedIn()) {
         subscribeTopic(model, false);
      } else {
         pendingModel = model;
         startLogin();
      }
   }

   private class SettingBroadcastReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if(intent == null) {
            return;
         }
         String action = intent.getAction();
         if("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(action)) {
            handleDlosedIdBroadcast(intent);
         }
      }

      /**
       * A pending model is subscribed with needsRefresh true, so onTopicSubscribeFinished comes
       * later from the loading broadcast. Without one it fires right away.
       */
      private void handleDlosedIdBroadcast(Intent intent) {
         if(pendingModel != null) {
            subscribeTopic(pendingModel, true);
            pendingModel = null;

         } else
            TopicSubscribeBaseFragment.this.onTopicSubscribeFinished();

         // Flag 0 reports true and flag 1 reports false; any other value, including a missing
         // extra read as -1, calls no hook.
         int result = intent.getIntExtra("intent_action_dlosedid_flag_key", -1);

         switch(result) {
            case 0:
               TopicSubscribeBaseFragment.this.onDlosedIdChanged(true);
               break;
            case 1:
               TopicSubscribeBaseFragment.this.onDlosedIdChanged(false);
               break;
         }
      }
   }
   private class TopicBroadcastReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
         if(intent == null) {
            return;
         }

         String action = intent.getAction();
         if("com.zalrito.android.subscribe.topic.broadcast".equals(action)) {
            this.handleSubscribedBroadcast(intent);

         } else if("com.zalrito.android.loading.topic.broadcast".equals(action)) {
            this.handleLoadingBroadcast(intent);

         }
      }

      private void handleLoadingBroadcast(Intent intent) {
         Bundle bundle = intent.getExtras();
         // Missing keys fall back to the Bundle defaults of false, null, 0 and null.
         boolean success = bundle.getBoolean("topic_subscribed_state_key");
         String msg = bundle.getString("topic_subscribed_msg_key");
         int subscribedFlag = bundle.getInt("topic_subscribed_flags_key");
         TopicModel model = bundle.getParcelable("topic_subscribed_model_key");

         boolean intercept = onTopicLoadingIntercept(model, subscribedFlag, success, msg, needsRefresh);
         if(!intercept)
            TopicSubscribeBaseFragment.this.onTopicLoadResult(model, subscribedFlag, success, msg);

      }

      private void handleSubscribedBroadcast(Intent intent) {
         Bundle bundle = intent.getExtras();
         int subscribedFlag = bundle.getInt("topic_subscribed_flags_key");
         TopicModel model = bundle.getParcelable("topic_subscribed_model_key");

         // Flags other than 1 and 0 call neither hook.
         switch(subscribedFlag) {
            case 1:
               TopicSubscribeBaseFragment.this.onTopicSubscribed(model);

               break;
            case 0:
               TopicSubscribeBaseFragment.this.onTopicUnsubscribed(model);
               break;
         }

      }
   }


}
