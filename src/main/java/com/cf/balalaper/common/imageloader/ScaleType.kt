package com.cf.balalaper.common.imageloader

/** How ImageLoader fits an image into its view; NONE applies neither crop nor fit. */
enum class ScaleType { NONE, CENTER_CROP, FIT_CENTER }
