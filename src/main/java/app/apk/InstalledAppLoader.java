/*
 * Collects user-installed apps from the PackageManager. It skips packages flagged as system or
 * whose APK lies under /system, builds an AppInfo for each remaining package (label, package name,
 * version, APK path and file size), then sorts them by name with a pinyin comparator. It returns a
 * raw ArrayList holding only AppInfo.
 */
package app.apk;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.apk.select.AppNameComparator;

import util.PinyinComparator;

public final class InstalledAppLoader {

    @SuppressLint("QueryPermissionsNeeded")
    public static ArrayList loadUserApps(PackageManager packageManager) {
        List<PackageInfo> packageInfoList;
        // API 33 introduced the PackageInfoFlags overload, while older releases take int flags; in
        // both cases zero flags request no extra package data.
        if (Build.VERSION.SDK_INT >= 33) {
            packageInfoList = packageManager.getInstalledPackages(PackageManager.PackageInfoFlags.of(0L));
        } else {
            packageInfoList = packageManager.getInstalledPackages(0);
        }
        ArrayList<AppInfo> result = new ArrayList<>();
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            // 非系统应用
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Any app with FLAG_SYSTEM set, which marks preinstalled apps, is skipped.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            // 安装包路径，跳过系统目录
            String appPath = appInfo.sourceDir;
            // A null sourceDir is skipped. The prefix test lowercases the path first, so
            // /System/app/x.apk is skipped too.
            if (appPath == null || appPath.toLowerCase().startsWith("/system")) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.setApkPath(appPath);
            app.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            app.setPackageName(packageInfo.packageName);
            app.setVersionName(packageInfo.versionName);
            long versionCode;
            // getLongVersionCode exists from API 28; earlier releases only expose the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            app.setVersionCode(versionCode);
            File file = new File(app.getApkPath());
            // File.length returns 0 for a missing or unreadable file, so size can be 0.
            app.setSize(file.length());
            result.add(app);
        }
        PinyinComparator pinyinComparator = new PinyinComparator();
        Collections.sort(result, new AppNameComparator(pinyinComparator));
        return result;
    }

}
