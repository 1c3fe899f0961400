/*
 * Default validate accepts any argument object; implementations override it to add checks.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request;

/**
 * 参数验证器
 */
public interface ArgumentsValidator {
    /**
     * 验证
     *
     * @return boolean
     */
    default boolean validate() {
        return true;
    }
}
