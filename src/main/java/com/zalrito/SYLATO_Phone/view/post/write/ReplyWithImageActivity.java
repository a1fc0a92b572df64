/*
 * Hosts ReplyWithImageFragment over the whole content area, passing it the launch extras and the
 * reply flag. Leaving by back sets result 3 with the reply content and author. A touch that
 * reaches the activity saves the fragment's draft and, on release, asks the fragment to quit.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;

public class ReplyWithImageActivity extends ReplyCommentActivity {

    @Override
    protected void initContentFragment() {
        Bundle bundle = getIntent().getExtras();

        mContentFragment = new ReplyWithImageFragment();
        mContentFragment.setArguments(bundle);
        mContentFragment.setRepkyFlag(getIntent().getStringExtra("reply_flag"));

        // Added to android.R.id.content, so the activity needs no layout of its own.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mContentFragment).commit();
    }


    @Override
    public void onBackPressed() {
        quitSaveData(true);

        super.onBackPressed();
    }

    @Override
    protected void quitSaveData(boolean isSaveBundle) {
        if (isSaveBundle) {
            Intent intent = new Intent();
            intent.putExtra("args_reply_content_key", getReplyContent());
            intent.putExtra("args_reply_author_key", getReplyAuthor());
            setResult(3, intent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //记录要还原的进度
        ((ReplyWithImageFragment) mContentFragment).saveBackup();

        // Quits only on ACTION_UP. The draft was already saved above for every event type, so the
        // static backup holds the latest text and image.
        if ((event.getAction() == MotionEvent.ACTION_UP)) {
            if (mContentFragment != null) mContentFragment.quit(true);
        }

        return super.onTouchEvent(event);
    }

}
