/*
 * Serializable bean holding the supOS platform version string, which stays null until setVersion
 * assigns it and is never checked.
 */
package io.gitee.huangjianbo.supos.openapi.core.entity;

import java.io.Serializable;

/**
 * <p> supOS平台版本信息
 *
 */
public class SuposVersion implements Serializable {

    private static final long serialVersionUID = 4383204917628823571L;

    /**
     * 平台版本号
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
