/*
 * Holds fixed lookup tables that turn a language tag into a locale name and a locale name into a
 * charset, Java stream encodings, a java.util.Locale or a sort-order label, plus a currency-code
 * table. All tables are filled once in the static block at class load and only read afterwards by
 * the static getters. The usual path is getISO639 on a tag such as "de", which yields "de_DE",
 * then that name passed to getCharSet, getInputEncoding, getOutputEncoding or getLocale. Every
 * lookup is an exact, case-sensitive Hashtable match, so an absent key yields null.
 */
package com.welnomex.ve.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * This class contains mappings between language codes and locale names
 */
public final class LocaleMap {

    public static final String
            COPYRIGHT = "Licensed Materials - Property of Contoso Ltd.\n\n\n" +
            "(C) Copyright Contoso Ltd. 2005 All Rights Reserved.\n\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n" +
            "@(#)49   1.12   octigate.web/src/java/com/welnomex/ve/common/LocaleMap.java, am_octigate.web, claret, 20050427010014 3/25/05 13:10:13\n";

    /**
     * Initial capacities are only sizing hints; each Hashtable grows as the static block adds
     * entries. Keys and values are all Strings except in I639LocaleMap, whose values are Locale
     * objects, which is why the getters cast.
     */
    private static final Hashtable
            langI639Map = new Hashtable(6),

            lcCsMap = new Hashtable(5),

            lcCeInMap = new Hashtable(5),

            lcCeOutMap = new Hashtable(5),

            I639LocaleMap = new Hashtable(5),

            lcSortOrderMap = new Hashtable(5),
            currencyMap = new Hashtable(8);

    static {
        // map language to I639 2-letter ISO 639 codes and ISO 3166 country codes
        langI639Map.put("de", "de_DE");
        // Keys here use a hyphen while the resulting locale names use an underscore, and only the
        // exact key strings match, so "de-de" would return null.
        langI639Map.put("de-DE", "de_DE");
        // Austria
        langI639Map.put("de-at", "de");
        // Liechtenstein
        langI639Map.put("de-li", "de");
        // Luxembourg
        langI639Map.put("de-lu", "de");
        // Switzerland
        langI639Map.put("de-ch", "de");

        // Both "en-us" and "en-US" are listed because matching is case-sensitive; "en-GB" has only
        // the uppercase form, so "en-gb" returns null.
        langI639Map.put("en-us", "en");
        langI639Map.put("en-US", "en");
        langI639Map.put("en-GB", "en_GB");
        langI639Map.put("en", "en");

        langI639Map.put("fr", "fr");
        langI639Map.put("fr-FR", "fr");

        // Belgium
        langI639Map.put("fr-be", "fr");
        // Canada
        langI639Map.put("fr-ca", "fr");
        // Luxembourg
        langI639Map.put("fr-lu", "fr");
        // Principality of Monaco
        langI639Map.put("fr-mc", "fr");
        // Switzerland
        langI639Map.put("fr-ch", "fr");

        langI639Map.put("ja", "ja");

        langI639Map.put("ko", "ko");

        // Hong Kong, Macau, Singapore and mainland tags all resolve to "zh_CN"; only "zh-tw" gives
        // "zh_TW".
        langI639Map.put("zh", "zh_CN");
        // Hong Kong
        langI639Map.put("zh-hk", "zh_CN");
        // Macau
        langI639Map.put("zh-mo", "zh_CN");
        // Singapore
        langI639Map.put("zh-sg", "zh_CN");
        langI639Map.put("zh-cn", "zh_CN");
        langI639Map.put("zh-tw", "zh_TW");

//		Spanish custom locales for Latin American countries and Spain
//		Country : ISO0639language_code_ISO-3166-2country_code
        langI639Map.put("es", "es");
        // Argentina
        langI639Map.put("es-ar", "es");
        // Bolivia
        langI639Map.put("es-bo", "es");
        // Chile
        langI639Map.put("es-cl", "es");
        // Colombia
        langI639Map.put("es-co", "es");
        // Costa Rica
        langI639Map.put("es-cr", "es");
        // Dominican Republic
        langI639Map.put("es-do", "es");
        // Ecuador
        langI639Map.put("es-ec", "es");
        // El Salvador
        langI639Map.put("es-sv", "es");
        // Guatemala
        langI639Map.put("es-gt", "es");
        // Honduras
        langI639Map.put("es-hn", "es");
        // Mexico
        langI639Map.put("es-mx", "es");
        // Nicaragua
        langI639Map.put("es-ni", "es");
        // Panama
        langI639Map.put("es-pa", "es");
        // Paraguay
        langI639Map.put("es-py", "es");
        // Peru
        langI639Map.put("es-pe", "es");
        // Puerto Rico
        langI639Map.put("es-pr", "es");
        // United States
        langI639Map.put("es-us", "es");
        // Uruguay
        langI639Map.put("es-uy", "es");
        // Venezuela
        langI639Map.put("es-ve", "es");
        langI639Map.put("it", "it");
        // Brazil
        langI639Map.put("pt-br", "pt_BR");
        langI639Map.put("pt", "en");

        langI639Map.put("ar", "ar");
        // Algeria
        langI639Map.put("ar-dz", "ar");
        // Bahrain
        langI639Map.put("ar-bh", "ar");
        // Egypt
        langI639Map.put("ar-eg", "ar");
        // Iraq
        langI639Map.put("ar-iq", "ar");
        // Jordan
        langI639Map.put("ar-jo", "ar");
        // Kuwait
        langI639Map.put("ar-kw", "ar");
        // Lebanon
        langI639Map.put("ar-lb", "ar");
        // Libya
        langI639Map.put("ar-ly", "ar");
        // Morocco
        langI639Map.put("ar-ma", "ar");
        // Oman
        langI639Map.put("ar-om", "ar");
        // Qatar
        langI639Map.put("ar-qa", "ar");
        // Saudi Arabia
        langI639Map.put("ar-sa", "ar");
        // Syria
        langI639Map.put("ar-sy", "ar");
        // Tunisia
        langI639Map.put("ar-tn", "ar");
        // United Arab Emirates
        langI639Map.put("ar-ae", "ar");
        // Yemen
        langI639Map.put("ar-ye", "ar");

        langI639Map.put("he", "he");

        // map language to character set
        lcCsMap.put("de", "ISO-8859-1");
        // Keys are the locale names produced by langI639Map (with and without country), so each
        // value that map can return has an entry here, for example "zh_TW" giving "Big5".
        lcCsMap.put("de_DE", "ISO-8859-1");

        lcCsMap.put("en", "ISO-8859-1");
        lcCsMap.put("en_US", "ISO-8859-1");
        lcCsMap.put("en_GB", "ISO-8859-1");

        lcCsMap.put("fr", "ISO-8859-1");
        lcCsMap.put("fr_FR", "ISO-8859-1");

        lcCsMap.put("ja", "Shift_JIS");
        lcCsMap.put("ja_JP", "Shift_JIS");

        lcCsMap.put("ko", "UTF-8");

        lcCsMap.put("zh_CN", "UTF-8");
        lcCsMap.put("zh_TW", "Big5");

        lcCsMap.put("es", "ISO-8859-1");

        lcCsMap.put("it", "ISO-8859-1");

        lcCsMap.put("pt_BR", "ISO-8859-1");

        lcCsMap.put("ar", "UTF-8");

        lcCsMap.put("he", "UTF-8");

        // map language to input encodings
        lcCeInMap.put("de", "ISO8859_1");
        // Values here are Java stream encoding names ("ISO8859_1", "SJIS", "KSC5601") rather than
        // the IANA names used in lcCsMap; only German, English, French, Japanese and Korean keys
        // exist, so "es" or "zh_CN" return null.
        lcCeInMap.put("de_DE", "ISO8859_1");

        lcCeInMap.put("en", "ISO8859_1");
        lcCeInMap.put("en_US", "ISO8859_1");
        lcCeInMap.put("en_GB", "ISO8859_1");

        lcCeInMap.put("fr", "ISO8859_1");
        lcCeInMap.put("fr_FR", "ISO8859_1");

        // JISAutoDetect can only decode, which fits an input mapping; "ja_JP" instead reads as
        // plain Shift_JIS.
        lcCeInMap.put("ja", "JISAutoDetect");
        lcCeInMap.put("ja_JP", "Shift_JIS");

        lcCeInMap.put("ko", "KSC5601");

        // map language to output encodings
        lcCeOutMap.put("de", "ISO8859_1");
        lcCeOutMap.put("de_DE", "ISO8859_1");

        lcCeOutMap.put("en", "ISO8859_1");
        lcCeOutMap.put("en_US", "ISO8859_1");
        lcCeOutMap.put("en_GB", "ISO8859_1");

        lcCeOutMap.put("fr", "ISO8859_1");
        lcCeOutMap.put("fr_FR", "ISO8859_1");

        // Output for Japanese uses SJIS for both keys because an auto-detecting charset cannot
        // encode.
        lcCeOutMap.put("ja", "SJIS");
        lcCeOutMap.put("ja_JP", "SJIS");

        lcCeOutMap.put("ko", "KSC5601");

        // map to java.util.Locale
        I639LocaleMap.put("de", Locale.GERMAN);
        I639LocaleMap.put("de_DE", Locale.GERMAN);

        // "en" and "en_US" both give a language-only Locale with an empty country, while "en_GB"
        // carries the UK country.
        I639LocaleMap.put("en", new Locale("en", "", ""));
        I639LocaleMap.put("en_US", new Locale("en", "", ""));
        I639LocaleMap.put("en_GB", Locale.UK);

        I639LocaleMap.put("fr", Locale.FRENCH);
        I639LocaleMap.put("fr_FR", Locale.FRENCH);

        I639LocaleMap.put("ja", Locale.JAPANESE);
        I639LocaleMap.put("ja_JP", Locale.JAPANESE);

        I639LocaleMap.put("ko", Locale.KOREAN);

        I639LocaleMap.put("zh_CN", Locale.SIMPLIFIED_CHINESE);
        I639LocaleMap.put("zh_TW", Locale.TRADITIONAL_CHINESE);

        // "es" maps to a Locale with country ES, so every Latin American tag folded to "es" above
        // ends up with Spain's locale.
        I639LocaleMap.put("es", new Locale("es", "ES", ""));

        I639LocaleMap.put("it", Locale.ITALIAN);

        I639LocaleMap.put("pt_BR", new Locale("pt", "BR", ""));

        I639LocaleMap.put("ar", new Locale("ar", "", ""));

        I639LocaleMap.put("he", new Locale("he", "", ""));

        // map language to sort order
        lcSortOrderMap.put("de", "GERMAN");
        // Labels are plain strings keyed like the other tables; "ja" and "ko" reuse
        // "WEST_EUROPEAN".
        lcSortOrderMap.put("de_DE", "GERMAN");

        lcSortOrderMap.put("en", "WEST_EUROPEAN");
        lcSortOrderMap.put("en_US", "WEST_EUROPEAN");
        lcSortOrderMap.put("en_GB", "WEST_EUROPEAN");

        lcSortOrderMap.put("fr", "FRENCH");
        lcSortOrderMap.put("fr_FR", "FRENCH");

        lcSortOrderMap.put("ja", "WEST_EUROPEAN");
        lcSortOrderMap.put("ja_JP", "WEST_EUROPEAN");

        lcSortOrderMap.put("ko", "WEST_EUROPEAN");

        // map currency to locale name
        // a set of currency abbreviations: USD, GBP, DEM (D-Mark), FRF, ITL, EUR, JPY, ESP, KRW
        currencyMap.put("USD", "en_US");
        // Values are language_country names; some, such as "it_IT", "ko_KR" and "es_ES", are not
        // keys in the charset or encoding tables, so passing them on returns null.
        currencyMap.put("GBP", "en_GB");
        currencyMap.put("DEM", "de_DE");
        currencyMap.put("FRF", "fr_FR");
        currencyMap.put("JPY", "ja_JP");
        currencyMap.put("ITL", "it_IT");
        currencyMap.put("KRW", "ko_KR");
        currencyMap.put("ESP", "es_ES");
        // "EUR" and "DEM" both give "de_DE", so the currency for a locale cannot be recovered by
        // inverting this table.
        currencyMap.put("EUR", "de_DE");
    }

    /**
     * Returns the locale name for an exact tag, e.g. "fr-ca" gives "fr"; a tag not listed returns
     * null, and a null argument throws NullPointerException from Hashtable.
     */
    public static String getISO639(String _language) {
        return (String) langI639Map.get(_language);
    }

    /**
     * Takes a locale name from getISO639 rather than a raw tag: "zh_CN" works but "zh-cn" returns
     * null.
     */
    public static java.util.Locale getLocale(String _i639) {
        return (java.util.Locale) I639LocaleMap.get(_i639);
    }

    /**
     * Gives the IANA charset name, e.g. "ja" gives "Shift_JIS"; unknown names return null.
     */
    public static String getCharSet(String _localeName) {
        return (String) lcCsMap.get(_localeName);
    }

    /**
     * Result is meant for Java readers and converters, e.g. "ko" gives "KSC5601".
     */
    public static String getInputEncoding(String _localeName) {
        return (String) lcCeInMap.get(_localeName);
    }

    /**
     * Differs from the input mapping only for "ja", which gives "SJIS" instead of "JISAutoDetect".
     */
    public static String getOutputEncoding(String _localeName) {
        return (String) lcCeOutMap.get(_localeName);
    }

    /**
     * Builds a new Vector of the nine currency codes on each call, so callers may modify it
     * freely; order follows Hashtable enumeration and is not alphabetical or insertion order.
     */
    public static Vector getCurrencyList() {
        Vector currList = new Vector();
        Enumeration e = currencyMap.keys();
        while (e.hasMoreElements()) {
            currList.addElement(e.nextElement());
        }
        return currList;
    }

    /**
     * Returns a language_country name, e.g. "GBP" gives "en_GB"; codes not in the table return
     * null.
     */
    public static String getLangCountry(String currency) {
        return (String) currencyMap.get(currency);
    }
}
