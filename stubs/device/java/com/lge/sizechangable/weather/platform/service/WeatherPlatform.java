// Stand-in for the weather platform's bound service (IWeatherService): updates the stored cities
// from the feed, removes, rearranges and adds cities in PlatformStore, and answers each call on
// the main looper through its listener, as a remote service would answer later.
package com.lge.sizechangable.weather.platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.lge.sizechangable.weather.export.IWeatherInfoListener;
import com.lge.sizechangable.weather.export.IWeatherService;
import com.lge.sizechangable.weather.export.IWeatherServiceCommonListener;
import com.lge.sizechangable.weather.export.IWeatherServiceCommonListenerWithLocation;
import com.lge.sizechangable.weather.export.WeatherInfo;
import com.lge.sizechangable.weather.export.WeatherIntent;
import com.lge.sizechangable.weather.platform.Feed;
import com.lge.sizechangable.weather.platform.PlatformStore;

import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class WeatherPlatform extends Service {
    private static final String TAG = "WeatherPlatform";
    public static final int OK = 100;
    /** The feed file can't be read. */
    public static final int NETWORK_ERROR = 401;
    public static final int NOT_FOUND = 404;
    /** The feed file is no valid feed. */
    public static final int SERVER_ERROR = 502;
    public static final int BUSY = 601;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Packages registered for current-location weather. */
    private final Set<String> mLocationPackages = new LinkedHashSet<>();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private PlatformStore store() {
        return PlatformStore.get(this);
    }

    private interface Answer {
        void run() throws RemoteException;
    }

    /** Runs the answer later on the main looper; a dead caller is only logged. */
    private void later(final Answer answer) {
        mHandler.post(() -> {
            try {
                answer.run();
            } catch (RemoteException e) {
                Log.w(TAG, "caller gone: " + e);
            }
        });
    }

    private final IWeatherService.Stub mBinder = new IWeatherService.Stub() {
        @Override
        public void updateCitiesWithLocationListener(IWeatherServiceCommonListenerWithLocation listener,
                String pkg) {
            if (store().isProcessing()) {
                later(() -> listener.onResult(BUSY));
                return;
            }
            store().setProcessing(true);
            later(() -> {
                int result;
                try {
                    Feed feed = Feed.read();
                    if (feed.locationResult != 0 && hasCurrentLocationCity()) {
                        listener.onGetLocation(feed.locationResult);
                    }
                    result = feed.updateResult;
                    if (result == OK) {
                        store().refresh(feed);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "feed unreadable: " + e);
                    result = NETWORK_ERROR;
                } catch (JSONException e) {
                    Log.w(TAG, "feed invalid: " + e);
                    result = SERVER_ERROR;
                } finally {
                    store().setProcessing(false);
                }
                listener.onResult(result);
            });
        }

        @Override
        public void reArrangeCities(IWeatherServiceCommonListener listener, int[] newOrder, String pkg) {
            later(() -> listener.onResult(store().rearrange(newOrder) ? OK : NOT_FOUND));
        }

        @Override
        public void removeCity(IWeatherServiceCommonListener listener, int[] indexes, String pkg) {
            later(() -> {
                int[] removed = store().remove(indexes);
                int count = 0;
                for (int r : removed) {
                    count += r >= 0 ? 1 : 0;
                }
                if (count > 0) {
                    Intent intent = new Intent(WeatherIntent.WEATHER_INTENT_REMOVE_CITY);
                    intent.putExtra(WeatherIntent.WEATHER_KEY_INDEXES_TO_REMOVE, removed);
                    sendBroadcast(intent);
                }
                listener.onResult(count == indexes.length ? OK : NOT_FOUND);
            });
        }

        @Override
        public void registPackageToUsingCurrentLocationList(IWeatherServiceCommonListener listener,
                String pkg) {
            later(() -> {
                mLocationPackages.add(pkg);
                listener.onResult(OK);
            });
        }

        @Override
        public void unRegistPackageFromUsingCurrentLocationList(IWeatherServiceCommonListener listener,
                String pkg) {
            later(() -> {
                mLocationPackages.remove(pkg);
                listener.onResult(OK);
            });
        }

        @Override
        public void requestCityByLocationId(IWeatherInfoListener listener, String locIdEntry, String pkg) {
            later(() -> {
                // "COMBI_LOC_LAT_LON:<id>:<lat>:<lon>" or "cityId:<id>" carry the id second.
                String[] parts = locIdEntry.split(":");
                String id = parts.length > 1 ? parts[1] : locIdEntry;
                int result;
                Map<String, String> city = null;
                try {
                    Feed feed = Feed.read();
                    result = feed.updateResult;
                    if (result == OK && feed.city(id) == null) {
                        result = NOT_FOUND;
                    } else if (result == OK) {
                        if (store().indexOf(id) < 0) {
                            store().add(feed.city(id));
                        }
                        int index = store().indexOf(id);
                        city = store().cities().get(index);
                    }
                } catch (IOException e) {
                    result = NETWORK_ERROR;
                } catch (JSONException e) {
                    result = SERVER_ERROR;
                }
                listener.onResult(result, toWeatherInfo(city));
            });
        }
    };

    private boolean hasCurrentLocationCity() {
        for (Map<String, String> row : store().cities()) {
            if ("true".equals(row.get("currentLocation"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills each String field mXxx (or Xxx) of WeatherInfo from the column xxx or currentXxx,
     * matched without regard to case; fields without a column keep their defaults.
     */
    static WeatherInfo toWeatherInfo(Map<String, String> row) {
        WeatherInfo info = new WeatherInfo();
        if (row == null) {
            return info;
        }
        for (Field f : WeatherInfo.class.getFields()) {
            if (f.getType() != String.class || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            String name = f.getName();
            if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
                name = name.substring(1);
            }
            for (Map.Entry<String, String> e : row.entrySet()) {
                if (e.getValue() != null && (e.getKey().equalsIgnoreCase(name)
                        || e.getKey().equalsIgnoreCase("current" + name))) {
                    try {
                        f.set(info, e.getValue());
                    } catch (IllegalAccessException ignored) {
                        // public fields
                    }
                    break;
                }
            }
        }
        return info;
    }
}
