// The weather snapshot handed back by IWeatherInfoListener; the class is export/WeatherInfo.java.
package com.lge.sizechangable.weather.export;

parcelable WeatherInfo;
