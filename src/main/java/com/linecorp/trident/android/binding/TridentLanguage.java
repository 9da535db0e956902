/*
 * Lists the UI languages, each with an int value and a language-code string. getValue supplies the
 * int form that TridentSDK.setUILanguage sends to native code. toString supplies the code that
 * TridentConfiguration stores and matches against.
 */
package com.linecorp.trident.android.binding;

public enum TridentLanguage {
    TridentUserDefinedLanguage(-1),
    TridentEnglish(0),
    TridentSpanish(1),
    TridentJapanese(2),
    TridentKorean(3),
    TridentThai(4),
    TridentChineseSimplified(5),
    TridentChineseTraditional(6),
    TridentIndonesian(7),
    TridentFrench(8),
    TridentDeutsch(9),
    TridentItaliano(10),
    TridentPortuguese(11),
    TridentVietnamese(12),
    TridentArabic(13);

    private final int value;
    /**
     * The switch in toString needs constant case labels, so each enum value is repeated here.
     * Changing a value in the enum list requires the matching constant to change too.
     */
    private static final int TridentUserDefinedLanguageValue = -1;
    private static final int TridentEnglishValue = 0;
    private static final int TridentSpanishValue = 1;
    private static final int TridentJapaneseValue = 2;
    private static final int TridentKoreanValue = 3;
    private static final int TridentThaiValue = 4;
    private static final int TridentChineseSimplifiedValue = 5;
    private static final int TridentChineseTraditionalValue = 6;
    private static final int TridentIndonesianValue = 7;
    private static final int TridentFrenchValue = 8;
    private static final int TridentDeutschValue = 9;
    private static final int TridentItalianoValue = 10;
    private static final int TridentPortugueseValue = 11;
    private static final int TridentVietnameseValue = 12;
    private static final int TridentArabicValue = 13;

    private TridentLanguage(int value) {
        this.value = value;
    }
    public int getValue() {
        return this.value;
    }
    /**
     * Overrides Enum.toString, so name() still gives the constant name while logging and string
     * concatenation show the code. TridentUserDefinedLanguage and TridentEnglish both return en.
     * The default branch, which no current constant reaches, also returns en.
     */
    public String toString() {
        switch(this.value) {
            case TridentUserDefinedLanguageValue:
                return "en";
            case TridentEnglishValue:
                return "en";
            case TridentSpanishValue:
                return "es";
            case TridentJapaneseValue:
                return "ja";
            case TridentKoreanValue:
                return "ko";
            case TridentThaiValue:
                return "th";
            case TridentChineseSimplifiedValue:
                // Chinese uses script-qualified tags rather than plain zh.
                return "zh-Hans";
            case TridentChineseTraditionalValue:
                return "zh-Hant";
            case TridentIndonesianValue:
                // Indonesian is written as in, not id, so any code matched against this string
                // must use in.
                return "in";
            case TridentFrenchValue:
                return "fr";
            case TridentDeutschValue:
                return "de";
            case TridentItalianoValue:
                return "it";
            case TridentPortugueseValue:
                return "pt";
            case TridentVietnameseValue:
                return "vi";
            case TridentArabicValue:
                return "ar";
            default:
                return "en";
        }
    }
}
