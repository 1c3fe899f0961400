/*
 * Converts arbitrary values into request text. objectToString flattens a value into a comma-joined
 * string, recursing into maps, collections and arrays. objectToFormDataString wraps a value as one
 * multipart part: scalars and enums go as plain text, and everything else goes as JSON through
 * fastjson2. Both methods dispatch on the runtime class in a fixed order.
 */
package io.gitee.huangjianbo.supos.openapi.core.tools;

import com.alibaba.fastjson2.JSON;

import io.gitee.huangjianbo.supos.openapi.core.http.HttpContentType;
import io.gitee.huangjianbo.supos.openapi.core.http.request.MultipartFormDataPair;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class ObjectUtils {

    public static boolean isNull(Object obj) {
        return Objects.isNull(obj);
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * Null yields an empty string, and a null element of a collection likewise contributes an
     * empty string to the join.
     */
    public static String objectToString(Object obj, boolean useEnumOrdinal, boolean useMapKey) {
        if (isNull(obj)) {
            return "";
        }
        // String, Integer, Boolean, Long and Double are final, so each isAssignableFrom check
        // matches only that exact class. Other numbers, such as Float, fall through to the final
        // toString and produce the same text.
        if (String.class.isAssignableFrom(obj.getClass())) {
            return (String) obj;
        }
        if (Integer.class.isAssignableFrom(obj.getClass())) {
            return obj.toString();
        }
        if (Boolean.class.isAssignableFrom(obj.getClass())) {
            return obj.toString();
        }
        if (Long.class.isAssignableFrom(obj.getClass())) {
            return obj.toString();
        }
        if (Double.class.isAssignableFrom(obj.getClass())) {
            return obj.toString();
        }
        // Enum constants with their own bodies are anonymous subclasses, and this check still
        // catches them. With useEnumOrdinal the ordinal is used, so the third constant gives "2".
        if (Enum.class.isAssignableFrom(obj.getClass())) {
            return useEnumOrdinal ? Integer.toString(((Enum<?>) obj).ordinal()) : ((Enum<?>) obj).name();
        }
        if (Map.class.isAssignableFrom(obj.getClass())) {
            Map<?, ?> map = (Map<?, ?>) obj;
            // Only keys or only values are emitted. Keys recurse with useMapKey true and values
            // with false, so a map nested inside a value contributes its values. The order follows
            // the map's iteration: {a=1, b=2} gives "1,2", or "a,b" with useMapKey.
            List<String> values = map.entrySet().stream().map(entry -> {
                return useMapKey ? objectToString(entry.getKey(), useEnumOrdinal, true) : objectToString(entry.getValue(), useEnumOrdinal, false);
            }).collect(Collectors.toList());
            return StringUtils.join(values, ",");
        }
        if (Collection.class.isAssignableFrom(obj.getClass())) {
            Collection<?> collection = (Collection<?>) obj;
            // Nested collections flatten, so [[1, 2], 3] gives "1,2,3".
            List<String> values = collection.stream().map(item -> objectToString(item, useEnumOrdinal, useMapKey)).collect(Collectors.toList());
            return StringUtils.join(values, ",");
        }
        if (obj.getClass().isArray()) {
            // Items are read through java.lang.reflect.Array, so primitive arrays such as int[]
            // are joined as well as object arrays.
            List<String> values = IntStream.range(0, Array.getLength(obj)).mapToObj(i -> Array.get(obj, i)).map(item -> objectToString(item, useEnumOrdinal, useMapKey)).collect(Collectors.toList());
            return StringUtils.join(values, ",");
        }
        else { // default using toString
            return obj.toString();
        }
    }

    /**
     * Returns null for a null value, so callers must skip it rather than add a part.
     */
    public static MultipartFormDataPair objectToFormDataString(String name, Object obj, boolean useEnumOrdinal) {
        if (isNull(obj)) {
            return null;
        }
        if (String.class.isAssignableFrom(obj.getClass())) {
            return MultipartFormDataPair.of(name, HttpContentType.TEXT_PLAIN, (String) obj);
        }
        if (Integer.class.isAssignableFrom(obj.getClass())) {
            return MultipartFormDataPair.of(name, HttpContentType.TEXT_PLAIN,  obj.toString());
        }
        if (Boolean.class.isAssignableFrom(obj.getClass())) {
            return MultipartFormDataPair.of(name, HttpContentType.TEXT_PLAIN,  obj.toString());
        }
        if (Long.class.isAssignableFrom(obj.getClass())) {
            return MultipartFormDataPair.of(name, HttpContentType.TEXT_PLAIN,  obj.toString());
        }
        if (Double.class.isAssignableFrom(obj.getClass())) {
            return MultipartFormDataPair.of(name, HttpContentType.TEXT_PLAIN,  obj.toString());
        }
        if (Enum.class.isAssignableFrom(obj.getClass())) {
            // useEnumOrdinal affects only a top-level enum. Enums inside maps, collections or
            // arrays are left to fastjson2's own serialisation.
            return MultipartFormDataPair.of(name, HttpContentType.TEXT_PLAIN, useEnumOrdinal ? Integer.toString(((Enum<?>) obj).ordinal()) : ((Enum<?>) obj).name());
        }
        if (Map.class.isAssignableFrom(obj.getClass())) {
            return MultipartFormDataPair.of(name, HttpContentType.APPLICATION_JSON, JSON.toJSONString(obj));
        }
        if (Collection.class.isAssignableFrom(obj.getClass())) {
            return MultipartFormDataPair.of(name, HttpContentType.APPLICATION_JSON, JSON.toJSONString(obj));
        }
        // Like objectToString, this branch handles primitive arrays too; JSON serialisation needs
        // no cast.
        if (obj.getClass().isArray()) {
            return MultipartFormDataPair.of(name, HttpContentType.APPLICATION_JSON, JSON.toJSONString(obj));
        }
        else { // default using JSON
            // Any other object, such as a bean, is also serialised to JSON as an APPLICATION_JSON
            // part.
            return MultipartFormDataPair.of(name, HttpContentType.APPLICATION_JSON, JSON.toJSONString(obj));
        }
    }
}
