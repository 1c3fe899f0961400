package io.gitee.huangjianbo.supos.openapi.core.http;

import io.gitee.huangjianbo.supos.openapi.core.errors.NotSupportLanguageException;

import java.util.Arrays;
import java.util.Locale;

/**
 * HTTP头语言
 */
public enum HttpLanguage {
    zh_CN("zh-cn"), /* 中国简体 */
    zh_HK("zh-hk"), /* 中国香港繁体 */
    en_US("en-us"), /* 美国英语 */
    fr_FR("fr-fr"), /* Français */
    de_DE("de-de"), /* Deutsch */
    it_IT("it-it"), /* italiano */
    es_ES("es-es"),/* Español */
    pt_PT("pt-pt"),/* Português */
    ru_RU("ru-ru"),/* русский */
    nl_NL("nl-nl"),/* Nederlands */
    sv_SE("sv-se"),/* svenska */
    da_DK("da-dk"),/* Dansk */
    fi_FI("fi-fi"),/* Suomi */
    el_GR("el-gr"),/* Ελληνικά */
    pl_PL("pl-pl"),/* polski */
    ro_RO("ro-ro"),/* română */
    tr_TR("tr-tr"),/* Türkçe */

    ja_JP("ja-jp"),/* 日本語 */
    ko_KR("ko-kr"),/* 한국어 */
    ar_AE("ar-ae"),/* العربية */
    ar_SA("ar-sa"),/* العربية */
    th_TH("th-th"),/* ไทย */
    id_ID("id-id"),/* bahasa Indonesia */
    ms_MY("ms-my"),/* Bahasa Melayu */
    tl_PH("tl-ph"),/* Filipino */
    ur_PK("ur-pk"),/* Pakistani */
    ur_IN("ur-in");/* Indian */

    private final String acceptLanguage;

    HttpLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;

    }

    /**
     * 语言
     *
     * @param locale 地方
     * @return {@link HttpLanguage}
     */
    public static HttpLanguage of(Locale locale) {
        // The constant name is built as language_COUNTRY, for example "zh_CN". A locale with no
        // country, or one not listed here, makes valueOf throw IllegalArgumentException.
        return HttpLanguage.valueOf(locale.getLanguage().toLowerCase() + "_" + locale.getCountry().toUpperCase());
    }

    /**
     * 根据Accept-Language值获取语言
     *
     * @param acceptLanguage Accept-Language值
     * @return {@link HttpLanguage}
     */
    public static HttpLanguage of(String acceptLanguage) {
        // Matching ignores case on the input, so "ZH-CN" finds zh_CN. An unmatched value throws
        // NotSupportLanguageException, and a null value throws NullPointerException.
        return Arrays.stream(HttpLanguage.values())
                .filter(l -> l.getAcceptLanguage().equals(acceptLanguage.toLowerCase()))
                .findFirst().orElseThrow(() -> new NotSupportLanguageException(acceptLanguage));
    }

    /**
     * 获取Accept-Language值
     *
     * @return {@link String}
     */
    public String getAcceptLanguage() {
        return acceptLanguage;
    }
}
