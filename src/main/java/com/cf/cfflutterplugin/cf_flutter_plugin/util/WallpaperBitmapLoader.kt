/*
 * Loads wallpaper bitmaps: the current system wallpaper, and a picture file cropped to the
 * screen's aspect ratio and downsampled toward the screen width. decodeCroppedBitmap reads only
 * the image bounds, computes the crop rectangle, then decodes just that region with a sample size
 * taken from the crop width.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.ParcelFileDescriptor
import java.io.IOException
import kotlin.math.roundToInt

object WallpaperBitmapLoader {


    private fun createDecodeOptions(sourceWidth: Int, targetWidth: Int): BitmapFactory.Options? {
        if (sourceWidth <= targetWidth) {
            return null
        }

        val options = BitmapFactory.Options()
        // Integer division: a 3000-pixel crop for a 1080-pixel screen gives 2.
        options.inSampleSize = sourceWidth / targetWidth
        return options
    }

    private fun getImageSize(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options()
        // Only the bounds are read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Pair<Int, Int>(options.outWidth, options.outHeight)
    }


    private fun computeCropRect(width: Int, height: Int, screenRatio: Float, outRect: Rect) {
        val ratio = width * 1.0F / height
        // The image is wider than the screen, so equal side insets keep the full height. Example:
        // 4000x3000 on a 1080x2400 screen (ratio 0.45) gives inset (4000 - 1350) / 2 = 1325 and
        // the rect 1325,0,2675,3000.
        if (screenRatio < ratio) {
            val inset = (((width - (screenRatio * height)) / 2)).roundToInt()
            outRect.set(inset, (0), width - inset, height)
            return
        }
        // The image is taller, so the full width is kept and the bottom is cut, showing the top.
        // Example: 1000x3000 at ratio 0.45 gives a height of 2222.
        if (screenRatio > ratio) {
            val cropHeight = width * 1.0F / screenRatio
            outRect.set(0, (0), width, cropHeight.toInt())
            return
        }
        outRect.set(0, 0, width, height)
    }

    fun getWallpaperBitmap(context: Context): Bitmap? {
        val wallpaperManager = WallpaperManager.getInstance(context)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var pfdReadFile: ParcelFileDescriptor? = null
            val bitmap = try {
                // Any error here, including a drawable that is not a BitmapDrawable in the
                // fallback, yields null.
                pfdReadFile = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)
                if (pfdReadFile == null) {
                    return (wallpaperManager.drawable as BitmapDrawable).bitmap
                }
                BitmapFactory.decodeFileDescriptor(pfdReadFile.fileDescriptor)
            } catch (ignore: Throwable) {
                return null
            }
            try {
                // A failure to close is ignored, and the decoded bitmap is still returned.
                pfdReadFile?.close()
            } catch (ignore: Throwable) {
            }
            bitmap
        } else {
            (wallpaperManager.drawable as BitmapDrawable).bitmap
        }
    }

    @Throws(IOException::class)
    fun decodeCroppedBitmap(context: Context, picPath: String): Bitmap? {
        try {
            val phoneSize = DeviceUtil.getScreenSize(context)
            val phoneWidth = phoneSize.first.toInt()
            val phoneHeight = phoneSize.second.toInt()
            val screenRatio = phoneWidth * 1.0F / phoneHeight


            val imageSize = getImageSize(picPath)
            val imageWidth = imageSize.first
            val imageHeight = imageSize.second
            //图片裁剪区域
            val rectF = Rect()
            computeCropRect(imageWidth, imageHeight, screenRatio, rectF)
            val bitmapRegionDecoder = BitmapRegionDecoder.newInstance(picPath, true)
            // An OutOfMemoryError returns null, while an IOException from opening the decoder
            // reaches the caller.
            return bitmapRegionDecoder.decodeRegion(rectF, createDecodeOptions(rectF.width(), phoneWidth))
        } catch (outOfMemoryError: OutOfMemoryError) {
        }
        return null

    }
}
