package net.dalravo.mobile.autoupdate;

/**
 * Receives the outcome of a version check: either a newer Version, or none.
 */
public interface DisplayDelegate {
    /**
     * 显示已经发现最新的版本
     * @param latestVersion     最新版本号
     */
    void showFoundLatestVersion(Version latestVersion);

    /**
     * 当前已经是最新的版本
     */
    void showIsLatestVersion();
}
