/*
 * Helpers for EditText: one caps input length with a filter that shows a toast once the cap is
 * reached, the other reads trimmed text, optionally with file separators stripped, and returns
 * null when nothing is left.
 */
package com.lb.library;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.io.File;

public class EditTextUtil {

  /**
   * setFilters replaces any filters already on the field with this single one.
   */
  public static void observerMaxLength(EditText editText, int maxLength) {
    editText.setFilters(new InputFilter[]{new LengthFilter(editText.getContext(), maxLength)});
  }

  public static String getText(EditText editText, boolean keepFileSeparator) {
    if (editText.getText() != null) {
      String text = editText.getText().toString().trim();
      if (!keepFileSeparator) {
        // Every file separator is removed, e.g. "a/b" becomes "ab" where the separator is "/".
        text = text.replaceAll(File.separator, "");
      }
      if (!"".equals(text)) {
        return text;
      }
    }
    return null;
  }

  public static class LengthFilter implements InputFilter {

    private final int mMax;

    private final Context context;

    public LengthFilter(Context context, int max) {
      mMax = max;
      this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // keep is the room left: the maximum minus the current length without the replaced range,
      // e.g. max 10, dest 8 and nothing replaced give 2, so a 5-char paste keeps its first 2
      // chars.
      int keep = mMax - (dest.length() - (dend - dstart));
      // With no room left, the toast is shown and the whole insertion is rejected.
      if (keep <= 0) {
        T.showShort(context, context.getString(R.string.edit_text_limit, mMax));
        return "";
      } else if (keep >= end - start) {
        return null; // keep original
      } else {
        keep += start;
        // A trailing high surrogate is dropped so that no surrogate pair is split; if that leaves
        // nothing, nothing is inserted.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
          --keep;
          if (keep == start) {
            return "";
          }
        }
        return source.subSequence(start, keep);
      }
    }

    public int getMax() {
      return mMax;
    }
  }

}
