/*
 * Serializable so that it can travel in intent extras, as AppUpdateService sends it under
 * "version" and "key_version".
 */
package net.dalravo.mobile.autoupdate;

import java.io.Serializable;

/**
 * 服务器上的最新版本
 */
public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 应用编号（AppID） */
    public int code;
    /** 版本名 */
    public String name;
    /** 更新说明 */
    public String feature;
    /** 安装包下载地址 */
    public String targetUrl;

    public Version(int code, String name, String feature, String targetUrl) {
        this.code = code;
        this.name = name;
        this.feature = feature;
        this.targetUrl = targetUrl;
    }

    @Override
    public String toString() {
        // Shows all four fields, e.g. Version{code=3, name='1.2', feature='...', targetUrl='...'}.
        return "Version{code=" + code + ", name='" + name + "', feature='" + feature + "', targetUrl='" + targetUrl
                + "'}";
    }
}
