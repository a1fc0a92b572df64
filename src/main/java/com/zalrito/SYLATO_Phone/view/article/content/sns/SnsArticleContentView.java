/*
 * Reuses ArticleContentView unchanged, as the type that SnsArticleContentAdapter casts the
 * inflated SNS layout to.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;

/**
 * 负责Sns Content XML View的显示
 */
public class SnsArticleContentView extends ArticleContentView {

	public SnsArticleContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
