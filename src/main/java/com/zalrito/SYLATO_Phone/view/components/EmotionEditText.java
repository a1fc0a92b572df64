/*
 * An EditText holding EmoticonSpans that keeps a ranged selection from ending inside an emoticon,
 * and re-parses emoticons after cut or paste. Both selection getters go through
 * adjustSelectionForSpans. That method moves a selection edge lying inside a span to the span's
 * end, or returns -1 so the getter uses the platform value.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

import app.emoticon2.EmoticonSpan;

import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;

/**
 * 表情的输入框
 */
@SuppressLint("AppCompatCustomView")
public class EmotionEditText extends EditText {
    public static final String CLASS_NAME = EmotionEditText.class.getName();

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 选区落在表情内部时，把光标位置调整到该表情的末尾
     */
    @Override
    public int getSelectionEnd() {
        int selectionEnd = adjustSelectionForSpans(true);
        if (-1 != selectionEnd) {
            return selectionEnd;
        } else {
            return super.getSelectionEnd();
        }
    }

    @Override
    public int getSelectionStart() {
        int selectionStart = adjustSelectionForSpans(false);
        if (-1 != selectionStart) {
            return selectionStart;
        } else {
            return super.getSelectionStart();
        }
    }

    private int adjustSelectionForSpans(boolean isEnd) {
        int selectionStart = super.getSelectionStart();
        int selectionEnd = super.getSelectionEnd();
        int selectionIndex = isEnd ? selectionEnd : selectionStart;
        // A collapsed or absent selection is returned unchanged, so a plain cursor never moves.
        if (selectionStart < 0 || selectionStart == selectionEnd) {
            return selectionIndex;
        }
        Editable text = getText();
        if (text == null) {
            return selectionIndex;
        }
        EmoticonSpan[] spans = text.getSpans(0, text.length(), EmoticonSpan.class);
        if (spans == null) {
            return selectionIndex;
        }
        for (EmoticonSpan span : spans) {
            if (span != null) {
                int replacedionStart = text.getSpanStart(span);
                int replacedionEnd = text.getSpanEnd(span);
                // An edge with spanStart < index <= spanEnd moves to spanEnd. For a span over 3..7
                // and a selection of 2..5, the end becomes 7. Start 2 lies in no span, so -1 is
                // returned and 2 is kept.
                if (selectionIndex > replacedionStart && selectionIndex <= replacedionEnd) {
                    selectionIndex = replacedionEnd;
                    new StringBuilder().append("get selectionIndex ").append(selectionIndex);
                    return selectionIndex;
                }
            }
        }
        return -1;
    }

    /**
     * 剪切或粘贴后重新解析文本中的表情
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean ret = super.onTextContextMenuItem(id);
        if (id == android.R.id.cut || id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            Editable editable = getText();
            if (editable == null) {
                return ret;
            }
            // After cut or paste, the text is rebuilt through CommentBuilder.setEmotionContent and
            // the cursor moves to its end, wherever the edit left it.
            Spannable spannable = CommentBuilder.setEmotionContent(this, editable, 1.25f);
            setText(spannable);
            setSelection(spannable.length());
        }
        return ret;
    }
}
