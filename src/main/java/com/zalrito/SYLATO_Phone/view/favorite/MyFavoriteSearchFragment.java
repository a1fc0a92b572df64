/*
 * Reuses the search result screen for favorites. It supplies the favorites source from
 * PushSimulator and takes the favorite search URL from the common API model, returning null when
 * there is no model.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchResultFragment;

import app.util.PushSimulator;

public class MyFavoriteSearchFragment extends SearchResultFragment {

	public static MyFavoriteSearchFragment newInstance() {
		MyFavoriteSearchFragment fragment = new MyFavoriteSearchFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getSearchSource() {
		return PushSimulator.getFavoriteUrl();
	}

	@Override
	protected String extractSearchUrl(AppCommonApiModel apimodel) {
		String searchUrl = null;
		if (apimodel != null) {
			searchUrl = apimodel.getFavorite_search_url();
		}
		return searchUrl;
	}
}
