// The weather platform's bound service
// (com.lge.sizechangable.weather.platform/.service.WeatherPlatform). Every call answers
// through its listener; pkg is the caller's package name.
package com.lge.sizechangable.weather.export;

import com.lge.sizechangable.weather.export.IWeatherInfoListener;
import com.lge.sizechangable.weather.export.IWeatherServiceCommonListener;
import com.lge.sizechangable.weather.export.IWeatherServiceCommonListenerWithLocation;

interface IWeatherService {
    /** Refreshes the weather of every stored city. */
    void updateCitiesWithLocationListener(IWeatherServiceCommonListenerWithLocation listener, String pkg);

    /** newOrder[newPosition] = the old cityIndex of the city that moves there. */
    void reArrangeCities(IWeatherServiceCommonListener listener, in int[] newOrder, String pkg);

    /** Removes the cities with these cityIndex values and renumbers the rest. */
    void removeCity(IWeatherServiceCommonListener listener, in int[] indexes, String pkg);

    void registPackageToUsingCurrentLocationList(IWeatherServiceCommonListener listener, String pkg);

    void unRegistPackageFromUsingCurrentLocationList(IWeatherServiceCommonListener listener, String pkg);

    /** locIdEntry: a location id, or "COMBI_LOC_LAT_LON:<id>:<lat>:<lon>". Adds that city. */
    void requestCityByLocationId(IWeatherInfoListener listener, String locIdEntry, String pkg);
}
