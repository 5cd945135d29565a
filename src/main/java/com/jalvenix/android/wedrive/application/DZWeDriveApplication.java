/*
 * Sets up process-wide services at startup and tracks whether any of the app's activities is
 * visible. onCreate runs in a fixed order: it stores the application context, creates the
 * notification channel and configures the shared ImageLoader. It then registers
 * ActivityLifecycleTracker, may start ADB-debug detection, restarts Koin with the API, network and
 * view-model modules, and installs the RxJava error hook. ActivityLifecycleTracker writes
 * foregroundState and activityCount, which isInBackground, isReturnedToForeground and
 * getActivityCount read. The static debuggable flag is set from the package's debuggable flag
 * during onCreate and decides whether Stetho starts.
 */
package com.jalvenix.android.wedrive.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.jalvenix.android.wedrive.intro.SplashActivity;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.HashMap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import app.config.AppConfig;
import app.config.InterceptorProvider;
import p2.AdbDebugDetector;
import app.di.ApiModule;
import app.di.NetworkModule;
import app.di.ViewModelModule;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import app.logger.Logger;
import app.logger.LoggerHolder;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.koin.android.java.KoinAndroidApplication;
import org.koin.android.logger.AndroidLogger;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.core.logger.Level;
import org.koin.core.module.Module;

public class DZWeDriveApplication extends MultiDexApplication implements DefaultLifecycleObserver {
    /**
     * BACKGROUND is set when the last tracked activity stops, RETURNED_TO_FOREGROUND when the
     * count of started activities goes from 0 to 1, and FOREGROUND when that count rises above 1.
     */
    public static enum AppForegroundState {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND
    }

    /**
     * Written only by ActivityLifecycleTracker and null until the first non-splash activity
     * starts, so the two is-state queries rely on that having happened.
     */
    private AppForegroundState foregroundState;
    /**
     * Set in onCreate from the package's FLAG_DEBUGGABLE and false until then.
     */
    public static boolean debuggable;
    /**
     * Assigned at the start of onCreate, so getAppContext returns null before that.
     */
    private static Context appContext;
    private boolean enabled = false;
    /**
     * Activities created minus activities destroyed, splash included; unlike activityStartCount it
     * counts activities that exist, not ones that are visible.
     */
    private int activityCount = 0;

    /**
     * BitmapProcessor passed to the disk-cache options; it stores a target size but returns each
     * bitmap unchanged.
     */
    class ImageSizeConfig implements BitmapProcessor {
        private int widthPx;
        private int heightPx;

        ImageSizeConfig(int widthPx,
                        int heightPx) {
            this.widthPx = widthPx;
            this.heightPx = heightPx;
        }

        // The image loader has already scaled the bitmap to the disk cache size; it is kept as is.
        @Override
        public Bitmap process(Bitmap bitmap) {
            return bitmap;
        }
    }

    class ContextImageDownloader extends BaseImageDownloader {
        private Context context;

        public ContextImageDownloader(Context context) {
            super(context);
            this.context = context;
        }
    }

    /**
     * Builds the global ImageLoader configuration. 200 dp is converted to pixels for the
     * disk-cache size and truncated, e.g. 400 px at density 2.0. An exception while building or
     * initializing is logged by its type only, and ImageLoader is then left without a
     * configuration.
     */
    public void initImageLoader() {
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, getApplicationContext().getResources().getDisplayMetrics());
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, getApplicationContext().getResources().getDisplayMetrics());

        try {
            final BitmapProcessor processor = new BitmapProcessor()  {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return bitmap;
                }
            };
            // The memory cache holds 4194304 bytes (4 MiB) with one size per image, and 9 threads
            // serve tasks last-in first-out. The disk cache uses the external cache dir when it
            // exists, else the internal one, names files by hash code and is capped at 1000 files.
            // diskCacheExtraOptions is called twice, and the builder keeps the later call's 200 dp
            // size and ImageSizeConfig.
            final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .memoryCacheExtraOptions(420, 420)
                    .diskCacheExtraOptions(420, 420, processor)
                    .threadPoolSize(9)
                    .threadPriority(4)
                    .denyCacheImageMultipleSizesInMemory()
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .memoryCacheSize(4194304)
                    .diskCache(new LruDiskCache(
                            getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                            null,
                            new CacheFileNameGenerator(),
                            0L,
                            1000))
                    .diskCacheExtraOptions(widthPx, heightPx, new ImageSizeConfig(heightPx, widthPx))
                    .imageDownloader(new ContextImageDownloader(getApplicationContext()))
                    .build();

            ImageLoader.getInstance().init(config);

        } catch (IOException e){
            app.config.Logger.info("IOException");
        } catch (NullPointerException e) {
            app.config.Logger.info("NullPointerException");
        } catch (Exception e) {
            app.config.Logger.info("Exception");
        }
    }

    public int getActivityCount() {
        return activityCount;
    }

    private class CacheFileNameGenerator extends HashCodeFileNameGenerator {

    }

    /**
     * Reads FLAG_DEBUGGABLE from this package's ApplicationInfo; a failed package lookup counts as
     * not debuggable.
     */
    private boolean isAppDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        return ai != null && ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    HashMap<Object, Tracker> trackers = new HashMap<Object, Tracker>();

    public static Context getAppContext() {
        return appContext;
    }

    public boolean isInBackground() {
        return foregroundState.ordinal() == AppForegroundState.BACKGROUND.ordinal();
    }

    /**
     * True from the first non-splash start after zero until a second activity starts, which moves
     * the state to FOREGROUND.
     */
    public boolean isReturnedToForeground() {
        return foregroundState.ordinal() == AppForegroundState.RETURNED_TO_FOREGROUND.ordinal();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The assignment inside the argument sets appContext before any other step, so code later
        // in onCreate can call getAppContext.
        FirebaseMessagingService.createNotificationChannel(appContext=getApplicationContext());

        MultiDex.install(DZWeDriveApplication.this.getApplicationContext());
        initImageLoader();

        // Registered before any activity is created, so activityCount and the start counter see
        // every activity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        // The ADB detector runs only when the config flag is on and the build is not debuggable;
        // it is registered with no listener.
        if (AppConfig.debugDetectionEnabled) {
            if (!isAppDebuggable((Application)this)) {
                AdbDebugDetector debugDetector = new AdbDebugDetector(this);
                debugDetector.registerListener(null);
            }
        }

        InterceptorProvider.INSTANCE.init(this);

        //koin init (a second Application in the same process, as under Robolectric, replaces the first's Koin)
        DefaultContextExtKt.stopKoin();
        DefaultContextExtKt.startKoin(KoinAndroidApplication.create(this)
                .logger(new AndroidLogger(Level.NONE))
                .modules(Arrays.asList(new Module[]{ApiModule.module, NetworkModule.module, ViewModelModule.module})));

        // Computed here, after the detector check, which made its own isAppDebuggable call.
        debuggable = isAppDebuggable(this);

        if (debuggable) {
            Stetho.initializeWithDefaults(this);
        }

        Logger.log(new LoggerHolder() {});

        // Adds this object as a process lifecycle observer; its callbacks below only defer to the
        // interface defaults.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // global handler for errors that Rx streams cannot deliver
        RxJavaPlugins.setErrorHandler(e -> handleRxError(e));


    }

    /**
     * Unwraps one UndeliverableException layer, then sorts by type. Socket, I/O and interruption
     * errors are dropped. NullPointerException, IllegalArgumentException and IllegalStateException
     * go to the current thread's uncaught-exception handler as if thrown, and anything else is
     * only logged. For example, an UndeliverableException wrapping a SocketException is dropped.
     */
    private static void handleRxError(Throwable e) throws Throwable {
        if (e instanceof UndeliverableException) {
            e = e.getCause();
        }

        if (e instanceof SocketException) {
            // ignored
        } else if (e instanceof IOException) {
            // ignored
        } else if (e instanceof InterruptedException) {
            // ignored
        }
        else if (e instanceof NullPointerException || e instanceof IllegalArgumentException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        } else if (e instanceof IllegalStateException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        } else {
            Log.e("RxJava_HOOK", "Undeliverable exception received, not sure what to do" + e.getMessage());
        }
    }

    /**
     * Counts started activities, skipping SplashActivity, to derive foregroundState, and also
     * keeps activityCount for every activity.
     */
    public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        private int activityStartCount = 0;
        private boolean isSplashActivity(Activity activity) {
            if (activity instanceof SplashActivity) {
                return true;
            }
            return false;
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (isSplashActivity(activity))
                return;

            // Trace: the first activity starts and the count goes 0→1, giving
            // RETURNED_TO_FOREGROUND. A second activity starts before the first stops, so 1→2
            // gives FOREGROUND. Stops bring the count down, and only reaching 0 sets BACKGROUND.
            if (++activityStartCount == 1) {
                foregroundState = AppForegroundState.RETURNED_TO_FOREGROUND;
            } else if (activityStartCount > 1) {
                foregroundState = AppForegroundState.FOREGROUND;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (isSplashActivity(activity))
                return;

            // Dropping from 2 to 1 leaves the state unchanged; the splash check in both callbacks
            // keeps starts and stops paired.
            if (--activityStartCount == 0) {
                foregroundState = AppForegroundState.BACKGROUND;
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

     @Override
     public void onCreate(@NonNull LifecycleOwner owner) {
         DefaultLifecycleObserver.super.onCreate(owner);
     }

     @Override
     public void onDestroy(@NonNull LifecycleOwner owner) {
     }

     @Override
     public void onPause(@NonNull LifecycleOwner owner) {
         DefaultLifecycleObserver.super.onPause(owner);
     }

     @Override
     public void onResume(@NonNull LifecycleOwner owner) {
         DefaultLifecycleObserver.super.onResume(owner);

     }


    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

}
