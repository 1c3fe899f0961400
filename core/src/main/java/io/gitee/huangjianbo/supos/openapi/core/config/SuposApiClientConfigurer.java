package io.gitee.huangjianbo.supos.openapi.core.config;

/**
 * <p> 配置客户端对象的接口
 *
 */
public interface SuposApiClientConfigurer {

    /**
     * 获取配置信息
     *
     * @return 客户端配置信息
     */
    SuposApiClientConfig getGlobalConfig();

    /**
     * 设置全局配置
     *
     * @param config 配置的对象
     */
    void setGlobalConfig(SuposApiClientConfig config);

}
