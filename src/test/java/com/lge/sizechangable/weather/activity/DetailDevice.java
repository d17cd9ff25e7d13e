package com.lge.sizechangable.weather.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lge.sizechangable.weather.platform.Feed;
import com.lge.sizechangable.weather.platform.PlatformDevice;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Test rule for the screens around the platform: the platform stand-in with feed cities, test
 * feeds written to a temporary folder (System property weather.feed, cleared after the test) and
 * the device's country setting.
 */
public final class DetailDevice extends ExternalResource {
    private final TemporaryFolder mTmp = new TemporaryFolder();
    public Application app;

    @Override
    protected void before() throws Throwable {
        mTmp.create();
        app = RuntimeEnvironment.getApplication();
    }

    @Override
    protected void after() {
        System.clearProperty(Feed.PROPERTY);
        mTmp.delete();
    }

    /** Installs the platform stand-in holding the first count cities of the current feed. */
    public void installCities(int count) {
        PlatformDevice.install(app);
        TestCities.addFeedCities(count);
    }

    /** The sample feed (Seoul, London, New York), to edit for a test feed. */
    public JSONObject sampleFeed() throws Exception {
        try (InputStream in = Feed.class.getClassLoader().getResourceAsStream(Feed.SAMPLE);
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** Makes the platform read this feed from now on (every update re-reads it). */
    public void useFeed(JSONObject feed) throws Exception {
        File file = new File(mTmp.getRoot(), "feed.json");
        Files.write(file.toPath(), feed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(Feed.PROPERTY, file.getPath());
    }

    /** The device's country setting (the vendor target-country property the app reads). */
    public void setCountry(String country) {
        ShadowSystemProperties.override("ro.vendor.lge.build.target_country", country);
    }

    public WeatherActivity_Detail startDetail(Intent intent) {
        WeatherActivity_Detail detail =
                Robolectric.buildActivity(WeatherActivity_Detail.class, intent).setup().get();
        idle();
        return detail;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is due now, then what falls due within the next millis. */
    public static void idleFor(long millis) {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for work that a background thread posts. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleFor(1000);
        }
    }

    /** Texts of every TextView under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
