/*
 * Builds the User-Agent string once in an app-wide singleton bean and caches it;
 * AndroidAnnotations injects the context and the telephony service.
 */
package net.dalravo.mobile.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.api.Scope;

/**
 * 网络请求的 User-Agent：BHYF/版本名 (Android 系统版本; 机型; 运营商)
 */
@EBean(scope = Scope.Singleton)
public class UserAgentProvider {

    @SystemService
    TelephonyManager telephonyManager;

    @RootContext
    Context context;

    private String userAgent;

    public String get() {
        // Built only on the first call; later calls return the cached string even if the network
        // operator changes.
        if (userAgent == null) {
            String versionName = "";
            try {
                // If the package lookup fails, the version part stays empty, giving "BHYF/
                // (Android ...".
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Without a telephony service the operator part is empty, e.g. "(Android 4.4; model;
            // )".
            String operator = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
            userAgent = "BHYF/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
                    + operator + ")";
        }
        return userAgent;
    }
}
