package com.cf.balalaper.widget.widgets.weather.data

/** Position of a day in WeatherData.dailyData: today first, then the next four days. */
enum class DateIndex { TODAY, TOMORROW, IN2DAY, IN3DAY, IN4DAY }
