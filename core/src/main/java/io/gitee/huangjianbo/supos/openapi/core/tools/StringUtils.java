package io.gitee.huangjianbo.supos.openapi.core.tools;

import java.util.Collection;
import java.util.stream.Collectors;

public final class StringUtils {

    /**
     * Null and the empty string count as empty; a blank string such as " " does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Joins each item's toString with the separator, for example [a, b] and "&" give "a&b".
     */
    public static String join(Collection<?> collection, String separator) {
        // Null items become the text "null" via String.valueOf. An empty collection gives "", and
        // a null collection throws NullPointerException.
        return collection.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }
}
