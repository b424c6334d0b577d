/*
 * Decodes a named image from the Flutter asset bundle's 3.0x images folder, packaged under the APK
 * assets, into a Bitmap.
 */
package com.cf.balalaper.common.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.cf.balalaper.utils.DeviceUtils
import java.io.InputStream

object BitmapLoader{
    fun loadBitmap(picName:String):Bitmap{
        val inputStream: InputStream =
            DeviceUtils.context.resources.assets.open("flutter_assets/images/3.0x/${picName}")
        val bitmap: Bitmap = BitmapFactory.decodeStream(inputStream)
        return bitmap
    }
}
