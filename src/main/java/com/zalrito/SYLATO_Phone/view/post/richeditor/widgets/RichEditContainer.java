/*
 * Builds and runs a scrolling article editor. Its content is a vertical LinearLayout holding, in
 * order, a cover header, a title box, and then any mix of text paragraphs, image blocks and video
 * blocks. Each block is marked by a String tag: "main_header", "article_title", "edit_paragraph",
 * "image" or "video". The insert methods split the focused paragraph at its cursor and place media
 * after it, and key, click and text listeners remove, merge and limit content, reporting each
 * change through RichEditListener. One shared length filter caps the trimmed text of all
 * paragraphs together at 10000 characters and is recounted after each paragraph edit.
 * loadArticleData rebuilds the blocks from a RichEditArticleData list after the next layout pass,
 * and getArticleData walks them back into such a list, so the tags tie both directions together.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.post.richeditor.VideoPreviewActivity;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;

import cn.zalrito.future.R;

import common.GlideHelper;

import app.richeditor.MaxLengthFilter;
import app.richeditor.RichEditorUtils;
import app.richeditor.ScaleTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.BitmapUtils;
import app.util.RoundCornerTransform;

public class RichEditContainer extends ScrollView {
    /**
     * Hint strings for the starting paragraph; getRandomHint picks one at random and fills the
     * third and fourth with parts of the current date.
     */
    private final static int[] hintResIds = {
            R.string.flock_rich_edittext_hint_one,
            R.string.flock_rich_edittext_hint_two,
            R.string.flock_rich_edittext_hint_three,
            R.string.flock_rich_edittext_hint_four
    };
    /**
     * Holds every editor block as a direct child; lookups find blocks by the String tag on these
     * children, and child order is the article order that getArticleData exports.
     */
    public LinearLayout contentLayout;// 容器
    private LayoutInflater inflater;
    private LayoutTransition layoutTransition;
    /**
     * Paragraph that insertImage, insertVideo and hideKeyboard act on; it is updated when a
     * paragraph gains focus and also whenever a paragraph is created, so a new paragraph becomes
     * the target before it has focus.
     */
    private EditText focusedEditText;
    private TextWatcher paragraphWatcher;
    /**
     * One instance shared by every paragraph, so a single setMaxLength call in updateTextFilters
     * changes the remaining budget for all of them at once.
     */
    private MaxLengthFilter limitFilter;
    /**
     * Running counters of body images and videos, moved by the add methods, the delete buttons and
     * image removal in handleBackspace rather than by recounting children.
     */
    private int insertImageCount = 0;
    private int insertVideoCount = 0;
    /**
     * Sum of trimmed paragraph lengths as last computed by updateTextFilters; canSubmit reads it
     * without recounting.
     */
    private int textLength = 0;
    private Context context;

    /**
     * These cover areas live inside the header inflated by addCoverView; setCoverImage,
     * setCoverVideo and the delete buttons switch which is visible, and getArticleData and
     * isContentEmpty judge the cover state from those visibilities.
     */
    private View coverImageView;//富媒体封面图片的布局
    private View coverAddView;// 添加封面布局
    private FrameWrapperView coverVideoView;//富媒体封面视频的布局
    /**
     * Must be set through setOnViewClickListener before text is typed or content is added, because
     * those paths call it directly.
     */
    public RichEditListener listener;

    public RichEditContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the initial editor: contentLayout inside the scroll view, then cover, title and one
     * empty paragraph, in that order.
     */
    public RichEditContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Must run after contentLayout exists, since it installs the transition on that layout;
        // every later add and remove of a block is then animated.
        initLayoutTransition();// 初始化layout动画
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentLayout, layoutParams);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // getLastIndex is the current child count, so cover and title are appended as the first
        // two children here.
        addCoverView(getLastIndex());
        addTitleView(getLastIndex(), "");
        // The budget starts at the full 10000 because textLength is still 0; it only shrinks once
        // updateTextFilters runs.
        limitFilter = new MaxLengthFilter(10000 - textLength);
        // Shared by all paragraphs: after any paragraph edit it recounts the total text, resets
        // the shared budget and notifies the listener.
        paragraphWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateTextFilters();
                listener.onContentChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        // 第一个空的段落
        DeletableEditText firstEditText = (DeletableEditText) inflater.inflate(R.layout.flock_rich_edittext,
                contentLayout, false);
        // updateTextFilters, handleBackspace and getArticleData use this tag to recognise the view
        // as a paragraph.
        firstEditText.setTag("edit_paragraph");
        firstEditText.setTextColor(getResources().getColor(R.color.flock_rich_content_text_color));
        firstEditText.setHint(getRandomHint());// 随机
        firstEditText.setHintTextColor(getResources().getColor(R.color.flock_rich_content_text_hint_color));
        firstEditText.addTextChangedListener(paragraphWatcher);
        // setFilters replaces the whole filter array, so limitFilter is the only input filter on
        // this paragraph.
        firstEditText.setFilters(new InputFilter[]{limitFilter});
        // Keeps focusedEditText on the paragraph the user last entered, which is where insertImage
        // and insertVideo split.
        firstEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = (DeletableEditText) v;
                }
            }
        });
        contentLayout.addView(firstEditText, editParams);
        focusedEditText = firstEditText;
    }

    /**
     * 处理退格事件: 删除前一个图片View, 或合并delete键前后两个EditText, 光标置于前一个EditText的文字末尾
     */
    private void handleBackspace(EditText edit_txt) {
        // Acts only when the cursor is at the very start; other deletes are left to the EditText's
        // own handling, because the key listeners that call this return false.
        final EditText view = edit_txt;
        int selectionIndex = view.getSelectionStart();
        new StringBuilder().append("onBackspacePress -- > ").append(selectionIndex);
        if (selectionIndex == 0) {
            int editIndex = contentLayout.indexOfChild(view);
            // getChildAt yields null for an index out of range, so a paragraph at index 0, or one
            // no longer in the layout, has no previous view and nothing happens.
            View preView = contentLayout.getChildAt(editIndex - 1);
            if (preView != null) {
                String preViewTag = RichEditorUtils.getViewTag(preView, String.class);
                // An image block directly above is removed and its counter decremented, while this
                // paragraph and its text stay; a title, header or video above leaves the layout
                // unchanged.
                if (preViewTag != null && preViewTag.equals("image")) {
                    // 删除空行的同时，把上一个图片View也删除掉
                    contentLayout.removeView(preView);
                    insertImageCount--;
                    listener.onContentChanged();
                } else if(preViewTag != null && preViewTag.equals("edit_paragraph")){
                    // Merging appends this paragraph's text to the previous one and removes this
                    // view; "ab" above and "cd" with the cursor at 0 give one paragraph "abcd".
                    String contentStr = view.getText().toString();
                    DeletableEditText preEdit = (DeletableEditText) preView;
                    String preStr = preEdit.getText().toString();
                    contentLayout.removeView(view);

                    preEdit.setText(String.format("%s%s", preStr, contentStr));
                    preEdit.requestFocus();
                    // The cursor goes to the end of the merged text, so in that example it sits
                    // after "cd".
                    preEdit.setSelection(preEdit.getText().length());// 获取焦点
                    focusedEditText = preEdit;
                }
            }
        }
    }


    /**
     * Picks one hint resource uniformly; hint three is formatted with month and day, hint four
     * with year, month and day, and the other two are used as they are. Calendar.MONTH counts from
     * zero, so one is added to give 1 to 12.
     */
    private String getRandomHint() {
        Random rand = new Random();
        int hintIndex = rand.nextInt(hintResIds.length);
        Calendar cal=Calendar.getInstance();
        String returnHint=getResources().getString(hintResIds[hintIndex]);
        if(hintResIds[hintIndex]==R.string.flock_rich_edittext_hint_three){
            returnHint=getResources().getString(hintResIds[hintIndex],cal.get(Calendar.MONTH)+1,cal.get(Calendar.DATE));
        }
        if(hintResIds[hintIndex]==R.string.flock_rich_edittext_hint_four){
            returnHint=getResources().getString(hintResIds[hintIndex],cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DATE));
        }
        return returnHint;
    }

    /**
     * Installs one LayoutTransition on contentLayout with a 300 ms duration, so block insertions
     * and removals animate instead of jumping.
     */
    private void initLayoutTransition() {
        layoutTransition = new LayoutTransition();
        contentLayout.setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            public void startTransition(LayoutTransition transition, ViewGroup container, View view,
                                        int transitionType) {

            }

            public void endTransition(LayoutTransition transition, ViewGroup container, View view,
                                      int transitionType) {
                transition.isRunning();
            }
        });
        layoutTransition.setDuration(300);// 设置动画效果显示时间
    }

    /**
     * 重新遍历编辑内容, 根据内容长度更新InputFilter
     */
    private void updateTextFilters() {
        // Recounts from scratch rather than adjusting by the edit, so merges, removals and
        // programmatic setText are reflected. Lengths are of trimmed text: paragraphs "  ab " and
        // "cde" count 2 + 3 = 5, leaving a budget of 9995.
        textLength = 0;
        int count = contentLayout.getChildCount();
        /* 计算整个编辑内容的长度 */
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null && childViewTag.equals("edit_paragraph")) {
                EditText editText = (EditText) childView;
                textLength += editText.getText().toString().trim().length();
            }
        }

        /* 重新设置InputFilter */
        limitFilter.setMaxLength(10000 - textLength);
        // Sets the shared filter as the only filter on every child tagged as a paragraph.
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null && childViewTag.equals("edit_paragraph")) {
                EditText editText = (EditText) childView;
                editText.setFilters(new InputFilter[]{limitFilter});
            }
        }
    }


    /**
     * 生成段落编辑框
     */
    private void addEditParagraph(int index) {
        // Creates an empty paragraph at index, wired like the others: focus tracking, the shared
        // watcher and filter, and a delete-key hook into handleBackspace.
        DeletableEditText editParagraph = (DeletableEditText) inflater.inflate(R.layout.flock_rich_edittext, contentLayout, false);
        editParagraph.setTag("edit_paragraph");
        editParagraph.setTextColor(getResources().getColor(R.color.flock_rich_content_text_color));
        editParagraph.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = (DeletableEditText) v;
                }
            }
        });
        editParagraph.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the delete key is handled, so one press triggers
                // handleBackspace once, and returning false lets the EditText still process the
                // key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        handleBackspace((EditText) v);
                    }
                }
                return false;
            }
        });
        editParagraph.addTextChangedListener(paragraphWatcher);
        editParagraph.setFilters(new InputFilter[]{limitFilter});
        // Set before the view is attached, so callers that add a paragraph and then focus
        // focusedEditText reach this new one.
        focusedEditText = editParagraph;
        contentLayout.addView(editParagraph, index);
    }

    /**
     * Same wiring as addEditParagraph, but with initial text. The text is set before the watcher
     * and filter are attached, so filling it neither fires updateTextFilters or the listener nor
     * is cut by the budget; loadArticleData recounts at the end.
     */
    private void addEditParagraphWithText(int index, String inputText) {
        DeletableEditText editParagraph = (DeletableEditText) inflater.inflate(R.layout.flock_rich_edittext, contentLayout, false);
        editParagraph.setTag("edit_paragraph");
        editParagraph.setText(inputText);
        editParagraph.setTextColor(getResources().getColor(R.color.flock_rich_content_text_color));
        editParagraph.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = (DeletableEditText) v;
                }
            }
        });
        editParagraph.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        handleBackspace((EditText) v);
                    }
                }
                return false;
            }
        });
        editParagraph.addTextChangedListener(paragraphWatcher);
        editParagraph.setFilters(new InputFilter[]{limitFilter});
        focusedEditText = editParagraph;
        contentLayout.addView(editParagraph, index);
    }

    /**
     * 生成图片View
     *
     * @param index       位置
     * @param imagePath   图片绝对路径
     * @param description 图片描述
     */
    private void addImageView(int index, final String imagePath, final String description) {
        // Returns with no view, counter change or listener call when the path is empty or the file
        // is absent.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (!((new File(imagePath)).exists())) {
            return;
        }
        LinearLayout viewWrapImage = (LinearLayout) inflater.inflate(R.layout.flock_rich_image_view, contentLayout, false);
        // handleBackspace, hasImage, canSubmit and getArticleData look for this tag.
        viewWrapImage.setTag("image");
        final CustomImageView imageView = viewWrapImage.findViewById(R.id.edit_imageView);
        View deleteImageWarp = viewWrapImage.findViewById(R.id.ll_rich_image_view_delete);
        View replaceImageWarp = viewWrapImage.findViewById(R.id.ll_rich_image_view_replace);
        final EditText descriptionEditText = viewWrapImage.findViewById(R.id.edit_imageView_desc);
        // Captured by the delete handler to find this block's index at click time, since other
        // blocks may have shifted it since creation.
        final LinearLayout _viewWrapImage=viewWrapImage;
        // Target width is the layout width minus 40 dp, passed to ScaleTransformation before
        // RoundCornerTransform with 4. When reached from loadArticleData, the layout has been
        // measured, because that work waits for a global layout.
        int containerWidth = contentLayout.getWidth() - BitmapUtils.dpToPx(context, 20 + 20);
        GlideHelper.withContext(context)
                .asBitmap()
                .load(imagePath)
                .priority(Priority.HIGH)
                .placeholder(R.drawable.content_loading)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transforms(new ScaleTransformation(context, containerWidth), new RoundCornerTransform(context, 4))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap only sets what is displayed; the path getArticleData exports
                        // comes from the rotation callback below.
                        imageView.setImageBitmap(resource);
                    }
                });
        deleteImageWarp.setVisibility(VISIBLE);
        deleteImageWarp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finds the child after the image block and removes the block. If that child is a
                // whitespace-only paragraph with its cursor at 0, handleBackspace merges it into
                // the paragraph now above it, or removes an image there.
                View viewImageChild =_viewWrapImage;
                int _index = contentLayout.indexOfChild(viewImageChild);
                View preView = contentLayout.getChildAt(_index + 1);
                contentLayout.removeView(viewImageChild);
                if(preView instanceof EditText){
                    EditText imageViewNextEdit = (EditText) preView;
                    String text = imageViewNextEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {//如果图片下的editText有文字，就不删除
                        handleBackspace(imageViewNextEdit);
                    }
                }

                contentLayout.invalidate();
                // Counter and listener are updated on every delete, whether or not the paragraph
                // below was merged.
                insertImageCount--;
                listener.onContentChanged();
            }
        });
        replaceImageWarp.setVisibility(VISIBLE);
        replaceImageWarp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacement is left to the listener, which receives this block's
                // CustomImageView.
                listener.onReplaceImage(imageView);
            }
        });
        //图片描述
        descriptionEditText.setText(description);
        // Limits the description to 10 characters. onTextChanged gets the live text, so textBefore
        // holds the content after the edit. Past 10, the character before the cursor is deleted, a
        // limit toast shows and the text is reset with the cursor at the end, so an 11th character
        // typed at the end disappears again.
        descriptionEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence textBefore;
            private int selEnd;
            private int selStart;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                this.textBefore = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                this.selStart = descriptionEditText.getSelectionStart();
                this.selEnd = descriptionEditText.getSelectionEnd();

                if (this.textBefore.length() > 10) {
                    CustomToast toast = new CustomToast(context);
                    toast.show(String.format(context.getString(R.string.flock_rich_limit_input_tips), 10), 0, Gravity.BOTTOM);
                    editable.delete(selStart - 1, selEnd);
                    descriptionEditText.setText(editable);
                    descriptionEditText.setSelection(descriptionEditText.getText().length());
                }
            }
        });
        // Attached before counting and notifying, so the listener already sees the new block in
        // place.
        contentLayout.addView(viewWrapImage, index);
        insertImageCount++;
        listener.onContentChanged();

        // The file's rotation runs through ObservableLoader; its result path, or the original path
        // when the result is null or empty, is stored on the image view, and getArticleData
        // exports that stored path as the image url.
        Callable<String> rotateTask=new Callable<String>() {
            @Override
            public String call() throws Exception {
                return RichEditorUtils.rotateImageAndGetPath(imagePath,context);
            }
        };
        ObservableLoader.LoadCallback<String> loadBack=new ObservableLoader.LoadCallback<String>() {
            @Override
            public void onLoaded(@Nullable String t) {
                if(t==null ||TextUtils.isEmpty(t)){
                    imageView.setAbsolutePath(imagePath);

                }else{
                    imageView.setAbsolutePath(t);
                }
            }
        };
        new ObservableLoader<String>().load(rotateTask,loadBack);
    }

    /**
     * 在光标处插入一个图片View
     *
     * @param imagePath 图片绝对路径
     */
    public void insertImage(@NonNull String imagePath) {
        // Splits the focused paragraph at the cursor. The trimmed text before it stays, the
        // trimmed text after it goes to a new paragraph at index+1, and the image is then inserted
        // at index+1, between them. "hello world" with the cursor at 5 becomes "hello", image,
        // "world".
        String lastEditStr = focusedEditText.getText().toString();
        int cursorIndex = focusedEditText.getSelectionStart();
        if (cursorIndex <= lastEditStr.length()) {
            String editStr1 = lastEditStr.substring(0, cursorIndex).trim();
            int lastEditIndex = contentLayout.indexOfChild(focusedEditText);
            if (lastEditIndex >= 0) {
                // When the paragraph is empty or has only whitespace before the cursor, its text
                // stays and an image then an empty paragraph follow it: "abc" with the cursor at 0
                // yields "abc", image, empty paragraph. If addImageView rejects the path, the
                // added paragraph remains.
                if (lastEditStr.length() == 0 || editStr1.length() == 0) {
                    lastEditIndex = lastEditIndex + 1;
                    addEditParagraphWithText(lastEditIndex, "");
                    //添加图片
                    addImageView(lastEditIndex, imagePath, "");
                } else {
                    // 分割string
                    focusedEditText.setText(editStr1);
                    String editStr2 = lastEditStr.substring(cursorIndex, lastEditStr.length()).trim();
                    //添加剩余文字的EditText
                    if (!TextUtils.isEmpty(editStr2)) {
                        addEditParagraphWithText(lastEditIndex + 1, editStr2);
                    } else {
                        addEditParagraph(lastEditIndex + 1);
                    }

                    //添加图片
                    lastEditIndex = lastEditIndex + 1;
                    addImageView(lastEditIndex, imagePath, "");
                }

                // focusedEditText is now the paragraph created below the image, so focus and
                // cursor move to the end of its text.
                focusedEditText.requestFocus();
                int len = focusedEditText.getText().length();
                focusedEditText.setSelection(len);// 将光标定位到EditText的末尾
            }
        }
        // Runs after every call, even when the cursor check or the index lookup led to nothing
        // being inserted.
        hideKeyboard();
    }

    /**
     * Same split and cases as insertImage, with a video block between the two halves.
     */
    public void insertVideo(@NonNull String videoPath,@NonNull String coverPath) {
        String lastEditStr = focusedEditText.getText().toString();
        int cursorIndex = focusedEditText.getSelectionStart();
        if (cursorIndex <= lastEditStr.length()) {
            String editStr1 = lastEditStr.substring(0, cursorIndex).trim();
            int lastEditIndex = contentLayout.indexOfChild(focusedEditText);
            if (lastEditIndex >= 0) {
                if (lastEditStr.length() == 0 || editStr1.length() == 0) {
                    lastEditIndex = lastEditIndex + 1;
                    addEditParagraphWithText(lastEditIndex, "");
                    //添加视频
                    addVideoView(lastEditIndex, videoPath, coverPath,"");
                } else {
                    // 分割string
                    focusedEditText.setText(editStr1);
                    String editStr2 = lastEditStr.substring(cursorIndex, lastEditStr.length()).trim();
                    //添加剩余文字的EditText
                    if (!TextUtils.isEmpty(editStr2)) {
                        addEditParagraphWithText(lastEditIndex + 1, editStr2);
                    } else {
                        addEditParagraph(lastEditIndex + 1);
                    }

                    //添加视频
                    lastEditIndex = lastEditIndex + 1;
                    addVideoView(lastEditIndex, videoPath, coverPath,"");
                }

                focusedEditText.requestFocus();
                int len = focusedEditText.getText().length();
                focusedEditText.setSelection(len);// 将光标定位到EditText的末尾
            }
        }
        hideKeyboard();
    }

    /**
     * 添加视频VideoView
     *
     * @param index      插入位置
     * @param videoPath  视频本地路径
     * @param coverUrl   视频封面地址
     * @param description 视频描述
     */
    private void addVideoView(int index, final String videoPath, final String coverUrl, final String description) {

        // As in addImageView, an empty path or absent video file adds nothing and leaves counter
        // and listener untouched; the cover path itself is not checked.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (!((new File(videoPath)).exists())) {
            return;
        }

        LinearLayout viewWrapVideo = (LinearLayout) inflater.inflate(R.layout.flock_rich_video_view, contentLayout, false);
        // The tag marks the block for getArticleData, canSubmit and isContentEmpty, and for
        // getVideoPathString and getVideoCoverString, which read the first such block.
        viewWrapVideo.setTag("video");

        final FrameWrapperView videoWrap = viewWrapVideo.findViewById(R.id.frame_wrapper_video);
        final View deleteVideoWarp = videoWrap.findViewById(R.id.ll_rich_video_view_delete);
        View replaceVideoWarp = videoWrap.findViewById(R.id.ll_rich_video_view_replace);
        final EditText descriptionEditText = viewWrapVideo.findViewById(R.id.edit_videoView_desc);
        deleteVideoWarp.setVisibility(VISIBLE);
        replaceVideoWarp.setVisibility(VISIBLE);
        final LinearLayout _viewWrapVideo=viewWrapVideo;
        // 展示视频封面图
        final ImageView videoImageView = videoWrap.findViewById(R.id.videoImageView);
        // The thumbnail's tag holds the video path and the frame wrapper's tag holds the cover
        // path; getArticleData and the getters read them back, and these same two views are handed
        // to onReplaceVideo.
        videoImageView.setTag(videoPath);
        videoWrap.setTag(coverUrl);
        //点击查看视频
        videoWrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the paths captured when the block was made, not the tags, so later tag
                // changes do not change what this preview plays.
                if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(coverUrl)) {
                    return;
                }
                PlayVideoModel playVideoModel = new PlayVideoModel.Builder()
                        .setVideoId(videoPath)
                        .setCoverUrl(coverUrl)
                        .build();
                openVideoPreview(playVideoModel);
            }
        });
        //删除视频
        deleteVideoWarp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View vWrap = _viewWrapVideo;
                int vWrapIndex =contentLayout.indexOfChild(vWrap);
                // Same rule as the image delete: remove the block, then fold a whitespace-only
                // paragraph that followed it into the view above through handleBackspace.
                View preView = contentLayout.getChildAt(vWrapIndex + 1);
                contentLayout.removeView(vWrap);
                if(preView instanceof EditText){
                    EditText imageViewNextEdit = (EditText) preView;
                    String text = imageViewNextEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {//如果视频下的editText有文字，就不删除
                        handleBackspace(imageViewNextEdit);
                    }
                }

                contentLayout.invalidate();
                insertVideoCount--;
                listener.onContentChanged();
            }
        });
        //更换封面图
        replaceVideoWarp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplaceVideo(videoWrap, videoImageView);
            }
        });
        //视频描述
        descriptionEditText.setText(description);
        descriptionEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence textBefore;
            private int selEnd;
            private int selStart;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                this.textBefore = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                this.selStart = descriptionEditText.getSelectionStart();
                this.selEnd = descriptionEditText.getSelectionEnd();

                if (this.textBefore.length() > 10) {
                    CustomToast toast = new CustomToast(context);
                    toast.show(String.format(context.getString(R.string.flock_rich_limit_input_tips), 10), 0, Gravity.BOTTOM);
                    editable.delete(selStart - 1, selEnd);
                    descriptionEditText.setText(editable);
                    descriptionEditText.setSelection(descriptionEditText.getText().length());
                }
            }
        });
        contentLayout.addView(viewWrapVideo, index);
        // The counter is raised right after attaching; the listener is notified only at the end,
        // after the cover load has been started.
        insertVideoCount++;

        // Cover loads through the application context without disk caching, scaled to the layout
        // width minus 40 dp and rounded like body images.
        int containerWidth = contentLayout.getWidth() - BitmapUtils.dpToPx(context, 20 + 20);
        GlideHelper.withContext(context.getApplicationContext())
                .asBitmap()
                .load(coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transforms(new ScaleTransformation(context, containerWidth), new RoundCornerTransform(context, 4))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        videoImageView.setImageBitmap(resource);
                    }
                });
        listener.onContentChanged();
    }

    /**
     * Both body video blocks and the cover video open their preview through this.
     */
    private void openVideoPreview(PlayVideoModel videoModel) {
        VideoPreviewActivity.start(context, videoModel);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Hides the keyboard for the window of focusedEditText; a missing InputMethodManager is
        // skipped.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }
    }

    /**
     * Returns the running counter rather than a count of "image" children.
     */
    public int getInsertImageCount() {
        return insertImageCount;
    }

    public int getInsertVideoCount() {
        return insertVideoCount;
    }

    /**
     * 生成富媒体第一行的封面
     */
    private void addCoverView(int index) {
        // Inflates the header, wires its add-image and add-video buttons to the listener and
        // stores the cover areas in fields; after clearContent, loadArticleData calls this again,
        // which repoints those fields to the new header.
        ViewGroup mediaLayout = (ConstraintLayout) inflater.inflate(R.layout.flock_rich_cover_view, contentLayout, false);
        mediaLayout.setTag("main_header");
        coverAddView = mediaLayout.findViewById(R.id.ll_rich_add_cover_root_view);
        View rich_add_cover_image = coverAddView.findViewById(R.id.tv_rich_add_cover_image);
        View rich_add_cover_video = coverAddView.findViewById(R.id.tv_rich_add_cover_video);
        //添加封面图
        rich_add_cover_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddImage();
            }
        });
        //添加封面视频
        rich_add_cover_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddVideo();
            }
        });

        coverVideoView = mediaLayout.findViewById(R.id.rich_cover_video_root_view);
        coverImageView = mediaLayout.findViewById(R.id.rich_cover_image_root_view);
        contentLayout.addView(mediaLayout, index);
    }


    /**
     * 生成编辑标题框
     */
    private void addTitleView(int index, String title) {
        // Title block with 20 dp margins on left, right and bottom.
        LinearLayout titleLay = (LinearLayout) inflater.inflate(R.layout.flock_rich_title_view, contentLayout, false);
        titleLay.setTag("article_title");

        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margin.leftMargin = BitmapUtils.dpToPx(context, 20);
        margin.rightMargin = BitmapUtils.dpToPx(context, 20);
        margin.bottomMargin = BitmapUtils.dpToPx(context, 20);

        titleLay.setLayoutParams(margin);

        final DeletableEditText titleEditText = titleLay.findViewById(R.id.titleEditText);
        final TextView titleLeftHint = titleLay.findViewById(R.id.tv_rich_title_left_hint);
        final TextView titleHint = titleLay.findViewById(R.id.tv_rich_title_hint);

        // Set before the watcher is attached, so the initial title skips the length check and
        // listener; setTitleText sets text later and does trigger them.
        titleEditText.setText(title);
        // Caps the title at 30 characters with the same delete-before-cursor step as the media
        // descriptions. It then hides both hint labels and picks the background by whether text is
        // present, and notifies the listener on each change.
        titleEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence textBefore;
            private int selEnd;
            private int selStart;

            public void afterTextChanged(Editable editable) {
                this.selStart = titleEditText.getSelectionStart();
                this.selEnd = titleEditText.getSelectionEnd();

                if (this.textBefore.length() > 30) {
                    CustomToast toast = new CustomToast(context);
                    toast.show(String.format(context.getString(R.string.flock_rich_limit_input_tips), 30), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    editable.delete(selStart - 1, selEnd);
                    titleEditText.setText(editable);
                    titleEditText.setSelection(titleEditText.getText().length());
                }
                titleLeftHint.setVisibility(editable.length() > 0 ? GONE : VISIBLE);
                titleHint.setVisibility(editable.length() > 0 ? GONE : VISIBLE);

                if(editable.length() > 0){
                    titleLay.setBackground(getResources().getDrawable(R.drawable.flock_rich_title_view_bg_top_line));
                }else{
                    titleLay.setBackground(getResources().getDrawable(R.drawable.flock_rich_title_view_bg));
                }
                listener.onContentChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.textBefore = s;
            }
        });
        //设置对表情符号的过滤
        InputFilter emojiFilter=new InputFilter() {
            //emoji的unicode region有: Miscellaneous Symbols and Pictographs ,Emoticons，Transport and Map Symbols
            // Enclosed Characters ，Miscellaneous Symbols，Dingbats
            Pattern pattern=Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            // Scans only the inserted source. Any match rejects the whole insertion by returning
            // an empty string and shows a toast, while null accepts it unchanged, so pasting "ab"
            // plus one matching character inserts nothing.
            @Override
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                Matcher matcher = pattern.matcher(source);
                if(!matcher.find()){//没有找到emoji,不处理
                    return null;
                }else{
                    CustomToast toast = new CustomToast(context);
                    toast.show(context.getString(R.string.flock_rich_limit_title_tips), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    return "";
                }
            }
        };
        // This is the title's only filter, so its 30-character cap comes from the watcher, and the
        // title never counts toward the paragraph budget.
        titleEditText.setFilters(new InputFilter[]{emojiFilter});
        contentLayout.addView(titleLay, index);
    }

    /**
     * 生成封面图
     *
     * @param path 封面图地址
     */
    public void setCoverImage(@NonNull final String path) {
        // An empty path resets the header to its add state; a path whose file is absent returns
        // without touching visibility, so the current cover stays.
        if (TextUtils.isEmpty(path)) {
            coverAddView.setVisibility(VISIBLE);
            coverImageView.setVisibility(GONE);
            coverVideoView.setVisibility(GONE);
            return;
        }
        if (!((new File(path)).exists())) {
            return;
        }
        coverAddView.setVisibility(GONE);
        coverImageView.setVisibility(VISIBLE);
        coverVideoView.setVisibility(GONE);
        // Listeners are set on every call and replace the earlier ones, so repeated calls do not
        // stack handlers.
        final CustomImageView coverImage = coverImageView.findViewById(R.id.edit_imageView);
        View deleteCoverImageWarp = coverImageView.findViewById(R.id.ll_rich_cover_image_delete);
        View replaceCoverImageWarp = coverImageView.findViewById(R.id.ll_rich_cover_image_replace);
        // Delete only switches visibility and leaves the old path on the image view;
        // getArticleData skips it because it checks coverAddView first.
        deleteCoverImageWarp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                coverAddView.setVisibility(VISIBLE);
                coverImageView.setVisibility(GONE);
                coverVideoView.setVisibility(GONE);
                listener.onContentChanged();
            }
        });
        replaceCoverImageWarp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddImage();
            }
        });
        // Uses the full layout width; no padding is subtracted, unlike body images.
        int containerWidth = contentLayout.getWidth();
        GlideHelper.withContext(context)
                .asBitmap()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new ScaleTransformation(context, containerWidth))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The exported cover path is recorded only when the bitmap is ready, so
                        // getArticleData reads whatever path was set before until this callback
                        // runs.
                        coverImage.setAbsolutePath(path);
                        coverImage.setImageBitmap(resource);
                    }
                });
        // Notifies right away, before the load completes.
        listener.onContentChanged();
    }

    /**
     * 生成封面视频
     *
     * @param videoPath 视频本地路径
     * @param coverUrl  封面图地址
     */
    public void setCoverVideo(@NonNull final String videoPath, @NonNull final String coverUrl) {
        // Unlike setCoverImage, both an empty path and an absent file reset the header to the add
        // state.
        if (TextUtils.isEmpty(videoPath)) {
            coverAddView.setVisibility(VISIBLE);
            coverImageView.setVisibility(GONE);
            coverVideoView.setVisibility(GONE);
            return;
        }
        if (!((new File(videoPath)).exists())) {
            coverAddView.setVisibility(VISIBLE);
            coverImageView.setVisibility(GONE);
            coverVideoView.setVisibility(GONE);
            return;
        }


        coverAddView.setVisibility(GONE);
        coverImageView.setVisibility(GONE);
        coverVideoView.setVisibility(VISIBLE);
        // 展示视频封面图
        final ImageView videoImageView = coverVideoView.findViewById(R.id.videoImageView);
        // The paths are kept as tags, read back at click time below and by getArticleData for
        // export.
        videoImageView.setTag(videoPath);
        coverVideoView.setTag(coverUrl);
        coverVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tags at click time, so once delete has cleared them to "" the click
                // returns early.
                String localPath = RichEditorUtils.getViewTag(videoImageView, String.class);
                String coverPath = RichEditorUtils.getViewTag(coverVideoView, String.class);
                if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(coverPath)) {
                    return;
                }
                PlayVideoModel playVideoModel = new PlayVideoModel.Builder()
                        .setVideoId(localPath)
                        .setCoverUrl(coverPath)
                        .build();
                openVideoPreview(playVideoModel);
            }
        });
        View deleteCoverVideoWarp = coverVideoView.findViewById(R.id.ll_rich_cover_video_delete);
        View replaceCoverVideoWarp = coverVideoView.findViewById(R.id.ll_rich_cover_video_replace);
        deleteCoverVideoWarp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                coverAddView.setVisibility(VISIBLE);
                coverImageView.setVisibility(GONE);
                coverVideoView.setVisibility(GONE);
                // Clearing the tags makes later reads of the cover video paths come back empty.
                videoImageView.setTag("");
                coverVideoView.setTag("");
                listener.onContentChanged();
            }
        });
        replaceCoverVideoWarp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddVideo();
            }
        });
        // Full layout width and no rounding, matching the cover image.
        int containerWidth = contentLayout.getWidth();
        GlideHelper.withContext(context.getApplicationContext())
                .asBitmap()
                .load(coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new ScaleTransformation(context, containerWidth))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        videoImageView.setImageBitmap(resource);
                    }
                });
        listener.onContentChanged();
    }

    /**
     * 加载文章内容
     *
     * @param articleDataList 文章结构
     */
    public void loadArticleData(@NonNull final List<RichEditArticleData> articleDataList) {
        // The rebuild waits for the next global layout, so contentLayout has a measured width when
        // media widths are computed; the layout listener removes itself after one run.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Every block is removed, including the starting paragraph, so cover and title are
                // recreated and the cover fields reassigned.
                clearContent();
                addCoverView(getLastIndex());
                addTitleView(getLastIndex(), "");
                RichEditArticleData ad;
                String adType;
                // Items are appended in list order; null items and empty types are skipped, and
                // unknown types are ignored.
                for (int i = 0; i < articleDataList.size(); i++) {
                    ad = articleDataList.get(i);
                    if (ad == null) {
                        continue;
                    }
                    adType = ad.getType();
                    if (TextUtils.isEmpty(adType)) {
                        continue;
                    }
                    switch (adType) {
                        case "image":
                            addImageView(getLastIndex(), ad.getUrl(), ad.getDescription());
                            break;

                        case "video":
                            addVideoView(getLastIndex(), ad.getUrl(), ad.getPoster(), ad.getDescription());
                            break;

                        // Title and header items do not append a block; they fill the title and
                        // cover created above, wherever they appear in the list.
                        case "article_title"://正文第一行标题
                            setTitleText(ad.getText());
                            break;

                        case "main_header"://正文多媒体封面
                            if (ad.getMediaType().equals("video")) {
                                setCoverVideo(ad.getUrl(), ad.getPoster());
                            } else if (ad.getMediaType().equals("image")) {
                                setCoverImage(ad.getUrl());
                            }
                            break;

                        case "edit_paragraph":
                            addEditParagraphWithText(getLastIndex(), ad.getText());
                            break;

                        // Headings come back as paragraphs whose text starts with "h1. " or "h2.
                        // ", the same prefixes getArticleData strips on export.
                        case "edit_one_title":
                            addEditParagraphWithText(getLastIndex(), "h1. " + ad.getText());
                            break;

                        case "edit_second_title":
                            addEditParagraphWithText(getLastIndex(), "h2. " + ad.getText());
                            break;
                        default:
                            break;
                    }
                }
                //定位到顶部
                RichEditContainer.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fullScroll(ScrollView.FOCUS_UP);// 定位到顶部
                    }
                }, 500);
                // Recounts once after all blocks exist, because text set by
                // addEditParagraphWithText bypassed the watcher.
                updateTextFilters();
            }
        };

        // When removing, the listener fetches getViewTreeObserver again, since the observer
        // obtained here may no longer be alive by then.
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (runnable != null) {
                    runnable.run();
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 将正文第一行的标题设置给其View
     */
    private void setTitleText(String title) {
        // Sets the first title block's text; this fires the title watcher, so its checks, hint
        // updates and listener call apply to loaded titles too.
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null && childViewTag.equals("article_title")) {
                EditText editText = childView.findViewById(R.id.titleEditText);
                editText.setText(title);
                break;
            }
        }
    }

    /**
     * Returns the first title's text untrimmed, or "" when no title block exists.
     */
    public String getTitleString() {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null && childViewTag.equals("article_title")) {
                EditText editText = childView.findViewById(R.id.titleEditText);
                return editText.getText().toString();
            }
        }
        return "";
    }

    /**
     * Reads the tag of the first video block's first child. This is the cover path set on
     * frame_wrapper_video only if that view is the first child in the video layout; "" when there
     * is no video block or no tag.
     */
    public String getVideoCoverString() {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            if (childView == null) {
                continue;
            }
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null && childViewTag.equals("video")) {
                View videoView = ((LinearLayout) childView).getChildAt(0);
                String coverImagePath = RichEditorUtils.getViewTag(videoView, String.class);
                return coverImagePath != null ? coverImagePath : "";
            }
        }
        return "";
    }

    /**
     * Returns the video path tagged on the first video block's thumbnail, or "" if none.
     */
    public String getVideoPathString() {
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null && childViewTag.equals("video")) {
                ImageView videoThumb = childView.findViewById(R.id.videoImageView);
                String videoPath = RichEditorUtils.getViewTag(videoThumb, String.class);
                return videoPath != null ? videoPath : "";
            }
        }
        return "";
    }

    /**
     * Replaces the single listener; there is no list of listeners.
     */
    public void setOnViewClickListener(RichEditListener listener) {
        this.listener = listener;
    }

    /**
     * Equals the child count, so passing it to an add method appends at the end.
     */
    public int getLastIndex() {
        return contentLayout.getChildCount();
    }

    /**
     * Removes every block, cover and title included; callers re-add them, as loadArticleData does.
     */
    public void clearContent() {
        contentLayout.removeAllViews();
    }

    /**
     * Turns each tagged child into one item, except paragraphs, which give one item per line, and
     * skips untagged children. Empty paragraph items at the head are then dropped. With isContain,
     * runs of edit_paragraph and of edit_second_title are joined with "</br>", so "a\n\nb" then an
     * image ends as "a</br></br>b" and image.
     */
    @NonNull
    public List<RichEditArticleData> getArticleData(boolean isContain) {
        LinkedList<RichEditArticleData> articleLinkedList = new LinkedList<>();
        int count = contentLayout.getChildCount();//获取子View个数
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            RichEditArticleData ad = new RichEditArticleData();
            if (childViewTag != null) {
                switch (childViewTag) {
                    case "main_header":
                        // A visible add view means no cover is chosen, so no header item is
                        // produced even if the hidden areas still hold an image or a path.
                        if (coverAddView.getVisibility() == VISIBLE) {
                            ad = null;
                        } else if (coverVideoView.getVisibility() == VISIBLE) {
                            ad.setType("main_header");
                            ad.setMediaType("video");
                            View videoThumb = coverVideoView.findViewById(R.id.videoImageView);
                            String videoPath = RichEditorUtils.getViewTag(videoThumb, String.class);
                            String coverPath = RichEditorUtils.getViewTag(coverVideoView, String.class);
                            ad.setUrl(videoPath != null ? videoPath : "");
                            ad.setPoster(coverPath != null ? coverPath : "");
                        } else if (coverImageView.getVisibility() == VISIBLE) {
                            ad.setType("main_header");
                            ad.setMediaType("image");
                            CustomImageView ctView = coverImageView.findViewById(R.id.edit_imageView);
                            String imAbPath = ctView.getAbsolutePath();
                            ad.setUrl(imAbPath);
                            // dataId is the file name without extension: "/x/y/pic.jpg" gives
                            // "pic".
                            ad.setDataId(imAbPath.substring(imAbPath.lastIndexOf("/") + 1, imAbPath.lastIndexOf(".")));
                            // Width and height are the view's current pixel size, not the
                            // bitmap's.
                            ad.setWidth(String.valueOf(ctView.getWidth()));
                            ad.setHeight(String.valueOf(ctView.getHeight()));
                        }
                        break;
                    case "image":
                        CustomImageView imageView = childView.findViewById(R.id.edit_imageView);
                        final EditText descriptionEditText = childView.findViewById(R.id.edit_imageView_desc);
                        String imgAbPath = imageView.getAbsolutePath();
                        ad.setType("image");
                        ad.setUrl(imgAbPath);
                        ad.setDescription(descriptionEditText.getText().toString());
                        ad.setWidth(String.valueOf(imageView.getWidth()));
                        ad.setHeight(String.valueOf(imageView.getHeight()));
                        break;
                    case "video":
                        ImageView videoImageView = childView.findViewById(R.id.videoImageView);
                        FrameWrapperView videoView = childView.findViewById(R.id.frame_wrapper_video);
                        final EditText videoDesc = childView.findViewById(R.id.edit_videoView_desc);
                        ad.setType("video");
                        String vLocalPath = RichEditorUtils.getViewTag(videoImageView, String.class);
                        String coverImgPath = RichEditorUtils.getViewTag(videoView, String.class);
                        ad.setUrl(vLocalPath != null ? vLocalPath : "");
                        ad.setPoster(coverImgPath != null ? coverImgPath : "");
                        ad.setDescription(videoDesc.getText().toString());
                        break;
                    case "edit_paragraph":
                        DeletableEditText editText = (DeletableEditText) childView;
                        // String.split drops trailing empty strings, so "abc\n\n" gives one line,
                        // while an empty paragraph gives one empty line and thus one empty item.
                        String[] textLineList = editText.getText().toString().split("\n");
                        for (String textLine : textLineList) {
                            RichEditArticleData item = new RichEditArticleData();
                            // A line is a heading only if it starts with the exact prefix
                            // including the space; substring(4) cuts those four characters off.
                            if (textLine.startsWith("h1. ")) {
                                item.setType("edit_one_title");
                                item.setText(textLine.substring(4));
                                item.setStyle("text-align:left;");
                            } else if (textLine.startsWith("h2. ")) {
                                item.setType("edit_second_title");
                                item.setText(textLine.substring(4));
                                item.setStyle("text-align:left;");
                            } else {
                                item.setType("edit_paragraph");
                                item.setText(textLine);
                                item.setStyle("text-align:left;");
                            }
                            articleLinkedList.add(item);
                        }
                        break;
                    case "article_title":
                        DeletableEditText titleEditText = childView.findViewById(R.id.titleEditText);
                        ad.setType("article_title");
                        ad.setText(titleEditText.getText().toString());
                        break;
                    default:
                        ad = null;
                        break;
                }

                // Paragraph lines were already added inside the loop, so the paragraph's unused ad
                // is not added.
                if ((ad != null) && !childViewTag.equals("edit_paragraph"))
                    articleLinkedList.add(ad);
            }
        }
        // Strips only empty paragraph items at the very front; a header or title item ahead of
        // them stops the loop, and a title block always yields an item.
        while (!articleLinkedList.isEmpty() &&
                articleLinkedList.peek() != null && articleLinkedList.peek().getType().equals("edit_paragraph") &&
                TextUtils.isEmpty(articleLinkedList.peek().getText())) {
            articleLinkedList.removeFirst();
        }

        List<RichEditArticleData> articleDataList = new ArrayList<>();
        while (!articleLinkedList.isEmpty()) {
            RichEditArticleData ad = articleLinkedList.remove();

            // With isContain false, every item is copied unchanged and in order.
            if (isContain) {
                // Only edit_paragraph and edit_second_title runs are merged; edit_one_title,
                // media, cover and title items pass through one by one.
                if (!(ad.getType().equals("edit_second_title") ||
                        ad.getType().equals("edit_paragraph"))) {
                    articleDataList.add(ad);
                } else {
                    if (ad.getType().equals("edit_second_title")) {
                        RichEditArticleData nextAD;
                        // Consumes the following items of the same type, so paragraph items "x",
                        // "y", "z" become one item "x</br>y</br>z" that keeps the first item's
                        // style.
                        while (articleLinkedList.peek() != null && articleLinkedList.peek().getType().equals("edit_second_title")) {
                            nextAD = articleLinkedList.remove();
                            ad.setText(ad.getText() + "</br>" + nextAD.getText());
                        }
                        articleDataList.add(ad);
                    } else if (ad.getType().equals("edit_paragraph")) {
                        RichEditArticleData nextAD;
                        while (articleLinkedList.peek() != null && articleLinkedList.peek().getType().equals("edit_paragraph")) {
                            nextAD = articleLinkedList.remove();
                            ad.setText(ad.getText() + "</br>" + nextAD.getText());
                        }
                        articleDataList.add(ad);
                    }
                }
            } else {
                articleDataList.add(ad);
            }
        }
        return articleDataList;
    }

    /**
     * 正文是否有图片
     */
    public boolean hasImage() {
        // Checks for a body image block by tag; the cover image does not count.
        int count = contentLayout.getChildCount();//获取子View个数
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null && childViewTag.equals("image")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 正文是否可以发布
     */
    public boolean canSubmit() {
        int count = contentLayout.getChildCount();//获取子View个数
        // textLength is the value from the last updateTextFilters run; 5 characters fail this
        // range but still pass if any image or video block exists.
        if (textLength >= 10 && textLength <= 10000) {
            return true;
        }
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null && (childViewTag.equals("image") || childViewTag.equals("video"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已填写内容（封面、图片、视频、标题或正文）
     */
    public boolean isContentEmpty() {
        // Returns true as soon as something is filled in: a chosen cover (add view gone), a body
        // image or video, a non-blank title, or a non-whitespace paragraph character. It returns
        // false only when none of these hold.
        if (coverAddView.getVisibility() == GONE) {
            return true;
        }
        int count = contentLayout.getChildCount();//获取子View个数
        int textCount = 0;
        for (int i = 0; i < count; i++) {
            View childView = contentLayout.getChildAt(i);
            String childViewTag = RichEditorUtils.getViewTag(childView, String.class);
            if (childViewTag != null) {
                if (childViewTag.equals("image") || childViewTag.equals("video")) {
                    return true;
                }
                if (childViewTag.equals("article_title")) {
                    DeletableEditText titleEditText = childView.findViewById(R.id.titleEditText);
                    if (!TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
                        return true;
                    }
                }
                if (childViewTag.equals("edit_paragraph")) {
                    EditText editText = (EditText) childView;
                    textCount += editText.getText().toString().trim().length();
                }
                // textCount accumulates across paragraphs, but any total of 1 or more returns at
                // once, so the first paragraph with trimmed text decides.
                if (textCount < 1) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Callbacks the host implements: a content change after edits, requests to add a cover image
     * or video, and requests to replace a body video cover or image, each given the views the
     * replacement concerns.
     */
    public interface RichEditListener {
        void onContentChanged();

        void onAddVideo();

        void onAddImage();

        void onReplaceVideo(FrameWrapperView videoWrap, ImageView ctView);

        void onReplaceImage(CustomImageView ctView);
    }
}
