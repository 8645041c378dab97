/*
 * Holds process-wide configuration read from bundled assets, package metadata and the device, and
 * exposes it through getters that mostly turn null into a default. init stores the activity and,
 * on its first call only, loads pridevio_config.json, the gameId from AppConfig.json, the package
 * name, version and label, and then the device ID when permissions allow. Because the instance and
 * the firstInit flag are static, later init calls only replace the stored activity. The CSJ
 * getters and loadDeviceId read that stored activity, so init must run before them.
 */
package com.pridevio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pridevio.sdk.utils.BundleUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GameConfig implements PermissionRequester.PermissionCallback {
    public String sdkVersion = "1.2.4";
    public String deviceId = "";
    public String dataSource = "";
    public String packageName = "";
    public String appLabel = "";
    public String versionName = "";
    public static String lastSdkKeyStore = "";
    public String userAgent = "";
    public String sdkKey = "";
    public String platformId = "";
    public String channelId = "";
    public String gameId = "";
    public String adId = "";
    public String pkgId = "";
    /**
     * These "0" defaults survive whenever pridevio_config.json lacks a key or fails to parse,
     * because loadPridevioConfig only overwrites the fields it reaches.
     */
    public String pId = "0";

    public String statisticsAppId = "0";
    public String statisticsAppName = "0";
    public String statisticsSerialNumber = "0";

    public String txAppId = "0";
    public String csjAppId = "0";
    public String csjRewardVideoId = "0";

    public String appConfigGameId = "0";

    public String keepScreenOn = "0";

    /**
     * Static, so the asset and package loading in init runs once per process, however many times
     * init is called.
     */
    public static boolean firstInit = true;

    public Activity activity;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static GameConfig instance = new GameConfig();

    public GameConfig() {
    }

    public static GameConfig getInstance() {
        return instance;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public String getAdId() {
        return adId;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppConfigGameId() {
        return appConfigGameId == null ? "" : appConfigGameId;
    }

    public String getCsjAppId() {
        // A non-empty value from BundleUtils takes precedence. An empty string falls back to
        // csjAppId, which comes from the config JSON or keeps its "0" default. Reads
        // this.activity, so init must have run first.
        String tmpId = BundleUtils.getADParamsValue(this.activity, "CSJ_AD_APPID");
        return tmpId.length() > 0 ? tmpId : csjAppId;
    }

    public String getCsjRewardVideoId() {
        // Same precedence as getCsjAppId, keyed by CSJ_AD_RVID.
        String tmpId = BundleUtils.getADParamsValue(this.activity, "CSJ_AD_RVID");
        return tmpId.length() > 0 ? tmpId : csjRewardVideoId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getGameId() {
        return gameId == null ? "" : gameId;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public String getDataSource() {
        return dataSource == null ? "" : dataSource;
    }

    public String getKeepScreenOn() {
        return keepScreenOn == null ? "0" : keepScreenOn;
    }

    public String getSdkKey() {
        return sdkKey == null ? "" : sdkKey;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public String getPId() {
        return pId == null ? "0" : pId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getStatisticsAppId() {
        return statisticsAppId == null ? "" : statisticsAppId;
    }

    public String getStatisticsAppName() {
        return statisticsAppName == null ? "" : statisticsAppName;
    }

    public String getStatisticsSerialNumber() {
        return statisticsSerialNumber == null ? "" : statisticsSerialNumber;
    }

    public String getTxAppId() {
        return txAppId == null ? "0" : txAppId;
    }

    public String getUserAgent() {
        return userAgent != null ? userAgent : "";
    }

    public String getTimestamp() {
        // The first 10 digits of the millisecond clock are whole seconds while that value has 13
        // digits, e.g. 1234567890123 gives "1234567890".
        return String.valueOf(System.currentTimeMillis()).substring(0, 10);
    }

    public String getPlatformId() {
        return platformId != null ? platformId : "";
    }

    public String getPkgId() {
        return pkgId != null ? pkgId : "";
    }


    public void init(Activity activity) {
        // Stored on every call, even after the first, so activity-dependent getters use the latest
        // activity.
        this.activity = activity;
        if (firstInit) {

            loadPridevioConfig(activity);
            loadGameIdFromAppConfig(activity);

            loadPackageName(activity);
            loadPackageInfo(activity);
            // Runs last, so a device ID load triggered here sees the activity already stored.
            checkLegacyPermissions(activity);
            firstInit = false;
        }
    }



    @Override
    public void onGranted() {
        // Reached directly from checkLegacyPermissions below Android M, or otherwise through the
        // PermissionCallback interface.
        loadDeviceId();
    }


    /**
     * A denial leaves deviceId at its empty-string default.
     */
    @Override
    public void onDenied(String... permissions) {
    }

    @Override
    public void onNeverAskAgain(String... permissions) {
    }

    public final void loadDeviceId() {
        // From Android Q on, nothing is read and deviceId keeps its current value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
    }


    public final void loadUserAgent(final Activity activity) {
        // The WebView is built inside runOnUiThread because WebView must be created on the UI
        // thread. userAgent is filled asynchronously, so getUserAgent returns an empty string
        // until the runnable has run. init does not call this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(activity);
                userAgent = webView.getSettings().getUserAgentString();
            }
        });
    }

    public final void loadPackageInfo(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // On NameNotFoundException, versionName and appLabel both keep their previous values.
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            appLabel = String.valueOf(activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void checkLegacyPermissions(Activity activity) {
        // Below Android M there are no runtime permissions, so the grant path runs at once. On M
        // and later this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGranted();
        }
    }

    public void loadGameIdFromAppConfig(Context context) {

        String assetsData = StorageUtils.readAssetFile(context, "AppConfig.json");

        if (assetsData != null) {
            // 使用正则表达式匹配并提取gameId的值
            Pattern pattern = Pattern.compile("gameId:(\\d+)");
            Matcher matcher = pattern.matcher(assetsData);

            // Only the first match is used. With no match or a null asset read, appConfigGameId
            // keeps its "0" default.
            if (matcher.find()) {
                appConfigGameId = matcher.group(1);
            }
        }
    }


    public void loadPridevioConfig(Context context) {

        String assetsData = StorageUtils.readAssetFile(context, "pridevio_config.json");

        try {
            // getString throws when a key is missing, so assignment stops at that key. Fields
            // already set keep their new values, later ones keep their defaults, and the exception
            // is only printed.
            JSONObject json = new JSONObject(assetsData);
            gameId = json.getString("gameid");
            adId = json.getString("adId");

            pkgId = json.getString("pkgId");

            pId = json.getString("pId");

            statisticsAppId = json.getString("statisticsAppId");
            statisticsAppName = json.getString("statisticsAppName");
            statisticsSerialNumber = json.getString("statisticsSerialNumber");


            csjAppId = json.getString("csjAppId");
            csjRewardVideoId = json.getString("csjRewardVideoId");
            txAppId = json.getString("txAppId");
            keepScreenOn = json.getString("keepScreenOn");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static String getSignatureSha1(Context context) {
        try {
            // GET_SIGNATURES fills info.signatures, and only the first certificate is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (byte b : publicKey) {
                // Each byte becomes two uppercase hex digits with zero padding, e.g. 0x0A gives
                // "A", padded to "0A", and 0xFF gives "FF".
                String appendString = Integer.toHexString(0xFF & b)
                        .toUpperCase();
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            // Drops the trailing colon, e.g. "0A:FF:" becomes "0A:FF". A 20-byte SHA-1 digest
            // gives 59 characters.
            return hexString.substring(0, hexString.length() - 1);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only after a lookup or digest failure, so callers must handle null.
        return null;
    }

    public final void loadPackageName(Activity activity) {
        packageName = activity.getPackageName();
    }


    public final void logMessage(String message) {
    }

}
