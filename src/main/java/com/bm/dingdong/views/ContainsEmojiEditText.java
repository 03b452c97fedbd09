/*
 * EditText that adds one more input filter after any existing ones to drop emoji code points from
 * typed or pasted text. The filter walks the input by code point, so a surrogate pair is tested as
 * a single character.
 */
package com.bm.dingdong.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 不能输入表情的EditText
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] old = getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // sb stays null while nothing has been removed. Returning null tells Android to
                // keep the source unchanged.
                StringBuilder sb = null;
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    if (isEmoji(cp)) {
                        if (sb == null) {
                            // On the first emoji, this copies the text before it. Later text is
                            // kept one code point at a time.
                            sb = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (sb != null) {
                        sb.appendCodePoint(cp);
                    }
                    i += Character.charCount(cp);
                }
                // For example, "a😀b" comes back as "ab".
                return sb;
            }
        };
        setFilters(filters);
    }

    private static boolean isEmoji(int cp) {
        // Covers the supplementary emoji blocks and the Miscellaneous Symbols and Dingbats range,
        // plus the variation selector, zero-width joiner and keycap mark used inside emoji
        // sequences.
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                || cp == 0xFE0F || cp == 0x200D || cp == 0x20E3;
    }
}
