/*
 * Checks ObjectUtils.objectToString, which flattens arrays, collections and maps into one
 * comma-separated string.
 */
package io.gitee.huangjianbo.supos.openapi.core.tools;

import io.gitee.huangjianbo.supos.openapi.core.http.HttpMethod;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ObjectUtilsTest {

    @Test
    void flattensNestedValuesCommaJoined() {
        Object[] array = {1, Arrays.asList(HttpMethod.POST, 2L), null, 1.5};
        // Nesting is flattened and null becomes an empty item between commas. An enum gives its
        // name, or its ordinal when the first flag is true, with POST giving 0.
        assertEquals("1,POST,2,,1.5", ObjectUtils.objectToString(array, false, false));
        assertEquals("1,0,2,,1.5", ObjectUtils.objectToString(array, true, false));
    }

    @Test
    void mapsGiveAllKeysOrAllValues() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", HttpMethod.PUT);
        map.put("b", Collections.singletonMap("c", true));
        // With the last flag false a map gives its values, flattening the nested map to true. With
        // it true the map gives only its top-level keys.
        assertEquals("PUT,true", ObjectUtils.objectToString(map, false, false));
        assertEquals("a,b", ObjectUtils.objectToString(map, false, true));
    }
}
