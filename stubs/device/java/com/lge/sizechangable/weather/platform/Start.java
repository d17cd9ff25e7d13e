// The start (README): boots the app on the Robolectric device with the weather platform stand-in
// and a feed, launches the launcher activity, places one widget of each provider, saves a PNG of
// each screen and widget under target/start/ and prints their visible texts.
package com.lge.sizechangable.weather.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.sizechangable.weather.layout.Weather2x1;
import com.lge.sizechangable.weather.layout.Weather3x1;
import com.lge.sizechangable.weather.layout.Weather3x2;
import com.lge.sizechangable.weather.layout.Weather4x2;
import com.lge.sizechangable.weather.layout.Weather5x1;
import com.lge.sizechangable.weather.layout.Weather5x2_Signature;
import com.lge.sizechangable.weather.layout.WeatherFph;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class Start {
    private static final File OUT = new File("target/start");

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Run {
        @Test
        public void start() throws Exception {
            OUT.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            PlatformDevice.install(app);
            for (int i = 0; i < Feed.read().cities.size(); i++) {
                PlatformDevice.runCitySearch(new Intent());
            }

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, launcher.activityInfo.name);
            Activity first = Robolectric.buildActivity(activityClass(launcher.activityInfo.name), launch)
                    .setup().get();
            Intent next = shadowOf(first).getNextStartedActivity();
            Activity screen = first;
            if (next != null) {
                screen = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next)
                        .setup().get();
            }
            idle();
            // The first frame on a phone tells scroll listeners of the contents' scroll position (the
            // Detail header shows its texts then); the Robolectric device draws no frames.
            Method frame = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            frame.setAccessible(true);
            frame.invoke(screen.getWindow().getDecorView().getViewTreeObserver());
            idle();
            save("screen-" + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            // the Detail screen's list button opens the city list
            View list = screen.findViewById(com.lge.sizechangable.weather.R.id.action_bar_list);
            if (list != null && list.performClick() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
                Activity cities = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next)
                        .setup().get();
                idle();
                save("screen-" + cities.getClass().getSimpleName(), cities.getWindow().getDecorView());
            }

            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            Class<?>[] providers = {Weather2x1.class, Weather3x1.class, Weather3x2.class, Weather4x2.class,
                    Weather5x1.class, Weather5x2_Signature.class, WeatherFph.class};
            // the launcher's window: attached views run as on a home screen (a TextClock shows the time)
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            for (Class<?> provider : providers) {
                int id = widgets.createWidget(provider.asSubclass(AppWidgetProvider.class),
                        com.lge.sizechangable.weather.R.layout.weather_widget_small_empty);
                idle();
                // as a launcher holds it: a host view inside the workspace cell
                FrameLayout cell = new FrameLayout(app);
                FrameLayout host = new FrameLayout(app);
                cell.addView(host);
                host.addView(widgets.getViewFor(id));
                home.setContentView(cell, new ViewGroup.LayoutParams(1080, 480));
                idle();
                save("widget-" + provider.getSimpleName(), cell);
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(String name) {
            try {
                return (Class<? extends Activity>) Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void idle() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }

        private static void save(String name, View view) throws IOException {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(name.startsWith("widget") ? 480 : 2340,
                                View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File(OUT, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collectTexts(view, texts);
            System.out.println(file + ": " + String.join(" | ", texts));
        }

        private static void collectTexts(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    texts.add(text.toString().trim());
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectTexts(group.getChildAt(i), texts);
                }
            }
        }
    }
}
