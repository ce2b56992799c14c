/*
 * Sets up the process-wide application. It records start times and initializes preferences and
 * analytics, then runs up to three SDK groups chosen by ConfigFlags (full, service, provider), and
 * it may start game modules. Each group may load the native game library. Loading goes through a
 * static flag and a fallback chain that ends in extracting the library from the APK into a
 * versioned cache file. A static instance and a main-thread handler let other code reach the
 * application and post work to the UI thread, and a helper reads the hardware name from
 * /proc/cpuinfo.
 */
package com.ixvotec.tile2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ixvotec.card.CardManager;
import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.cloud.CloudUpdateReceiver;
import com.ixvotec.cloud.WifiStateMonitor;
import com.ixvotec.config.ConfigFlags;
import com.ixvotec.common.PathUtil;
import com.ixvotec.internalpush.PushInitializer;
import com.ixvotec.policy.gdpr.GdprHelper;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.ui.GameUiListener;
import com.ixvotec.ui.LanguageManager;
import com.ixvotec.ui.UiStateManager;
import com.ixvotec.util.ActivityUtil;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.FileUtil;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.prefs.SharedPrefsImpl;
import com.thirdparty.sdk.core.SdkFlags;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ICloudConfigGetter;

public class GameApp extends Application
{
   /**
    * Set in onCreate and null before that, so ensureNativeLib and getInstance see nothing earlier.
    */
   private static GameApp instance = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static guard shared by every load path. It turns true after any successful load and makes
     * later loadNativeLibrary calls return at once; a failed attempt leaves it false, so the next
     * call retries the whole chain.
     */
    public static boolean nativeLibLoaded = false;
    /**
     * Read from preferences in onCreate; when it is true and the service flag is off,
     * initGameModules is skipped during startup.
     */
    public static boolean sdkLaterLoad;
    public static boolean sdkReady;

    // 应用启动时间
    public static long launchTime = 0L;
    // Application中初始化SDK时间
    public static long appInitTime = 0L;
    public static long appAuxTime = 0L;

    /**
     * Application context, stored before any SDK setup because the init methods read it.
     */
    public static Context appContext;


    public static long getLaunchTime()
    {
        return launchTime;
    }

    /**
     * A value set before onCreate is kept, because onCreate fills launchTime only while it is
     * still zero.
     */
    public static void setLaunchTime(long mLaunchTime)
    {
        launchTime = mLaunchTime;
    }

    public static long getAppInitTime()
    {
        return appInitTime;
    }

    /**
     * onCreate stamps this only when it is still zero, so a value set earlier is kept.
     */
    public static void setAppInitTime(long time)
    {
        appInitTime = time;
    }

    public static long getAppAuxTime()
    {
        return appAuxTime;
    }

    public static void setAppAuxTime(long time)
    {
        appAuxTime = time;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // MultiDex is installed right after the base context is attached, so classes in secondary
        // dex files can load before onCreate runs.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        // launchTime is stamped before any setup work, so it marks the start of onCreate unless it
        // was already set.
        if (launchTime == 0)
            launchTime = System.currentTimeMillis();

        SdkFlags.enabled = false;

        // appContext is assigned before initThirdPartySdks because that method and the SDK groups
        // it runs read it.
        appContext = getApplicationContext();

        instance = this;

        super.onCreate();

        initThirdPartySdks();

        // PrefsUtil is initialized inside initThirdPartySdks, so this read has to follow that
        // call.
        sdkLaterLoad = PrefsUtil.getBooleanOrDefault("key_android_sdk_later_load", false);
        if (!sdkLaterLoad || ConfigFlags.isServiceEnabled())
             initGameModules();

        if (getAppInitTime() == 0)
        {
            setAppInitTime(System.currentTimeMillis());
        }
    }

    private void initThirdPartySdks()
    {
        // ConfigFlags is initialized first because the three init groups below each branch on its
        // flags; preferences are set up before the full group saves the attribution id.
        ConfigFlags.init(appContext);

        PrefsUtil.init(this, new SharedPrefsImpl(appContext, PrefsUtil.getReportServiceName()));
        Cocos2dxHelper.setSharedPreferenceImpl(new SharedPrefsImpl(appContext, Cocos2dxHelper.getSharedPreferenceName()));

        FirebaseApp.initializeApp(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // The groups run in this order and do not exclude each other: when several flags are set,
        // each enabled group runs, and the native library guard keeps the library from loading
        // twice.
        initFullSdks();

        initServiceSdks();

        initProviderSdks();
    }

    private void initFullSdks()
    {
        if (ConfigFlags.isFullEnabled())
        {
            loadNativeLibrary();

            setCloudConfigGetter();

            sdkReady = GdprHelper.isGdprCountry(this);

            PushInitializer.init(this);

            CloudUpdateReceiver.getInstance(appContext);

            // initCloudUpdate registers the Wi-Fi monitor only when the service flag is also on,
            // so in full-only mode this call does nothing.
            initCloudUpdate();

            startReportService();

            initAppsFlyer();
            // The attribution id is read after init, then saved to preferences and handed to
            // ReportService.
            String  uid = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext);
            saveAppsFlyerUid(uid);
            sendAppsFlyerUid(uid);

            UiStateManager.getInstance().addListener(new GameUiListener());

            ConnectionChangedReceiver.updateNetworkType(appContext);
        }
    }

    private void initServiceSdks()
    {
        if (ConfigFlags.isServiceEnabled())
        {
            loadNativeLibrary();

            setCloudConfigGetter();

            PushInitializer.init(this);

            CloudUpdateReceiver.getInstance(appContext);

            // Service mode also calls Cocos2dxHelper.initByService and registers its exception
            // handler, after the native library and cloud config getter are in place.
            Cocos2dxHelper.initByService(this);

            Cocos2dxHelper.registerExceptionHandler();

            initCloudUpdate();

            ConnectionChangedReceiver.updateNetworkType(appContext);
        }
    }

    private void initProviderSdks()
    {
        if (ConfigFlags.isProviderEnabled())
        {
            loadNativeLibrary();

            setCloudConfigGetter();

            Cocos2dxHelper.initByService(this);
        }
    }

    /**
     * Full mode starts asynchronous card loading. Service mode starts the preload command on
     * ReportService and applies the language and country saved in preferences, which default to
     * empty strings when unset.
     */
    public void initGameModules()
    {
        if (ConfigFlags.isFullEnabled())
        {
            doNothing();
            CardManager.getInstance().loadCardsAsync();
        }

        if (ConfigFlags.isServiceEnabled())
        {
            startPreloadService();

            String language = PrefsUtil.getStringOrDefault("key_language_selected", "");
            String country = PrefsUtil.getStringOrDefault("key_country_selected", "");
            LanguageManager.getInstance().setLanguage(this, language, country);
        }
    }

    /**
     * ReportService is started three ways: with no extras here, with command_preload_image in
     * startPreloadService, and with command_start_report plus the attribution id in
     * sendAppsFlyerUid.
     */
    private void startReportService()
    {
        Intent i = new Intent(getApplicationContext(), ReportService.class);
        ActivityUtil.startService(this, i);
    }

    private void startPreloadService()
    {
        Intent i = new Intent(this, ReportService.class);
        i.putExtra("command_preload_image", true);
        ActivityUtil.startService(this, i);
    }

    private void sendAppsFlyerUid(String uid)
    {
        Intent i = new Intent(this, ReportService.class);
        i.putExtra("command_start_report", "command_set_apps_flyer_uid");
        i.putExtra("apps_flyer_uid", uid);
        ActivityUtil.startService(this, i);
    }

    private void saveAppsFlyerUid(String uid)
    {
        PrefsUtil.putString("appsflyer_uid", uid);
    }

    /**
     * First fallback: loads libcocos2dcpp.so from the lib folder beside the files directory, such
     * as <data dir>/lib/libcocos2dcpp.so. It returns false when the package lookup failed, the
     * file is absent, or loading throws.
     */
    private boolean loadLibFromFilesDir(ApplicationInfo ai, PackageInfo pi)
    {
        if (ai == null || pi == null)
            return false;
        boolean fLoaded = false;
        try
        {
            String strFilesPath = getFilesDir().getParentFile().getAbsolutePath() + "/lib/libcocos2dcpp.so";
            if (new File(strFilesPath).exists())
            {
                System.load(strFilesPath);
                fLoaded = true;
            }
            else
            {
                Log.d("nativelib", strFilesPath + " not exist");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
        return fLoaded;
    }

    /**
     * Second fallback: loads the same library file from the platform's nativeLibraryDir; load
     * errors are logged and reported as false.
     */
    private boolean loadLibFromNativeDir(ApplicationInfo ai, PackageInfo pi)
    {
        if (ai == null || pi == null)
            return false;
        boolean fLoaded = false;
        try
        {
            Log.d("nativelib", "source dir: " + ai.sourceDir);
            Log.d("nativelib", "native lib dir: " + ai.nativeLibraryDir);

            String strDefaultNativeLibPath = ai.nativeLibraryDir + File.separator + "libcocos2dcpp.so";
            if (new File(strDefaultNativeLibPath).exists())
            {
                System.load(strDefaultNativeLibPath);
                fLoaded = true;
            }
            else
            {
                Log.d("nativelib", strDefaultNativeLibPath + " not exist");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
        return fLoaded;
    }

    /**
     * Last fallback: extracts or reuses a cached copy from the APK. Unlike the other loaders it
     * rethrows UnsatisfiedLinkError, so a link failure here propagates out of loadNativeLibrary to
     * its caller.
     */
    private boolean loadLibFromExtractedApk(ApplicationInfo ai, PackageInfo pi)
    {
        if (ai == null || pi == null)
            return false;
        boolean fLoaded = false;
        try
        {
            File extractedLib = extractLibFromApk(ai.sourceDir, pi.lastUpdateTime, pi.versionCode);
            if (extractedLib != null && extractedLib.exists())
            {
                System.load(extractedLib.getAbsolutePath());
                fLoaded = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
            throw e;
        }

        return fLoaded;
    }

    /**
     * Lets code without a GameApp reference trigger the native load; before onCreate sets
     * instance, it does nothing.
     */
    public static void ensureNativeLib()
    {
        GameApp g = GameApp.instance;
        if (g != null)
        {
            g.loadNativeLibrary();
        }
    }

    public void loadNativeLibrary()
    {
        if (nativeLibLoaded)
            return;

        ApplicationInfo ai = null;
        PackageInfo pi = null;

        try
        {
            // The package lookups come first so the fallbacks get ai and pi even when loadLibrary
            // below fails. If either lookup throws, pi stays null and every fallback returns false
            // at once.
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

            // The library name comes from the manifest meta-data key android.app.lib_name; a
            // missing meta-data bundle throws here and is caught like a load failure.
            String libName = ai.metaData.getString("android.app.lib_name");

            System.loadLibrary(libName);

            nativeLibLoaded = true;
        }
        catch (Exception e)
        {
            nativeLibLoaded = false;
            e.printStackTrace();
        }
        catch (UnsatisfiedLinkError e)
        {
            nativeLibLoaded = false;
            e.printStackTrace();
        }

        if (nativeLibLoaded)
            return;

        Log.d("nativelib", "======== auto load lib failed, try load custom at " + PathUtil.getLibPath(this));

        // The fallbacks are tried in order and stop at the first success: the files-dir lib
        // folder, then the native library dir, then extraction from the APK.
        if (loadLibFromFilesDir(ai, pi))
            nativeLibLoaded = true;
        else if (loadLibFromNativeDir(ai, pi))
            nativeLibLoaded = true;
        else if (loadLibFromExtractedApk(ai, pi))
            nativeLibLoaded = true;
    }

    /**
     * Deletes only plain files whose path ends with libcocos2dcpp.so, so cached copies from
     * earlier versions are removed while other files and subfolders stay.
     */
    private void deleteOldLibs(File folder)
    {
        File[] oldLibs = folder.listFiles();
        if (oldLibs != null)
        {
            for (File lib : oldLibs)
            {
                if (lib.isFile())
                {
                    if (lib.getAbsolutePath().endsWith("libcocos2dcpp.so"))
                    {
                        Log.d("nativelib", "deleting old so :" + lib.getName());
                        lib.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns a loadable copy of the library, cached under <data dir>/selflib and named from the
     * install's update time and version code, such as 123_45_libcocos2dcpp.so. A reinstall or
     * update therefore gets a new name, and the old copy is removed. The copy is written to a
     * random temporary .so name and renamed only after a complete write, so the cached name never
     * points at a partial file. Null means the folder, the extraction or the rename failed.
     */
    private File extractLibFromApk(String strApkPath, long lastUpdatedTime, int versionCode)
    {
        File dirExtracted = null;
        File tmpLibExtracted = null;
        boolean fExtracted = false;

        final String myLibName = "libcocos2dcpp.so";
        final String x86LibEntry = "lib/x86/" + myLibName;
        final String armeabi7aLibEntry = "lib/armeabi-v7a/" + myLibName;

        Log.d("nativelib", "start extracting lib from apk");
        String strExtractedFolderName = getFilesDir().getParentFile().getAbsolutePath() + "/selflib";
        String strLibFilePath = strExtractedFolderName + File.separator + String.valueOf(lastUpdatedTime) + "_" + String.valueOf(versionCode) + "_" + myLibName;
        File fileLibFile = new File(strLibFilePath);
        // An existing file for the same update time and version code is reused without opening the
        // APK.
        if (fileLibFile.exists())
        {
            Log.d("nativelib", "lib " + strLibFilePath + " exist load direct");
            return fileLibFile;
        }
        else
        {
            Log.d("nativelib", "lib " + strLibFilePath + " not exist extracting from apk");

            dirExtracted = new File(strExtractedFolderName);
            if (!dirExtracted.exists())
                dirExtracted.mkdir();
            // mkdir reports failure only through its return value, which is ignored above, so the
            // folder's existence is checked again before writing into it.
            if (!dirExtracted.exists())
            {
                Log.d("nativelib", "create dir: " + dirExtracted.getAbsolutePath() + " failed");
                return null;
            }

            // remove all old extracted so in this folder
            deleteOldLibs(dirExtracted);

            Random r = new Random();
            r.nextInt();
            String tempLibFileName = strExtractedFolderName + File.separator + String.valueOf(r.nextInt()) + ".so";
            tmpLibExtracted = new File(tempLibFileName);

            ZipFile zipSource = null;
            ZipEntry soEntry = null;
            FileOutputStream fos = null;
            try
            {
                zipSource = new ZipFile(strApkPath);
                //第一次尝试armeabi-v7a
                soEntry = zipSource.getEntry(armeabi7aLibEntry);
                if (null == soEntry)
                {
                    Log.d("nativelib", "armeabi-v7a entry is not exist " + " trying " + "x86");
                    // 当armeabi-v7的entry不存在时，有可能是x86项目，重新尝试
                    soEntry = zipSource.getEntry(x86LibEntry);
                }
                if (null != soEntry)
                {
                    InputStream is = zipSource.getInputStream(soEntry);
                    fos = new FileOutputStream(tmpLibExtracted);
                    byte[] temp = new byte[1024];
                    int i = 0;
                    // read returns -1 at the end of the entry, which ends the loop; each pass
                    // writes only the i bytes just read.
                    while ((i = is.read(temp)) > 0)
                    {
                        fos.write(temp, 0, i);
                    }
                    fExtracted = true;
                    Log.d("nativelib", "extract success to " + tempLibFileName);
                }
            }
            catch (IOException e)
            {
                Log.d("nativelib", e.toString());
                e.printStackTrace();
            }
            finally
            {
                if (null != fos)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Closing the archive also closes the entry's input stream.
                FileUtil.closeQuietly(zipSource);
            }

            if (fExtracted)
            {
                // The rename result is not used; the existence check that follows decides success.
                tmpLibExtracted.renameTo(fileLibFile);
                if (fileLibFile.exists())
                {
                    return fileLibFile;
                }
                else
                {
                    Log.d("nativelib", "rename failed");
                }
            }
            else
            {
                Log.d("nativelib", "extract lib failed");
            }
        }

        return null;
    }

    /**
     * Installs an adapter that forwards each typed lookup from the Cocos2d-x side, unchanged, to
     * the CloudConfigGetter singleton, which is fetched on every call.
     */
    private void setCloudConfigGetter()
    {
        Cocos2dxHelper.setCloudConfigGetter(
                new ICloudConfigGetter()
                {
                    @Override
                    public String getData(int nPlacementId, String defaultValue)
                    {
                        return CloudConfigGetter.getInstance().getData(nPlacementId, defaultValue);
                    }

                    @Override
                    public String getStringValue(int nPlacementId, String section, String key, String defaultValue)
                    {
                        return CloudConfigGetter.getInstance().getStringValue(nPlacementId, section, key, defaultValue);
                    }

                    @Override
                    public int getIntValue(int nPlacementId, String section, String key, int defaultValue)
                    {
                        return CloudConfigGetter.getInstance().getIntValue(nPlacementId, section, key, defaultValue);
                    }

                    @Override
                    public long getLongValue(int nPlacementId, String section, String key, long defaultValue)
                    {
                        return CloudConfigGetter.getInstance().getLongValue(nPlacementId, section, key, defaultValue);
                    }

                    @Override
                    public boolean getBooleanValue(int nPlacementId, String section, String key, boolean defaultValue)
                    {
                        return CloudConfigGetter.getInstance().getBooleanValue(nPlacementId, section, key, defaultValue);
                    }

                    @Override
                    public double getDoubleValue(int nPlacementId, String section, String key, double defaultValue)
                    {
                        return CloudConfigGetter.getInstance().getDoubleValue(nPlacementId, section, key, defaultValue);
                    }
                });
    }

    private void initAppsFlyer()
    {
        // All four conversion callbacks are empty, so attribution results delivered to this
        // listener are dropped.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener()
        {
            @Override
            public void onAppOpenAttribution(Map<String, String> map)
            {
            }

            @Override
            public void onAttributionFailure(String s)
            {

            }

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map)
            {
            }

            @Override
            public void onInstallConversionFailure(String s)
            {

            }
        };

        AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_SENDER_ID");
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY",conversionListener, getApplicationContext());

        // Tracking starts only after init has registered the key and the listener.
        AppsFlyerLib.getInstance().startTracking(this);
    }

    private void initCloudUpdate()
    {
        if (ConfigFlags.isServiceEnabled())
            WifiStateMonitor.getInstance().register();
    }

    public static GameApp getInstance()
    {
        return instance;
    }

    /**
     * Runs r on the main looper, so callers on any thread can reach UI-bound code; the delayed
     * variant waits delayMillis first.
     */
    public void postToMainThread(Runnable r)
    {
        mainHandler.post(r);
    }

    public void postToMainThreadDelayed(Runnable r, long delayMillis)
    {
        mainHandler.postDelayed(r, delayMillis);
    }

    private void doNothing()
    {

    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String cpuHardware = "";

    /**
     * Reads at most the first 2048 characters of /proc/cpuinfo and caches the word after
     * "Hardware". For a line Hardware : ABC123, the whitespace split gives Hardware, :, ABC123, so
     * ABC123 is kept; a multi-word name keeps only its first word. If the key is absent, reading
     * fails, or the split has too few parts, the cached value stays as it was.
     */
    public static String getCpuHardware()
    {
        if (cpuHardware != "")
        {
            return cpuHardware;
        }
        else
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
                try
                {
                    char[] buffer = new char[2048];
                    br.read(buffer, 0, 2048);
                    String str = new String(buffer);
                    int start = str.indexOf("Hardware");
                    if (start <= 0)
                    {
                        return cpuHardware;
                    }

                    String values[] = str.substring(start).split("\\s+");
                    if (values.length > 2)
                    {
                        cpuHardware = values[2];
                    }
                }
                finally
                {
                    br.close();
                }
            }
            catch (IOException e)
            {
            }

            return cpuHardware;
        }
    }

}
