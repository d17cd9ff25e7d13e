// Result callback of the platform's city-list calls (rearrange, remove, register/unregister).
package com.lge.sizechangable.weather.export;

interface IWeatherServiceCommonListener {
    /** result: 100 ok, 401 network, 404 not found, 502 server, 601 busy. */
    void onResult(int result);
}
