/*
 * Input filter capping editable text at a length that can be changed after construction, trimming
 * inserted text to fit without splitting a surrogate pair.
 */
package app.richeditor;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.NonNull;

public final class MaxLengthFilter implements InputFilter {
	private int maxLength;

	public MaxLengthFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest, int dstart,
							   int dend) {
		// 在处理中间输入的情况时，保留刚好限制长度的结果。
		int length = maxLength - (dest.length() - (dend - dstart));
		// length is the room left once the replaced range is removed: with max 10, 9 chars in dest
		// and 1 replaced, it is 2, so typing "abc" keeps "ab".
		if (length <= 0) {
			return "";
		}
		// Null tells the framework to accept the source unchanged.
		if (length >= end - start) {
			return null;
		}
		// 不要分割Unicode以上需要两个字符的字符代理项
		int keep = length + start;
		// If the last kept char is a high surrogate it is dropped; if nothing is left, the insert
		// is rejected.
		if (Character.isHighSurrogate(source.charAt(keep - 1))) {
			if (--keep == start) {
				return "";
			}
		}
		return source.subSequence(start, keep);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
}
