// Callback of IWeatherService.requestCityByLocationId.
package com.lge.sizechangable.weather.export;

import com.lge.sizechangable.weather.export.WeatherInfo;

interface IWeatherInfoListener {
    /** result: 201/202 location failure, 203/204 no location permission. */
    void onGetLocation(int result);

    /** result as in IWeatherServiceCommonListener; info is the added city. */
    void onResult(int result, in WeatherInfo info);
}
