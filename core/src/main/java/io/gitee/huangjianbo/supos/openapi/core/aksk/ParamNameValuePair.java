/*
 * Immutable name/value pair used when signing, whose toString joins name, separator and value with
 * no trimming or encoding, so name "a", value "1" and separator "=" give "a=1".
 */
package io.gitee.huangjianbo.supos.openapi.core.aksk;

/**
 * 签名时使用的名称/值对，toString给出"名称+分隔符+值"
 */
public final class ParamNameValuePair {

    private final String name;
    private final String value;
    private final String separator;

    public ParamNameValuePair(String name, String value, String separator) {
        this.name = name;
        this.value = value;
        this.separator = separator;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + separator + value;
    }
}
