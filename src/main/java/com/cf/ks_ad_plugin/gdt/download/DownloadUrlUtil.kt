package com.cf.ks_ad_plugin.gdt.download

/** The GDT "app info" address that the download confirmation shows. */
object DownloadUrlUtil {
    @JvmStatic
    fun resolve(appInfoUrl: String?): String = appInfoUrl?.trim().orEmpty()
}
