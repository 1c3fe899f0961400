/*
 * An ArrayList that is itself a RequestArguments, so a list of argument objects passes where one
 * is expected.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request.types;

import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;

import java.util.ArrayList;

/**
 * 作为请求参数的List，整体作为JSON请求体发送
 *
 * @param <T> 元素类型
 */
public class RList<T extends RequestArguments> extends ArrayList<T> implements RequestArguments {
    private static final long serialVersionUID = -3180470137716853129L;

}
