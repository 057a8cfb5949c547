package net.dalravo.mobile.autoupdate;

/**
 * Checks a URL for a newer version, turns the response into a Version with a ResponseParser, then
 * shows or downloads it. callOnResume and callOnPause follow the host's onResume and onPause.
 */
public interface AppUpdate {
    /**
     * 自动检测更新
     * @param url
     * @param parser
     */
    void checkAndUpdateDirectly(String url, ResponseParser parser);

    /**
     * 自动检测更新
     * @param url
     * @param parser
     * @param isDirectlyDownload 是否直接下载
     */
    void checkAndUpdateDirectly(String url, ResponseParser parser, boolean isDirectlyDownload);

    /**
     * 检测最新版本
     * @param url
     * @param parser
     */
    void checkLatestVersion(String url, ResponseParser parser);

    /**
     * 检测最新版本
     * @param url
     * @param parser
     */
    void checkLatestVersion(String url, ResponseParser parser, boolean isDirectlyDownload);

    /**
     * 得到最新的版本
     * @return
     */
    Version getLatestVersion();

    /**
     * 下载当前的版本
     */
    void downloadAndInstallCurrent();

    /**
     * 下载指定版本
     * @param version
     */
    void downloadAndInstall(Version version);

    /**
     * 调用OnResume函数方法
     */
    void callOnResume();

    /**
     * 调用Onpause函数方法
     */
    void callOnPause();

    /**
     * 设置自定的Displayer
     * @param customDisplayer
     */
    void setCustomDisplayer(DisplayDelegate customDisplayer);
}
