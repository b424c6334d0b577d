/*
 * Works out which resolution variants of a wallpaper's media URL can be offered. The given size is
 * normalized so that width is the shorter side, and that width alone decides both the source's own
 * ResolutionType and which higher tiers to try. loadResolutionLabels builds candidate URLs with
 * buildResolutionUrl and keeps one only when RpcPreviewProxy.checkQualityUrl returns true. The
 * source's own tier reuses the original URL.
 */
package com.cf.balalaper.modules.setting

import android.net.Uri
import android.util.SizeF
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.setting.ResolutionType.H_1080P
import com.cf.balalaper.modules.setting.ResolutionType.H_2K
import com.cf.balalaper.modules.setting.ResolutionType.H_4K
import kotlin.math.max
import kotlin.math.min

class QualitySourceSearchImpl<D>(
    private val source: D,
    private val live: Boolean,
    private val size: SizeF
) : ResolutionSource {

    private val rawSourceSize: SizeF = normalizeSize()
    private val rawSourceType: ResolutionType = ResolutionMapper.INSTANCE.resolutionFor(rawSourceSize.width)


    override suspend fun loadResolutionLabels(): Map<ResolutionType, String> {
        val results: MutableMap<ResolutionType, String> = LinkedHashMap()
        val rawSourceUrl: String? = getLabel()
        // 1080P is always a candidate. 2K is added when the shorter side is exactly 1440, and both
        // 2K and 4K when it is larger. A 2160-wide source therefore yields 1080P, 2K and 4K, while
        // a 1080-wide source yields only 1080P.
        val sourceTypeOptions: MutableList<ResolutionType> = ArrayList(4)
        sourceTypeOptions.add(H_1080P)
        if (rawSourceSize.width == ResolutionSizes.getSizeFor(H_2K).width) {
            // 2k
            sourceTypeOptions.add(H_2K)
        }
        if (rawSourceSize.width > ResolutionSizes.getSizeFor(H_2K).width) {
            // 4k + 2k
            sourceTypeOptions.add(H_2K)
            sourceTypeOptions.add(H_4K)
        }
        // LinkedHashMap keeps the candidate order, so results run from 1080P upward. A candidate
        // whose URL check fails is simply left out.
        for (type in sourceTypeOptions) {
            // 原装尺寸资源或者小于该尺寸的资源，不需要去请求，可以直接存在原url
            if (type == rawSourceType && rawSourceSize.width <= ResolutionSizes.getSizeFor(type).width) {
                // The source's own tier keeps the original URL, or an empty string when there is
                // none.
                results[type] = rawSourceUrl ?: ""
                continue
            }

            // 大于该尺寸则需要去检查该尺寸的资源去添加
            val targetUrl = buildResolutionUrl(rawSourceUrl!!, type)
            val isUrlValid = RpcPreviewProxy.checkQualityUrl(targetUrl)
            if (isUrlValid) {
                results[type] = targetUrl
            }
        }
        return results
    }

    override fun currentResolution(): ResolutionType {
        return rawSourceType
    }

    /**
     * 构建目标Url
     */
    fun buildResolutionUrl(originUrl: String, type: ResolutionType): String {
        // 对originUrl进行解析
        val uri: Uri = Uri.parse(originUrl)
        // 把Path拿出来处理，对Path进行拼接字符串
        val pathPairs: List<String> = uri.path?.split(".")!!
        // Only the part before the first dot gets a suffix, and the part after it is re-added as
        // the extension. For H_2K, '/v/a.mp4' becomes '/v/a_2k.mp4'. H_4K adds no suffix.
        val pathPrefix: String = pathPairs[0]
        val path = StringBuffer()
        path.append(pathPrefix)
        if (type == ResolutionType.H_1080P) {
            path.append("_1k")
        } else if (type == ResolutionType.H_2K) {
            path.append("_2k")
        }
        if (pathPairs.size > 1) {
            path.append(".")
            path.append(pathPairs[1])
        }
        // 构建新url
        val newUrl = Uri.Builder()
            .scheme(uri.scheme)
            .path(path.toString())
            .encodedQuery(uri.encodedQuery)
            .encodedAuthority(uri.encodedAuthority)
            .build()
        return newUrl.toString()
    }

    override fun getLabel(): String {
        // The source must match the live flag, or the cast throws ClassCastException.
        return if (live) {
            (source as LiveWallpaper).mobile_video ?: ""
        } else {
            (source as StaticWallpaper).mobile_file_1k ?: ""
        }
    }

    /**
     * 是否需要渲染1k 2k选项
     */
    fun shouldOfferHd(): Boolean? {
        // True only for live sources whose shorter side is at least 1440.
        if (!live) {
            return false
        }
        if (rawSourceSize.width < ResolutionSizes.getSizeFor(H_2K).width) {
            return false
        }
        return true
    }

    /**
     * 规格化大小，确保输入的是宽<=高
     */
    fun normalizeSize(): SizeF {
        // Swaps the sides when needed, so 1920x1080 becomes 1080x1920, matching the portrait sizes
        // in ResolutionSizes.
        val originSizeSave = size ?: SizeF(0f, 0f)
        val rawSourceWidth = min(originSizeSave.width, originSizeSave.height)
        val rawSourceHeight = max(originSizeSave.width, originSizeSave.height)
        return SizeF(rawSourceWidth, rawSourceHeight)
    }
}
