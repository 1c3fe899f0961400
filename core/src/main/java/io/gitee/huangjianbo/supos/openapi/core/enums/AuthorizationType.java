package io.gitee.huangjianbo.supos.openapi.core.enums;

/**
 * <p> 定义认证头类型
 *
 */
public enum AuthorizationType {

    /**
     * 基础认证
     */
    Basic,

    /**
     * Token认证
     */
    Bearer,

    /**
     * 标准签名认证
     */
    Sign;

}
