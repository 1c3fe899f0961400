/*
 * Holds shared string constants; DEFAULT_TENANT is the tenant SuposApiClientConfig falls back to
 * when no tenant property is set.
 */
package io.gitee.huangjianbo.supos.openapi.core.constants;

/**
 * <p> 初始化常量信息
 *
 */
public final class ApiClientConstant {

    private ApiClientConstant() {

    }

    /**
     * 默认的租户ID
     */
    public static final String DEFAULT_TENANT = "dt";

    /**
     * 序列化常量
     */
    public static final String SERIAL_VERSION_UID = "serialVersionUID";

}
