/*
 * Shows a list of SNS articles in a pager. initData reads a BaseArticleContentResult from the
 * intent extras and creates a SnsArticleContentAdapter. createAdapter packs the result's articles,
 * a ChannelModel carrying the pk, and the comment-list URL into a SnsArticleContentData.
 * submitInfo reports reading statistics through StatReporter. Saved state carries the launch
 * extras, and restoring repeats initData and initMain.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

import app.stat.StatReporter;

/**
 * 负责trigger页面SNS
 */
public class SnsArticleContentActivity extends BaseArticleContentActivity {

    /**
     * 解析参数存储的key
     */
    public static final String RESULT_FLAG = "SnsArticleResult";
    /**
     * 解析后的对象
     */
    private BaseArticleContentResult mBaseArticleContentResult;
	@Override
	public void back() {
        this.setResult(2);
        ActivityTransitions.pushLeftIn(this);
		super.back();
	}


	@Override
	public void close() {
		super.close();
        mBaseArticleContentResult = null;
	}

	/**
	 * 用来创建SNSAdapter
	 */
	protected void createAdapter() {
		// With no result the adapter gets no data. Otherwise the data object is filled completely
		// before setmIData and notifyDataSetChanged, so the pager sees the whole list at once.
		if (mBaseArticleContentResult != null) {
            mChannelUrlModel = mBaseArticleContentResult.getmChannelUrlModel();
            ChannelModel channelModel = new ChannelModel();
            channelModel.setPk(mBaseArticleContentResult.getmPk());
            SnsArticleContentData bData = new SnsArticleContentData();
            bData.setChannelModel(channelModel);
            bData.setList(mBaseArticleContentResult.getAllContent());
            bData.setCommUrl(mChannelUrlModel != null ? mChannelUrlModel.getComment_list_url() : null);
        	mPagerAdapter.setmChannelUrlModel(mChannelUrlModel);
            mPagerAdapter.setmIData(bData);
			mPagerAdapter.setSecondPage(false);
			mPagerAdapter.setmISettingCurPage(this);
			mPagerAdapter.setOpenFrom(mOpenFrom);
			mPagerAdapter.setOpenFromId(mOpenFromId);
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		// getExtras() must return a bundle here; a launch without any extras fails at this call.
		mBaseArticleContentResult = (BaseArticleContentResult) getIntent().getExtras().getSerializable(RESULT_FLAG);
		mPagerAdapter = new SnsArticleContentAdapter(SnsArticleContentActivity.this);
		createAdapter();
	}

	@Override
	protected void initRestoreData(Bundle savedInstanceState) {
		initData();
		initMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.putAll(getIntent().getExtras());
	}



	@Override
	protected void submitInfo() {
		if (mBaseArticleContentResult == null) {
			return;
		}
		// The default report is sent both when the URL model is missing and when its readstat URL
		// is null or empty, so only a non-empty URL gets its own request.
		ChannelUrlModel channelUrlModel = mBaseArticleContentResult.getmChannelUrlModel();
		if (channelUrlModel != null) {
			String readstatUrl = channelUrlModel.getReadstat();
			if (readstatUrl != null && !"".equals(readstatUrl)) {		
                StatReporter.flush(this, readstatUrl);
			}else {
				//默认发送统计请求
				StatReporter.flushDefault(this);
			}
		}else {
			//默认发送统计请求
			StatReporter.flushDefault(this);
		}
	}
}
