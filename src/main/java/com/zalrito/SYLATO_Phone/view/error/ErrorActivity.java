/*
 * Shows a feedback form after a crash and sends the saved crash text along with what the user
 * types. onCreate loads the text stored under "crash-error" in the error directory into crashType.
 * The submit click starts a FeedbackSubmitTask with that text and the typed content, then empties
 * the stored crash file and closes the screen.
 */
package com.zalrito.SYLATO_Phone.view.error;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

import app.device.StoragePaths;
import task.FeedbackSubmitTask;
import app.util.FileStorage;

/**
 * 应用崩溃后收集异常信息，给反馈使用
 */
public class ErrorActivity extends BaseToolbarActivity {
    private Button submitButton;
    private EditText  contentEdit;
    private FileStorage fileStorage;
    private String feedbackContent;
    private String crashType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        getWindow().setBackgroundDrawableResource(R.color.white);
        mToolbar.setTitle(R.string.error_feedback);
        submitButton = (Button) findViewById(R.id.feedback_submit);
        contentEdit = (EditText)findViewById(R.id.feedback_content);
        fileStorage = FileStorage.getInstance();
        // crashType holds the whole stored crash text; it is read once here and reused by every
        // submit click.
        crashType = fileStorage.readFileText("crash-error",StoragePaths.ERROR_DIR,this);
        contentEdit.setFocusable(true);
        SubmitClickListener clickListener = new SubmitClickListener();
        submitButton.setOnClickListener(clickListener);
    }

    public class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The text is read at click time, so the task gets what was typed just before
            // submitting.
            feedbackContent = contentEdit.getText().toString();
            //异步提交反馈内容
            FeedbackSubmitTask feedbackSubmitTask = new FeedbackSubmitTask(ErrorActivity.this,crashType,feedbackContent,true);
            feedbackSubmitTask.execute(new String[0]);
            //删除错误日志
            fileStorage.saveFileWith(StoragePaths.ERROR_DIR,"crash-error", "",false,view.getContext());
            ErrorActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener drops the inner-class reference, which holds this activity.
        if (submitButton!=null) {
            submitButton.setOnClickListener(null);
        }
    }
}
