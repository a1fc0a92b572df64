/*
 * Shows one TopicFragment beneath a toolbar built from a shared action menu. onCreate sets the
 * layout, then configures the toolbar, then places a fragment created for the isLoadInit load
 * type, and finally applies the skin. Configuring the toolbar creates the bubble view before
 * switchAppSkin themes it. Clicking the bubble clears it and opens the personal center.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.ToolbarMenuItemBubbleView;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterActivity;

public class TopicListActivity extends BaseToolbarActivity {
    private TopicFragment topicFragment;
	private ToolbarMenuItemBubbleView menuBubbleView;

	/**
	 * Installs a bubble view as the action view of the personal menu item. It must run after the
	 * menu is inflated in setupToolbar2, since it looks that item up in the toolbar menu.
	 */
	private void setupPersonalBubble() {
		this.menuBubbleView = new ToolbarMenuItemBubbleView(this, null);
		MenuItemCompat.setActionView(mToolbar.getMenu().findItem(R.id.action_personal), menuBubbleView);
		this.menuBubbleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bubble is cleared before navigating, so the badge is gone when the user
				// returns.
				menuBubbleView.resetBubble();
				Intent personIntent = PersonalCenterActivity.createIntent(TopicListActivity.this);
				startActivity(personIntent);
				ActivityTransitions.pushLeftIn(TopicListActivity.this);
			}
		});
	}

	/**
	 * Each findItem result is used without a null check, so every listed id must exist in
	 * homepro_action_menu. The personal item is also hidden here before its action view is
	 * attached.
	 */
	private void setupToolbar2() {
		removeNavigationIcon();
		mToolbar.setTitle(getString(R.string.topic_actionbar_title));
		mToolbar.inflateMenu(R.menu.homepro_action_menu);
		MenuItem personItem = mToolbar.getMenu().findItem(R.id.action_personal);
		personItem.setVisible(false);
		MenuItem subscribeItem = mToolbar.getMenu().findItem(R.id.action_subscribe);
		subscribeItem.setVisible(false);
		MenuItem preferenceItem = mToolbar.getMenu().findItem(R.id.action_preference);
		preferenceItem.setVisible(false);
		MenuItem moreTopicItem = mToolbar.getMenu().findItem(R.id.action_more_topic);
		moreTopicItem.setVisible(false);
		MenuItem readmessageItem = mToolbar.getMenu().findItem(R.id.action_read_message);
		readmessageItem.setVisible(false);
		MenuItem locationItem = mToolbar.getMenu().findItem(R.id.action_location);
		locationItem.setVisible(false);
		MenuItem resetAlverix = mToolbar.getMenu().findItem(R.id.action_alverix_reset);
		resetAlverix.setVisible(false);
		MenuItem refreshAlverix = mToolbar.getMenu().findItem(R.id.action_alverix_refresh);
		refreshAlverix.setVisible(false);
		MenuItem udidUidAlverix = mToolbar.getMenu().findItem(R.id.action_alverix_udid_uid);
		udidUidAlverix.setVisible(false);
		MenuItem topicWriteItem = mToolbar.getMenu().findItem(R.id.action_topic_write);
		topicWriteItem.setVisible(false);
		setupPersonalBubble();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);
		setupToolbar2();
        // The fragment is created with the isLoadInit type, whose loader fetches the subscribed
        // and recommended lists together.
        topicFragment = TopicFragment.newInstance(TopicLoader.LoadType.isLoadInit);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, and the tag lets the fragment be
        // found again by name.
        ft.replace(R.id.fragment_layout,topicFragment,"TopicFragment");
        // commitAllowingStateLoss does not throw if the activity state was already saved; in that
        // case the transaction can be lost on restore.
        ft.commitAllowingStateLoss();
		switchAppSkin();
	}

	@Override
	protected void switchAppSkin() {
		super.switchAppSkin();
		// The guard covers any call made before setupPersonalBubble has created the view.
		if (this.menuBubbleView != null) {
			this.menuBubbleView.applyTheme();
		}
	}
}
