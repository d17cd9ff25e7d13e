// Stand-in for the weather platform's content provider (authority WeatherProvider.AUTHORITY):
// serves the city rows, the update status and the settings row from PlatformStore. Read-only to
// other apps; the platform itself writes through PlatformStore, which notifies the URIs.
package com.lge.sizechangable.weather.platform.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.sizechangable.weather.platform.PlatformStore;

public class WeatherPlatformProvider extends ContentProvider {
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {PlatformStore.CITIES, PlatformStore.STATUS, PlatformStore.SETTING};

    static {
        MATCHER.addURI(WeatherProvider.AUTHORITY, WeatherProvider.WEATHER_PLATFORM_URI.getPath().substring(1), 0);
        MATCHER.addURI(WeatherProvider.AUTHORITY, WeatherProvider.UPDATE_STATUS_URI.getPath().substring(1), 1);
        MATCHER.addURI(WeatherProvider.AUTHORITY, WeatherProvider.SETTING_URI.getPath().substring(1), 2);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        Cursor c = PlatformStore.get(getContext())
                .query(TABLES[match], projection, selection, selectionArgs, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only: " + uri);
    }
}
