// Stand-in for the device's installed weather platform and theme packages: registers the platform
// (package, bound service, provider, search screen) and the theme package on the Robolectric device,
// with the app's location permissions granted.
// Tests and the start call install(app) before the app uses the platform.
package com.lge.sizechangable.weather.platform;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.lge.sizechangable.weather.export.WeatherIntent;
import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.sizechangable.weather.platform.activity.WeatherActivity_FindCity;
import com.lge.sizechangable.weather.platform.provider.WeatherPlatformProvider;
import com.lge.sizechangable.weather.platform.service.WeatherPlatform;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public final class PlatformDevice {
    public static final String PLATFORM_PACKAGE = WeatherIntent.WEATHER_PLATFORM_PACKAGE;
    public static final String THEME_PACKAGE = "com.lge.sizechangable.weather.theme.optimus";
    public static final ComponentName SERVICE =
            new ComponentName(PLATFORM_PACKAGE, WeatherIntent.WEATHER_PLATFORM_SERVICE);
    public static final ComponentName FIND_CITY =
            new ComponentName(PLATFORM_PACKAGE, WeatherActivity_FindCity.class.getName());
    public static final ComponentName PROVIDER =
            new ComponentName(PLATFORM_PACKAGE, WeatherPlatformProvider.class.getName());
    /** Platform screens the app opens; only the search screen has a class here. */
    private static final String[] ACTIVITIES = {FIND_CITY.getClassName(),
            PLATFORM_PACKAGE + ".activity.WeatherPlatformSettings",
            PLATFORM_PACKAGE + ".activity.WeatherPlatformPermissions"};

    private PlatformDevice() {
    }

    /**
     * Installs the platform and theme packages, creates the provider for WeatherProvider.AUTHORITY
     * and makes bindService reach the platform service (an explicit Intent to SERVICE, with or
     * without the action WeatherIntent.WEATHER_PLATFORM_SERVICE; extras don't matter).
     * Starts with no stored cities. Returns the service.
     */
    public static WeatherPlatform install(Application app) {
        PlatformStore.reset();
        answerDisplayDensity();
        app.deleteDatabase("weather_platform.db");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());

        PackageInfo platform = packageInfo(PLATFORM_PACKAGE, "1.0.0");
        pm.installPackage(platform);
        pm.addOrUpdateService(component(new ServiceInfo(), platform, SERVICE.getClassName()));
        ProviderInfo provider = component(new ProviderInfo(), platform, PROVIDER.getClassName());
        provider.authority = WeatherProvider.AUTHORITY;
        pm.addOrUpdateProvider(provider);
        for (String activity : ACTIVITIES) {
            pm.addOrUpdateActivity(component(new ActivityInfo(), platform, activity));
        }
        pm.addIntentFilterForService(SERVICE, new IntentFilter(WeatherIntent.WEATHER_PLATFORM_SERVICE));

        pm.installPackage(packageInfo(THEME_PACKAGE, versionName(app)));
        // the user allowed location when the app asked
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // a phone calls onServiceDisconnected only when the service's process dies, not on unbind
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        Robolectric.buildContentProvider(WeatherPlatformProvider.class).create(provider);

        Intent bind = new Intent(WeatherIntent.WEATHER_PLATFORM_SERVICE).setComponent(SERVICE);
        WeatherPlatform platformService = Robolectric.buildService(WeatherPlatform.class, bind).create().get();
        IBinder binder = platformService.onBind(bind);
        for (Intent intent : new Intent[] {bind, new Intent().setComponent(SERVICE)}) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, SERVICE, binder);
        }
        return platformService;
    }

    /**
     * Runs the platform search screen for this request (as startActivityForResult would) and
     * returns its result: RESULT_OK with the String extra "cityIndex" of the added city.
     */
    public static Instrumentation.ActivityResult runCitySearch(Intent request) {
        Activity search = Robolectric.buildActivity(WeatherActivity_FindCity.class, request).create().get();
        ShadowActivity shadow = shadowOf(search);
        return new Instrumentation.ActivityResult(shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * If the next activity started for result is the platform search screen, takes it, runs it
     * and delivers its result to caller's onActivityResult. Returns false otherwise.
     */
    public static boolean answerCitySearch(Activity caller) {
        ShadowActivity shadow = shadowOf(caller);
        ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
        if (next == null || !FIND_CITY.equals(next.intent.getComponent())) {
            return false;
        }
        shadow.getNextStartedActivityForResult();
        Instrumentation.ActivityResult result = runCitySearch(next.intent);
        shadow.receiveResult(next.intent, result.getResultCode(), result.getResultData());
        return true;
    }

    /**
     * Deletes the platform's cities and broadcasts PACKAGE_DATA_CLEARED for its package. Robolectric
     * registers the manifest receivers' filters without their data scheme, so this broadcast (it
     * has data) reaches none of them; as a device does, it goes (posted on the main looper) to a
     * new instance of each receiver the package manager resolves for it.
     */
    public static void clearData(final Context context) {
        PlatformStore.get(context).clear();
        final Intent cleared = new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED,
                Uri.fromParts("package", PLATFORM_PACKAGE, null));
        context.sendBroadcast(cleared);
        for (final ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(cleared, 0)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance())
                                .onReceive(context, new Intent(cleared).setClassName(
                                        receiver.activityInfo.packageName, receiver.activityInfo.name));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    /**
     * Robolectric's window manager answers every call with 0, so the widgets' scale (stable
     * density over base display density, WidgetSizePref.getWidgetDensityScale) came out infinite.
     * A phone at its default display size reports its stable density as its initial and base
     * display density; the other calls go to Robolectric's window manager.
     */
    private static void answerDisplayDensity() {
        final IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
        if (Proxy.isProxyClass(wm.getClass()) && Proxy.getInvocationHandler(wm) instanceof DensityAnswer) {
            return;
        }
        ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sWindowManagerService",
                Proxy.newProxyInstance(IWindowManager.class.getClassLoader(),
                        new Class<?>[] {IWindowManager.class}, new DensityAnswer(wm)));
    }

    private static final class DensityAnswer implements InvocationHandler {
        private final IWindowManager wm;

        DensityAnswer(IWindowManager wm) {
            this.wm = wm;
        }

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("getBaseDisplayDensity") || name.equals("getInitialDisplayDensity")) {
                return DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            try {
                return method.invoke(wm, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    private static PackageInfo packageInfo(String name, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.enabled = true;
        return info;
    }

    private static <T extends ComponentInfo> T component(T info, PackageInfo pkg, String className) {
        info.packageName = pkg.packageName;
        info.name = className;
        info.applicationInfo = pkg.applicationInfo;
        info.enabled = true;
        info.exported = true;
        return info;
    }

    private static String versionName(Context app) {
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name != null ? name : "1.0.0";
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0.0";
        }
    }
}
