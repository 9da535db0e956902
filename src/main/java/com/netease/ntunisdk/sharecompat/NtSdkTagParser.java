/*
 * Splits text carrying ntsdk tags into an ordered list of NtSdkString segments, then renders that
 * list into a TextView as one styled, optionally clickable string. parseNtSdkTags finds each tag
 * with one pattern, reads its attributes with a second pattern, and setAttribute copies the known
 * keys onto the segment. setNtSdkStrings2TextView appends every segment in list order and adds
 * colour, underline, bold and click spans only to tagged segments. Text that was never inside a
 * tag is shown unstyled.
 */
package com.netease.ntunisdk.sharecompat;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses messages such as {@code Read <ntsdk color="#FF0000" underline="true" action="outlink"
 * href="https://example.com">the rules</ntsdk>.} into plain and tagged segments, and shows them in
 * a TextView. Attribute names are the keys of NtSdkString.Attribute.
 */
public class NtSdkTagParser {

    /**
     * Group 1 is the raw attribute text and group 2 the inner content. The lazy match ends each
     * tag at its first closing tag, and DOTALL lets content span line breaks. The \b keeps a name
     * such as ntsdkx from matching. An opening tag with no closing tag never matches, so it stays
     * in the plain text.
     */
    private static final Pattern TAG = Pattern.compile("<ntsdk\\b([^>]*)>(.*?)</ntsdk>", Pattern.DOTALL);
    /**
     * The value ends at the same quote character that opened it, through the \2 backreference, so
     * a double-quoted value may contain single quotes and the other way round.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*([\"'])(.*?)\\2");

    /**
     * Receives the widget that was tapped and the tagged segment the tapped span was built from.
     */
    public interface OnSpanClickListener {
        void onClick(View widget, NtSdkString ntSdkString);
    }

    /**
     * The view to fill and the span whose listener hears clicks on tagged links.
     */
    public static class RichTextView {
        final TextView textView;
        final NtSdkStringClickableSpan clickableSpan;

        public RichTextView(TextView textView, NtSdkStringClickableSpan clickableSpan) {
            this.textView = textView;
            this.clickableSpan = clickableSpan;
        }
    }

    /**
     * Splits the text into segments in order; text outside tags becomes plain segments, and empty
     * plain runs are left out.
     */
    public static List<NtSdkString> parseNtSdkTags(String text) {
        List<NtSdkString> result = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        // Example: for a<ntsdk bold="1">b</ntsdk>c the loop adds plain "a", then tagged "b" with
        // bold set, and the tail adds plain "c".
        Matcher matcher = TAG.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // Adds only non-empty text, so adjacent tags or a tag at the very start produce no
            // empty plain segment.
            if (matcher.start() > last) {
                result.add(new NtSdkString(text.substring(last, matcher.start())));
            }
            // The trimmed raw attribute text goes to the segment with the content. The parsed
            // fields are filled in below.
            NtSdkString tagged = new NtSdkString(matcher.group(2), matcher.group(1).trim());
            Matcher attribute = ATTRIBUTE.matcher(matcher.group(1));
            // Attributes are applied in order, so when a key is repeated the last value wins.
            while (attribute.find()) {
                setAttribute(tagged, attribute.group(1), attribute.group(3));
            }
            result.add(tagged);
            // Moves past the closing tag so the next plain run, or the tail, starts right after
            // it.
            last = matcher.end();
        }
        if (last < text.length()) {
            result.add(new NtSdkString(text.substring(last)));
        }
        return result;
    }

    /**
     * Keys are matched case-sensitively and unknown keys are ignored. underline and bold become
     * true only for "true" in any case or for "1", so "yes" or "on" count as false.
     */
    private static void setAttribute(NtSdkString string, String key, String value) {
        switch (key) {
            case NtSdkString.Attribute.ATTRIBUTE_COLOR:
                string.color = value;
                break;
            case NtSdkString.Attribute.ATTRIBUTE_UNDERLINE:
                string.underline = "true".equalsIgnoreCase(value) || "1".equals(value);
                break;
            case NtSdkString.Attribute.ATTRIBUTE_BOLD:
                string.bold = "true".equalsIgnoreCase(value) || "1".equals(value);
                break;
            case NtSdkString.Attribute.ATTRIBUTE_SCENE:
                string.scene = value;
                break;
            case NtSdkString.Attribute.ATTRIBUTE_HREF_2:
                string.href_2 = value;
                break;
            case NtSdkString.Attribute.ATTRIBUTE_ACTION:
                string.action = value;
                break;
            case NtSdkString.Attribute.ATTRIBUTE_OPEN_TYPE:
                string.openType = value;
                break;
            case NtSdkString.Attribute.ATTRIBUTE_HREF:
                string.href = value;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the segments as styled text. A segment with an action or href is clickable and reports
     * to the span listener's OnSpanClickListener.
     */
    public static void setNtSdkStrings2TextView(List<NtSdkString> strings, RichTextView richTextView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        for (final NtSdkString string : strings) {
            // These offsets cover exactly this segment's characters, so every span below applies
            // to this segment alone.
            int start = builder.length();
            builder.append(string.content);
            int end = builder.length();
            // Pure-text segments are appended but get no spans.
            if (string.isPureText) {
                continue;
            }
            // Holds the parsed colour so the click span can repaint with it. It stays null when
            // the colour is empty or cannot be parsed.
            Integer color = null;
            if (!TextUtils.isEmpty(string.color)) {
                try {
                    color = Color.parseColor(string.color);
                    builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException e) {
                    // An unknown colour leaves the segment in the view's own colour.
                }
            }
            if (string.underline) {
                builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (string.bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(string.action) || !TextUtils.isEmpty(string.href)) {
                // With no span in the view holder, the link still draws but taps do nothing.
                final OnSpanClickListener listener = richTextView.clickableSpan == null
                        ? null : richTextView.clickableSpan.getOnSpanClickListener();
                // The inner class can only capture an effectively final local variable, so the
                // colour is copied here.
                final Integer linkColor = color;
                NtSdkStringClickableSpan span = new NtSdkStringClickableSpan(listener) {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onClick(widget, string);
                        }
                    }

                    // The tag's colour and underline, not the theme's underlined link colour.
                    @Override
                    public void updateDrawState(TextPaint paint) {
                        super.updateDrawState(paint);
                        if (linkColor != null) {
                            paint.setColor(linkColor);
                        }
                        paint.setUnderlineText(string.underline);
                    }
                };
                // The click span is given the tag's action value as well as its listener.
                span.setAction(string.action);
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickable = true;
            }
        }
        richTextView.textView.setText(builder);
        // A ClickableSpan receives taps only under LinkMovementMethod, so it is installed whenever
        // any segment is clickable. A view with no links keeps its own movement method.
        if (clickable) {
            richTextView.textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
