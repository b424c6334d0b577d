package com.cf.balalaper.modules.common.networkerror

enum class NetworkType { NONE, MOBILE, WIFI }
