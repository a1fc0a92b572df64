/*
 * Shows the logged-in user's verification state and sends a verification request. On create, a
 * task reads the current state; submit sends the trimmed description and the picked picture. Both
 * tasks report to onResult. The submitting flag tells a submit's answer apart from the initial
 * read, and it blocks a second submit while one is running.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import app.config.AppSettings;

import java.util.List;

/**
 * User verification: shows the account's verification state, and sends a verification request
 * (a description and an optional proof picture) through AuthenticationTask. A verified or pending
 * result closes the screen with RESULT_OK.
 */
public class AuthenticationActivity extends BaseToolbarActivity implements AuthenticationTask.ResultListener {

    /**
     * Request code that ties the image picker's answer to onActivityResult; answers with any other
     * code are passed over.
     */
    private static final int REQUEST_PICK_IMAGE = 4101;

    private TextView statusView;
    private EditText contentView;
    private ImageView imageView;
    /**
     * The picture picked last, or null. Submit passes it as is, so a submit without a pick sends
     * null.
     */
    private ImageBean image;
    /**
     * True from a submit until its result arrives. It blocks another submit and makes the initial
     * read's answer be ignored. It also lets onResult show failure toasts and close the screen
     * only for a submit.
     */
    private boolean submitting;

    public static Intent newIntent(Context context) {
        return new Intent(context, AuthenticationActivity.class);
    }

    /**
     * Gives the same intent as newIntent.
     */
    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_activity_authentication);
        mToolbar.setTitle(R.string.vs_auth_title);
        statusView = (TextView) findViewById(R.id.vs_auth_status);
        contentView = (EditText) findViewById(R.id.vs_auth_content);
        imageView = (ImageView) findViewById(R.id.vs_auth_image);
        findViewById(R.id.vs_auth_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        findViewById(R.id.vs_auth_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // With no logged-in uid, no task runs and the status line asks the user to log in.
        String uid = AppSettings.getInstance(this).getLoginUid();
        if (TextUtils.isEmpty(uid)) {
            statusView.setText(R.string.vs_auth_need_login);
        } else {
            // a request without a description reads the current state
            new AuthenticationTask(this, uid, new AuthenticationTask.ResultListener() {
                @Override
                public void onResult(AuthenticationResult result) {
                    // The initial read is ignored while a submit runs. Passing it on would make
                    // onResult take it as the submit's answer and clear the flag early.
                    if (!submitting) {
                        AuthenticationActivity.this.onResult(result);
                    }
                }
            }).execute();
        }
    }

    private void pickImage() {
        // Clearing first keeps an earlier selection from being read back as this pick.
        SelectedImageManager.clearSelection();
        Intent intent = new Intent(this, ShowImageActivity.class);
        // Limits the picker to one image; below, only the first selected item is used.
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == ShowImageActivity.RESULT_SELECTED) {
            List<FileItem> picks = SelectedImageManager.getSelectedItems();
            // Only an ImageBean is taken; any other item kind leaves the previous picture in
            // place.
            if (!picks.isEmpty() && picks.get(0) instanceof ImageBean) {
                image = (ImageBean) picks.get(0);
                imageView.setImageBitmap(BitmapFactory.decodeFile(image.getFilePath()));
            }
            // The selection is shared static state, so it is cleared as soon as it has been read.
            SelectedImageManager.clearSelection();
        }
    }

    private void submit() {
        String uid = AppSettings.getInstance(this).getLoginUid();
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(this, R.string.vs_auth_need_login, Toast.LENGTH_SHORT).show();
            return;
        }
        // Text made only of whitespace counts as empty and is refused.
        String content = contentView.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.vs_auth_need_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // This check comes after validation, so a second tap during a request shows no toast and
        // sends nothing.
        if (submitting) {
            return;
        }
        submitting = true;
        AuthenticationTask task = new AuthenticationTask(this, uid, this);
        // The description goes to the task through setCode; the picture set next may be null.
        task.setCode(content);
        task.setImage(image);
        task.execute();
    }

    @Override
    public void onResult(AuthenticationResult result) {
        // The flag is read before it is cleared, so the next submit is free whatever this outcome
        // is.
        boolean wasSubmit = submitting;
        submitting = false;
        // A result that arrives after the screen has started closing is dropped.
        if (isFinishing()) {
            return;
        }
        // A failed initial read stays silent. A failed submit shows the server's message, or a
        // default text when that message is empty.
        if (result == null || !AppBasicProResult.isNormal(result)) {
            if (wasSubmit) {
                String msg = result == null ? null : result.getMsg();
                Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.vs_auth_failed) : msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Verified takes precedence over pending when both are set; anything else reads as not
        // verified.
        if (result.isAuthentication()) {
            statusView.setText(R.string.vs_auth_verified);
        } else if (result.isAuthenticationPending()) {
            statusView.setText(R.string.vs_auth_pending);
        } else {
            statusView.setText(R.string.vs_auth_not_verified);
        }
        // The server's text fills the box only while it is empty, so text the user typed is kept.
        if (!TextUtils.isEmpty(result.getContent()) && contentView.getText().length() == 0) {
            contentView.setText(result.getContent());
        }
        // Only a submit closes the screen. A read that shows verified or pending leaves it open.
        if (wasSubmit && (result.isAuthentication() || result.isAuthenticationPending())) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
