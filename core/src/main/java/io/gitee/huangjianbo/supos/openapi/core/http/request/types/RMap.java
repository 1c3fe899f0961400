/*
 * A HashMap that is itself a RequestArguments; unlike RList and RSet, its keys and values may be
 * of any type.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request.types;

import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;

import java.util.HashMap;

/**
 * 作为请求参数的Map，整体作为JSON请求体发送
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class RMap<K, V> extends HashMap<K, V> implements RequestArguments {
    private static final long serialVersionUID = 2035916488395021147L;
}
