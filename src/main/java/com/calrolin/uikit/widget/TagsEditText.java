package com.calrolin.uikit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit box holding tags as lines of text. A word becomes a tag once a separator (new line,
 * comma or '#') follows it; the word still being typed after the last separator is not a tag yet.
 */
public class TagsEditText extends AppCompatEditText {

    public TagsEditText(Context context) {
        super(context);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the text with the given tags, each one followed by a new line. */
    public void setTags(String... tags) {
        StringBuilder builder = new StringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(tag.trim())) continue;
                builder.append(tag.trim()).append('\n');
            }
        }
        setText(builder);
        setSelection(builder.length());
    }

    /** The committed tags in order, without blanks or repeats. */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        CharSequence text = getText();
        if (text == null) return tags;
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == ',' || c == '#') {
                String tag = word.toString().trim();
                if (!tag.isEmpty() && !tags.contains(tag)) tags.add(tag);
                word.setLength(0);
            } else {
                word.append(c);
            }
        }
        return tags;
    }
}
