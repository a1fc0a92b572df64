/*
 * Handles taps in an emoticon grid and edits the bound EditText. The delete cell sends a backspace
 * key. Any other cell inserts the emoticon's full code at the cursor, shown as an image span when
 * the cache has a path for it and as plain text otherwise, and then moves the cursor past the
 * inserted code.
 */
package app.emoticon2;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;

import ui.emoticon.EmoticonAdapter;

public class EmoticonItemClickListener implements AdapterView.OnItemClickListener {
    @NonNull
    private EditText editText;

    public EmoticonItemClickListener(@NonNull EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Clicks from grids backed by any other adapter type are ignored.
        if (adapter instanceof EmoticonAdapter) {
            EmoticonAdapter emoticonAdapter = (EmoticonAdapter) adapter;
            if (EmoticonUtils.isDeleteCode(position)) {
                // Dispatching a DEL key-down makes the EditText delete text just as a backspace
                // key press would.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                editText.dispatchKeyEvent(keyEvent);
            } else {
                EmoticonModel item = emoticonAdapter.getItem(position);
                int selectionStart = editText.getSelectionStart();
                Editable editableText = editText.getText();
                String code = item.getFullCode();
                SpannableString spannable = new SpannableString(code);
                int codeLength;
                String emotionUrl = EmoticonCache.getCached(code);
                // An empty or missing cached path means the emoticon has not been resolved yet, so
                // the code is inserted as plain text.
                if (!TextUtils.isEmpty(emotionUrl)) {
                    codeLength = spannable.length();
                    spannable.setSpan(new EmoticonSpan(editText.getContext(), emotionUrl, editText), 0, codeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editableText.insert(selectionStart, spannable);
                } else {
                    codeLength = code.length();
                    editableText.insert(selectionStart, code);
                }
                editText.setText(editableText);
                // For example, with the cursor at 4 and a 5-character code, the cursor ends at 9,
                // right after the code.
                editText.setSelection(selectionStart + codeLength);
            }
        }
    }
}
