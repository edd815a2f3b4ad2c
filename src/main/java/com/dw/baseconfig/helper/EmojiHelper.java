/*
 * Inserts an emoji tag at the caret of an EditText, or deletes before the caret when
 * SmileyParser.isDelete says so, then rewrites the field through SmileyParser so tags show as
 * spans. addEmoji builds the new text, keeps the caret it will restore in text_length, checks the
 * first LengthFilter, and only then replaces the text and caret. Deletion removes a whole tag at
 * once when the eight characters before the caret have the getImgTag form.
 */
package com.dw.baseconfig.helper;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dw.baseconfig.R;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.Utils;
import com.dw.btime.module.uiframe.emoji.MonitorEditText;
import com.dw.btime.module.uiframe.emoji.SmileyParser;

import java.lang.reflect.Field;

public class EmojiHelper {

    private  static EmojiHelper instance;

    private SmileyParser smileyParser;

    private EmojiHelper() {
        smileyParser = SmileyParser.getInstance();
    }

    public static EmojiHelper getInstance() {
        if (instance == null) {
            instance = new EmojiHelper();
        }
        return instance;
    }

    /**
     * limit bounds only insertion. The inserted smiley is looked up from groupID and index; object
     * is used only by isDelete.
     */
    public void addEmoji(EditText editText, int index, int groupID, int object, int limit) {
        if (editText == null) {
            return;
        }

        CharSequence editable;
        int text_length = 0;
        if (smileyParser.isDelete(index, groupID, object)) {
            editable = editText.getText();
            if (TextUtils.isEmpty(editable)) {
                return;
            }
            int selectionStart = editText.getSelectionStart();
            //选择删除
            int selectionEnd = editText.getSelectionEnd();
            // getImgTag(0) is "[img000]", so this is 8.
            int emoji_length = getImgTag(0).length();

            // With a range selected in a MonitorEditText, a synthetic soft-keyboard DEL key lets
            // the view delete the selection itself; a range in a plain EditText falls through to
            // the caret-based paths below.
            if (selectionStart < selectionEnd && editText instanceof MonitorEditText) {
                editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                return;
            } else {
                if (selectionStart == 0) {
                    return;
                } else {
                    // Caret after the first character: the working copy drops it and the caret
                    // becomes 0; the field changes only at setText below.
                    if (selectionStart == 1) {
                        editable = editable.subSequence(selectionStart, editable.length());
                        selectionStart--;
                    } else {
                        // Too few characters for a whole tag. Utils.checkExpression's result is
                        // the count to remove before the caret; zero or less removes one character
                        // instead, by a DEL key in a MonitorEditText or a direct delete otherwise.
                        if (selectionStart > 1 && selectionStart < emoji_length) {
                            int delete_length = Utils.checkExpression(selectionStart, editable.toString());
                            if (delete_length <= 0) {
                                if (editText instanceof MonitorEditText) {
                                    editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                                    return;
                                } else {
                                    selectionStart--;
                                    editable = editText.getEditableText().delete(selectionStart, selectionStart + 1);
                                }
                            } else {
                                selectionStart = selectionStart - delete_length;
                                editable = editText.getEditableText().delete(selectionStart, selectionStart + delete_length);
                            }
                        } else if (selectionStart >= emoji_length) {
                            // Example: "hi[img012]" with caret 10 gives the slice "[img012]",
                            // removed at once, leaving the caret at 2; other slices take the same
                            // checkExpression path as above.
                            String del_text = editable.subSequence(selectionStart - emoji_length, selectionStart).toString();
                            if (!TextUtils.isEmpty(del_text) && (del_text.startsWith("[img")) && del_text.endsWith("]")) {
                                selectionStart = selectionStart - emoji_length;
                                editable = editText.getEditableText().delete(selectionStart, selectionStart + emoji_length);
                            } else {
                                int delete_length = Utils.checkExpression(selectionStart, editable.toString());
                                if (delete_length <= 0) {
                                    if (editText instanceof MonitorEditText) {
                                        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                                        return;
                                    } else {
                                        selectionStart--;
                                        editable = editText.getEditableText().delete(selectionStart, selectionStart + 1);
                                    }
                                } else {
                                    selectionStart = selectionStart - delete_length;
                                    editable = editText.getEditableText().delete(selectionStart, selectionStart + delete_length);
                                }
                            }
                        }
                    }
                }
            }
            text_length = selectionStart;
        } else {
            // idx is -1 when the field has no selection; that, like a caret at the end, makes a
            // plain append below.
            int idx = editText.getSelectionStart();
            int value = combineEmojiKey(groupID, index);
            CharSequence emojicumString = smileyParser.getText(value);
            text_length = TextUtils.isEmpty(emojicumString) ? 0 : emojicumString.length();
            // Rejects when the insertion would reach limit, not only exceed it: text length 95 plus
            // an 8-character tag against limit 103 is refused.
            if (editText.length() + text_length >= limit) {
                CommonUI.showTipInfo(BTEngine.singleton().getContext(), R.string.err_max_num);
                return;
            }

            // A copy, so the field stays untouched until setText;
            // SpannableStringBuilder.subSequence returns a SpannableStringBuilder, which the cast
            // needs.
            CharSequence old = new SpannableStringBuilder(editText.getText());
            if (idx >= 0 && idx != old.length()) {
                old = ((SpannableStringBuilder) old.subSequence(0, idx)).append(emojicumString).append(old.subSequence(idx, old.length()));
            } else {
                old = ((SpannableStringBuilder) old).append(emojicumString);
            }
            if (TextUtils.isEmpty(old)) {
                return;
            }
            editable = (SpannableStringBuilder) old;
            // Caret goes just after the inserted tag: idx 4 and an 8-character tag give 12.
            text_length += idx;
        }

        // Only the first LengthFilter counts; its private mMax is read by reflection and compared
        // with text_length, the caret position rather than the total length, and a caret past the
        // maximum abandons the edit. If reflection fails the error is printed and the edit
        // proceeds.
        InputFilter[] inputFilters = editText.getFilters();
        //再次校验
        if (inputFilters != null) {
            for (InputFilter inputFilter : inputFilters) {
                if (inputFilter instanceof InputFilter.LengthFilter) {
                    InputFilter.LengthFilter realFilter = (InputFilter.LengthFilter) inputFilter;
                    Class<?> filterClass = realFilter.getClass();
                    try {
                        Field mMax = filterClass.getDeclaredField("mMax");
                        mMax.setAccessible(true);
                        int maxLen = mMax.getInt(realFilter);
                        if (text_length > maxLen) {
                            return;
                        }
                    } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // The whole text is replaced, focus requested and the caret restored, a negative position
        // becoming 0; errors such as an out-of-range selection are printed and swallowed. A null
        // or empty result from the span pass clears the field.
        CharSequence smiledText = smileyParser.addSmileySpans(BTEngine.singleton().getContext(), editable, false);
        if (smiledText != null && !TextUtils.isEmpty(smiledText)) {
            try {
                editText.setText(smiledText);
                editText.requestFocus();
                if (text_length >= 0) {
                    editText.setSelection(text_length);
                } else {
                    editText.setSelection(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            editText.setText("");
        }
    }

    /**
     * Zero-pads to three digits: 7 gives "[img007]", 42 gives "[img042]"; values below 0 or above
     * 999 give an empty string.
     */
    private String getImgTag(int index) {
        if (index >= 0 && index < 10) {
            return "[img00" + index + "]";
        } else if (index >= 10 && index < 100) {
            return "[img0" + index + "]";
        } else if (index >= 100 && index < 1000) {
            return "[img" + index + "]";
        }
        return "";
    }

    /**
     * Folds group and index into one key: group 2, index 5 gives 2*31+5 = 67.
     */
    private int combineEmojiKey(int groupId, int emojiIndex) {
        return groupId * 31 + emojiIndex;
    }
}
