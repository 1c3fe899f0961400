/*
 * Checks HttpLanguage.of for a Locale and for an Accept-Language style string.
 */
package io.gitee.huangjianbo.supos.openapi.core.http;

import io.gitee.huangjianbo.supos.openapi.core.errors.NotSupportLanguageException;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class HttpLanguageTest {

    @Test
    void fromLocale() {
        // Locale itself normalizes "EN" and "us" to en and US, and a locale with no country is
        // refused with IllegalArgumentException.
        assertEquals(HttpLanguage.en_US, HttpLanguage.of(new Locale("EN", "us")));
        assertThrows(IllegalArgumentException.class, () -> HttpLanguage.of(Locale.ENGLISH));
    }

    @Test
    void fromAcceptLanguage() {
        assertEquals(HttpLanguage.zh_HK, HttpLanguage.of("ZH-hk"));
        // "ZH-hk" shows that string matching ignores case. An unknown string raises
        // NotSupportLanguageException carrying the input unchanged.
        assertEquals("xx-yy", assertThrows(NotSupportLanguageException.class, () -> HttpLanguage.of("xx-yy")).getLanguage());
    }
}
