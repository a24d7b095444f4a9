/*
 * Scans installed packages on a shared executor thread and builds the app lists. It produces the
 * installed list, which is optionally narrowed by packageFilter, and the open list. It also builds
 * a fixed list of four custom packages, which has an entry for each package whether or not it is
 * installed. The installed and open lists are published by reassigning volatile fields, while the
 * custom list is cleared and refilled in place. The instance is created lazily with double-checked
 * locking.
 */
package com.belvolin.proxy.vpn.fast.ssandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belvolin.proxy.vpn.fast.App;
import com.belvolin.proxy.vpn.fast.ssandroid.model.ProxyAppInfo;
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger;
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;
import com.zalsafen.common.ThreadPools;
import com.zalsafen.proxy.vpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for the app lists shown for proxying. The lists are filled asynchronously;
 * each load replaces them with new lists, so a list once returned is never changed.
 */
public class ProxyAppManager {
    /**
     * volatile is what lets double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ProxyAppManager instance;
    private volatile List<ProxyAppInfo> installedApps = new ArrayList<>();
    private volatile List<ProxyAppInfo> openProxyAppInfoList = new ArrayList<>();
    /**
     * Refilled in place on the executor thread by addCustomApps, rather than replaced like the two
     * volatile lists.
     */
    private List<ProxyAppInfo> indiaProxyAppInfoList = new ArrayList<>();
    /**
     * When null or empty, every scanned app goes into installedApps.
     */
    private List<String> packageFilter;
    /**
     * The order of these additions fixes the order of entries in the custom list.
     */
    private List<String> customPackages = new ArrayList<>();

    private ProxyAppManager() {
        customPackages.add("com.zhiliaoapp.musically");
        customPackages.add("sg.bigo.live");
        customPackages.add("com.tencent.ig");
        customPackages.add("video.like");
    }

    public static ProxyAppManager getInstance() {
        if (instance == null) {
            synchronized (ProxyAppManager.class) {
                if (instance == null) {
                    instance = new ProxyAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns whatever list is current. A load still in progress swaps in a new reference later.
     */
    public List<ProxyAppInfo> getInstalledApps() {
        return installedApps;
    }

    public List<ProxyAppInfo> getOpenProxyAppInfos(){
        return openProxyAppInfoList;
    }

    /**
     * Returns at once; the lists are replaced later on an executor thread, and readers see the
     * previous lists until then.
     */
    public void loadInstalledApps(Context context) {
        ThreadPools.getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("ProxyAppManager", "getInstalledApp start");
                PackageManager pm = context.getPackageManager();
                // Flag 0 asks only for basic package info. Icons and labels are loaded per app
                // further down.
                List<PackageInfo> packInfo = pm.getInstalledPackages(0);
                AppLogger.info("ProxyAppManager", "getInstalledApp packInfos=" + packInfo.size());
                // On an empty result nothing is replaced, so all three lists keep their previous
                // contents.
                if (ListUtils.isEmpty(packInfo)) {
                    return;
                }
                List<ProxyAppInfo> apps = new ArrayList<>();
                List<ProxyAppInfo> openApps = new ArrayList<>();
                boolean hasFilter = !ListUtils.isEmpty(packageFilter);
                for (int i = 0, packInfoLen = packInfo.size(); i < packInfoLen; i++) {
                    PackageInfo pInfo = packInfo.get(i);
                    // FLAG_SYSTEM is bit 0, so the masked value is 0 or 1, and only apps without
                    // the system flag pass.
                    if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                        String packageName = pInfo.packageName;
                        // The app itself is never listed.
                        if(context.getPackageName().equals(packageName)){
                            continue;
                        }
                        ProxyAppInfo appInfo = new ProxyAppInfo();
                        appInfo.setPackageName(packageName);
                        appInfo.setUid(pInfo.applicationInfo.uid);
                        appInfo.setAppIcon(pInfo.applicationInfo.loadIcon(pm));
                        appInfo.setAppName(pInfo.applicationInfo.loadLabel(pm).toString());
                        appInfo.setVersion(pInfo.versionName);
                        // The filter narrows only the installed list; the open list takes every
                        // non-system app.
                        if (hasFilter) {
                            if (packageFilter.contains(packageName)) {
                                apps.add(appInfo);
                            }
                        }else{
                            apps.add(appInfo);
                        }
                        openApps.add(appInfo);

                        // cap the list on devices before Android O
                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                            // Once the 32nd app is added, the size exceeds 31 and the whole scan
                            // ends. Before O this also caps the installed list to apps seen up to
                            // that point.
                            if(openApps.size()>31){
                                break;
                            }
                        }
                    }
                }
                // Only a non-empty result replaces a list. A filter that matches nothing keeps the
                // previous installed list.
                if (!ListUtils.isEmpty(apps)) {
                    installedApps = apps;
                }
                if (!ListUtils.isEmpty(openApps)) {
                    openProxyAppInfoList = openApps;
                }
                // Takes the local list from this scan. If the scan found no apps, all four custom
                // entries are built from bundled resources.
                addCustomApps(openApps);
                AppLogger.info("ProxyAppManager", "getInstalledApp end size=" + installedApps.size()+", mOpenProxyAppInfoList="+openProxyAppInfoList.size()+", mIndiaProxyAppInfoList="+indiaProxyAppInfoList.size());
            }
        });
    }

    private void addCustomApps(List<ProxyAppInfo> openApps) {
        indiaProxyAppInfoList.clear();
        // For each custom package, the open list is searched linearly and the first match is used.
        for(int i=0; i<customPackages.size(); i++){
            String pkg = customPackages.get(i);
            boolean customPkgInstalled = false;
            for(int j=0; j<openApps.size(); j++){
                ProxyAppInfo openAppInfo = openApps.get(j);
                if(pkg.equals(openAppInfo.getPackageName())){
                    customPkgInstalled =true;
                    // The custom settings are applied to the result of ProxyAppInfo.copy, not to
                    // the entry held in the open list.
                    ProxyAppInfo appInfo = ProxyAppInfo.copy(openAppInfo);
                    indiaProxyAppInfoList.add(applyCustomSettings(appInfo));
                    break;
                }
            }
            // The list therefore always ends with four entries in customPackages order. Example:
            // with only TikTok installed, the list is the TikTok copy followed by three entries
            // built from resources.
            if(!customPkgInstalled){
                indiaProxyAppInfoList.add(createCustomAppInfo(pkg));
            }
        }
    }

    /**
     * All four known packages get the custom flag, and every one except com.tencent.ig also gets a
     * jump URL. Any other package is returned unchanged.
     */
    private ProxyAppInfo applyCustomSettings(ProxyAppInfo openAppInfo){
        String pkg = openAppInfo.getPackageName();
        switch (pkg){
            case "com.tencent.ig":
                openAppInfo.setCustom(true);
                return openAppInfo;
            case "sg.bigo.live":
                openAppInfo.setCustom(true);
                openAppInfo.setJumpUrl("https://bigo.tv");
                return openAppInfo;
            case "com.zhiliaoapp.musically":
                openAppInfo.setCustom(true);
                openAppInfo.setJumpUrl("https://www.tiktok.com");
                return openAppInfo;
            case "video.like":
                openAppInfo.setCustom(true);
                openAppInfo.setJumpUrl("https://likee.video");
                return openAppInfo;
        }
        return openAppInfo;
    }

    /**
     * Supplies a bundled name and icon for packages not installed; uid and version stay unset. An
     * unknown package returns a blank ProxyAppInfo.
     */
    private ProxyAppInfo createCustomAppInfo(String pkg){
        ProxyAppInfo appInfo = new ProxyAppInfo();
        switch (pkg){
            case "com.tencent.ig":
                appInfo.setPackageName(pkg);
                appInfo.setAppName("PUBG MOBILE");
                appInfo.setAppIcon(App.getInstance().getDrawable(R.mipmap.ic_pubg));
                appInfo.setCustom(true);
                return appInfo;
            case "sg.bigo.live":
                appInfo.setPackageName(pkg);
                appInfo.setAppName("BIGO LIVE");
                appInfo.setAppIcon(App.getInstance().getDrawable(R.mipmap.ic_bingo));
                appInfo.setCustom(true);
                appInfo.setJumpUrl("https://bigo.tv");
                return appInfo;
            case "com.zhiliaoapp.musically":
                appInfo.setPackageName(pkg);
                appInfo.setAppName("TikTok");
                appInfo.setAppIcon(App.getInstance().getDrawable(R.mipmap.ic_tiktok));
                appInfo.setCustom(true);
                appInfo.setJumpUrl("https://www.tiktok.com");
                return appInfo;
            case "video.like":
                appInfo.setPackageName(pkg);
                appInfo.setAppName("Likee");
                appInfo.setAppIcon(App.getInstance().getDrawable(R.mipmap.ic_likee));
                appInfo.setCustom(true);
                appInfo.setJumpUrl("https://likee.video");
                return appInfo;
        }
        return appInfo;
    }
}
