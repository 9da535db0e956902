/*
 * Tests the share-compat alert dialog and its tag markup. Alerter.showDialog builds a dialog from
 * a title, a message and button labels, and the view helper finds its parts by resource name to
 * check visibility, clicks and dismissal. Messages may carry ntsdk tags that NtSdkTagParser splits
 * into plain and styled segments; when a click span is passed, the message is shown as styled,
 * clickable text. The last tests cover the plain-text and RTL options and LanguageUtil's
 * language-code mapping and Arabic detection.
 */
package com.netease.ntunisdk.sharecompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlerterTest {
    private final List<Integer> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Resolves the id from its resource name in the activity's package and finds that view inside
     * the dialog.
     */
    private View view(Dialog dialog, String id) {
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void twoButtonDialogShowsBothAndAClickAnswersAndDismisses() {
        // The final null means no click span is given, so no tag handling is asked for.
        new Alerter(activity).showDialog("Share", "Send it?", "OK", (d, which) -> clicks.add(which),
                "Cancel", (d, which) -> clicks.add(which), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Share", ((TextView) view(dialog, "share_compat__alert_title")).getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "share_compat__alert_btn_divider").getVisibility());
        view(dialog, "share_compat__alert_negative").performClick();
        // The negative button reports -2, DialogInterface.BUTTON_NEGATIVE, and the click also
        // dismisses the dialog.
        assertEquals(List.of(-2), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonDialogHidesTitleNegativeAndDivider() {
        Alerter alerter = new Alerter(activity);
        // An empty title hides the title view, and with no negative label both the negative button
        // and the divider are hidden.
        alerter.showDialog("", "Done", "OK", (d, which) -> clicks.add(which), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(dialog, "share_compat__alert_title").getVisibility());
        assertEquals(View.GONE, view(dialog, "share_compat__alert_negative").getVisibility());
        assertEquals(View.GONE, view(dialog, "share_compat__alert_btn_divider").getVisibility());
        view(dialog, "share_compat__alert_positive").performClick();
        // The positive button reports -1, DialogInterface.BUTTON_POSITIVE.
        assertEquals(List.of(-1), clicks);

        // A second call on the same Alerter leaves the first dialog closed and the shown-dialog
        // count at one.
        alerter.showDialog("", "Again", "OK", null, null);
        assertFalse(dialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void emptyMessageOrFinishingActivityShowsNothing() {
        // An empty message shows nothing, and so does a call on an activity that is finishing.
        new Alerter(activity).showDialog("Title", "", "OK", null, null);
        activity.finish();
        new Alerter(activity).showDialog("Title", "Text", "OK", null, null);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void tagsParseIntoSegmentsAndStyledClickableText() {
        // The text splits into three segments, plain then tag then plain; underline "true" and
        // bold "1" are both read as true.
        List<NtSdkString> parts = NtSdkTagParser.parseNtSdkTags(
                "Read <ntsdk color=\"#FF0000\" underline=\"true\" bold=\"1\" action=\"outlink\" href=\"https://example.com\">the rules</ntsdk> now");
        assertEquals(3, parts.size());
        assertTrue(parts.get(0).isPureText);
        NtSdkString link = parts.get(1);
        assertFalse(link.isPureText);
        assertEquals("the rules", link.content);
        assertEquals("#FF0000", link.color);
        assertTrue(link.underline && link.bold);
        assertEquals("outlink", link.action);
        assertEquals("https://example.com", link.href);

        List<String> spanClicks = new ArrayList<>();
        new Alerter(activity).showDialog("", "Read <ntsdk color=\"#FF0000\" underline=\"true\" bold=\"true\" href=\"https://example.com\">the rules</ntsdk>",
                "OK", null, new NtSdkStringClickableSpan((widget, string) -> spanClicks.add(string.href)));
        TextView message = (TextView) view(ShadowDialog.getLatestDialog(), "share_compat__alert_message");
        Spanned text = (Spanned) message.getText();
        // The tags are stripped from the shown text, so "the rules" covers characters 5 to 14 of
        // "Read the rules".
        assertEquals("Read the rules", text.toString());
        // "#FF0000" becomes 0xFFFF0000, a fully opaque red.
        assertEquals(0xFFFF0000, text.getSpans(5, 14, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(1, text.getSpans(5, 14, UnderlineSpan.class).length);
        assertEquals(Typeface.BOLD, text.getSpans(5, 14, StyleSpan.class)[0].getStyle());
        // The plain "Read" carries no click span.
        assertEquals(0, text.getSpans(0, 4, NtSdkStringClickableSpan.class).length);
        // The link movement method is what lets taps on the text reach the clickable spans.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        // A click passes the parsed segment to the handler, which here records its href.
        text.getSpans(5, 14, NtSdkStringClickableSpan.class)[0].onClick(message);
        assertEquals(List.of("https://example.com"), spanClicks);
    }

    /**
     * Shows the message with a click span that appends each clicked href to hrefs, and returns
     * every clickable span in the message in text order.
     */
    private NtSdkStringClickableSpan[] links(String message, List<String> hrefs) {
        new Alerter(activity).showDialog("", message, "OK", null,
                new NtSdkStringClickableSpan((widget, string) -> hrefs.add(string.href)));
        Spanned text = (Spanned) ((TextView) view(ShadowDialog.getLatestDialog(), "share_compat__alert_message")).getText();
        return text.getSpans(0, text.length(), NtSdkStringClickableSpan.class);
    }

    @Test
    public void aLinkIsDrawnInItsTagsColourAndUnderlinedOnlyWhenAsked() {
        // The second link uses single quotes around its href and sets no colour.
        NtSdkStringClickableSpan[] links = links("<ntsdk color=\"#2E7D32\" href=\"https://x.test/a\">the link</ntsdk>"
                + " or <ntsdk href='https://x.test/p' underline=\"true\">policy</ntsdk>", new ArrayList<>());
        TextPaint paint = new TextPaint();
        paint.linkColor = 0xFF5C5CFF;
        links[0].updateDrawState(paint);
        // The first link is drawn in its tag's colour and, since underline was not asked for,
        // without an underline.
        assertEquals(0xFF2E7D32, paint.getColor());
        assertFalse(paint.isUnderlineText());
        links[1].updateDrawState(paint);
        // The second link has no colour of its own, so it keeps the paint's link colour 0xFF5C5CFF
        // and is underlined as asked.
        assertEquals(0xFF5C5CFF, paint.getColor());
        assertTrue(paint.isUnderlineText());
    }

    @Test
    public void anAttributeValueEndsAtTheQuoteMarkThatOpenedIt() {
        List<String> hrefs = new ArrayList<>();
        // An apostrophe inside a double-quoted value does not end the value.
        links("<ntsdk href=\"https://x.test/it's?q=1\">the link</ntsdk>", hrefs)[0].onClick(null);
        assertEquals(List.of("https://x.test/it's?q=1"), hrefs);
    }

    @Test
    public void plainMessageScrollsAndRtlTurnsTheLayout() {
        Alerter alerter = new Alerter(activity);
        alerter.setRTL();
        // With these overload arguments the message is shown as raw text, tags and all, in a
        // scrolling view.
        alerter.showDialog("", "<ntsdk color=\"#FF0000\">x</ntsdk>", "OK", null, null, null, true, false, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) view(dialog, "share_compat__alert_message");
        assertEquals("<ntsdk color=\"#FF0000\">x</ntsdk>", message.getText().toString());
        assertTrue(message.getMovementMethod() instanceof ScrollingMovementMethod);
        // Idles the main looper so any queued work has run before the layout direction is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.LAYOUT_DIRECTION_RTL, dialog.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    @Config(qualifiers = "ar")
    public void languageUtilMapsCodesAndDetectsArabic() {
        // Case and the choice of underscore or hyphen do not change the result: "zh_cn" and
        // "ZH-HANT" map to the two Chinese locales.
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtil.createLocal("zh_cn"));
        assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtil.createLocal("ZH-HANT"));
        assertEquals(new Locale("fr"), LanguageUtil.createLocal("fr"));
        // "auto" and an empty code both map to null.
        assertNull(LanguageUtil.languageMap("auto"));
        assertNull(LanguageUtil.languageMap(""));
        assertEquals("in", LanguageUtil.languageMap("ID"));
        assertEquals("ES", LanguageUtil.languageMap("es_eur"));
        assertEquals("ja", LanguageUtil.languageMap("ja"));
        assertTrue(LanguageUtil.isAr(activity));
        Configuration english = new Configuration(activity.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        // A context with an English configuration makes isAr false.
        assertFalse(LanguageUtil.isAr(activity.createConfigurationContext(english)));
    }
}
