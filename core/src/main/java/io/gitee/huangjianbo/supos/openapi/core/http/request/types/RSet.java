/*
 * A HashSet of argument objects that is itself a RequestArguments. Duplicates follow the elements'
 * equals and hashCode, and iteration order is unspecified.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request.types;

import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;

import java.util.HashSet;

/**
 * 作为请求参数的Set，整体作为JSON请求体发送
 *
 * @param <T> 元素类型
 */
public class RSet<T extends RequestArguments> extends HashSet<T> implements RequestArguments {
    private static final long serialVersionUID = 6270452823185372710L;

}
