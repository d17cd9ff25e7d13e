// Callback of the platform's update: the location step, then the update's result.
package com.lge.sizechangable.weather.export;

interface IWeatherServiceCommonListenerWithLocation {
    /** result: 100 ok, 401 network, 404 not found, 502 server, 601 busy. */
    void onResult(int result);

    /** result: 201/202 location failure, 203/204 no location permission. */
    void onGetLocation(int result);
}
