package com.lge.sizechangable.weather.layout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device around the widgets in tests: a launcher that places and removes widgets on
 * Robolectric's AppWidgetManager (with the provider info a device reads from the manifest) and
 * holds each in a workspace cell, and the system side that runs the services the app starts.
 */
final class WidgetHost {
    final Application app;
    final ShadowAppWidgetManager widgets;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    WidgetHost(Application app) {
        this.app = app;
        this.widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A new app process: no update status left in the cache, no service taken as alive or
        // clock tick as registered.
        WeatherDataCache.getWeatherCache(app).setIsOnUpdating(false);
        ReflectionHelpers.setStaticField(WeatherService.class, "mContext", null);
        ReflectionHelpers.setStaticField(WeatherService.class, "sIsTimeTickRegistered", false);
    }

    /** Places a widget of this provider, as a launcher does, and lets the app draw it. */
    int place(Class<? extends AppWidgetProvider> provider) throws Exception {
        int id = widgets.createWidget(provider, R.layout.weather_widget_small_empty);
        // Robolectric keeps no provider info for created widgets; a device reports the manifest's.
        ComponentName component = new ComponentName(app, provider);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = component;
        try (XmlResourceParser xml = app.getPackageManager()
                .getReceiverInfo(component, PackageManager.GET_META_DATA)
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) {
            while (xml.next() != XmlPullParser.START_TAG) {
            }
            TypedArray a = app.getResources().obtainAttributes(Xml.asAttributeSet(xml),
                    new int[] {android.R.attr.minWidth, android.R.attr.minHeight});
            info.minWidth = a.getDimensionPixelSize(0, 0);
            info.minHeight = a.getDimensionPixelSize(1, 0);
            a.recycle();
        }
        ReflectionHelpers.setField(widgetInfos().get(id), "info", info);
        settle();
        return id;
    }

    /** Removes the widget as the system does: APPWIDGET_DELETED, then DISABLED for the last one. */
    void remove(int id) {
        ComponentName component = AppWidgetManager.getInstance(app).getAppWidgetInfo(id).provider;
        AppWidgetProvider provider = widgets.getAppWidgetProviderFor(id);
        widgetInfos().remove(id);
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        if (AppWidgetManager.getInstance(app).getAppWidgetIds(component).length == 0) {
            provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        }
        settle();
    }

    /** Holds the widget's current view in a launcher cell 1080 px wide, at this size, and lays it out. */
    View show(int id, int width, int height) {
        View view = widgets.getViewFor(id);
        if (view.getParent() == null) {
            FrameLayout cell = new FrameLayout(app);
            FrameLayout host = new FrameLayout(app);
            cell.addView(host);
            host.addView(view);
        }
        View host = (View) view.getParent();
        host.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        View cell = (View) host.getParent();
        cell.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        cell.layout(0, 0, 1080, height);
        settle();
        return view;
    }

    View view(int id) {
        return widgets.getViewFor(id);
    }

    /** Visible texts of the widget's views, in layout order. */
    List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        collect(view(id), texts);
        return texts;
    }

    /** Runs the main looper and every service the app started or stopped, until all is idle. */
    void settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            if ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent() == null) {
                    continue; // a service of another package (the device's logging service)
                }
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(serviceClass(name), intent).create());
                }
                services.get(name).withIntent(intent).startCommand(0, ++startId);
            } else if ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service =
                        services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            } else {
                return;
            }
        }
    }

    boolean isRunning(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    /** Stops the services still running, as the end of the process would. */
    void shutdown() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<Integer, Object> widgetInfos() {
        return ReflectionHelpers.getField(widgets, "widgetInfos");
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
