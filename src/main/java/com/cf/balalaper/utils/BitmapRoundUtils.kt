/*
 * Rounds a bitmap's corners with an optional border, blurs a downscaled copy through RenderScript,
 * cuts a bitmap to a resource mask's alpha, scales bitmaps, converts drawables, and writes bitmaps
 * to files. Every function sits on the companion, so callers use the class name directly.
 * toRoundedBitmap is the public way into the rounding, which fills a rounded rect with a shader
 * over the source. saveToFile goes through toFile, ensureFile and ensureDir, then compresses at
 * quality 100. applyMask draws into the bitmap it is given and returns that same object.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.math.roundToInt

/**
 * 用于对Bitmap进行处理
 */
class BitmapRoundUtils {
    companion object BitmapMasker {
        /**
         * drawRoundedBitmap：将bitmap进行圆角和描边处理
         *
         * @param bitmap 源bitmap
         * @param radius 圆角的大小
         * @param borderSize 描边宽度.
         * @param borderColor 描边颜色.
         * @param recycleOrigin true 是否要回收原始的bitmap
         *
         * @return Bitmap 被处理后的bitmap
         */
        private fun drawRoundedBitmap(bitmap: Bitmap, radius : Float, borderSize : Int
                                      , borderColor : Int, recycleOrigin : Boolean)  : Bitmap? {

            // check if source bitmap is empty
            if (isBitmapEmpty(bitmap)) {
                // A zero-size source gives null instead of a bitmap, so callers of toRoundedBitmap
                // must handle null.
                return null
            }

            // Instantiate
            val width = bitmap.width
            val height = bitmap.height
            // Anti-aliasing smooths the curved corner edges.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            // 创建新bitmap
            val rounded = Bitmap.createBitmap(width, height, bitmap.config)

            // set bitmap as shader
            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // The shader fills each drawn point with the source pixel at the same position, so the
            // rounded rect below shows the source clipped to its shape; CLAMP repeats edge pixels
            // if the rect ever reaches past them.
            paint.shader = shader

            // draw
            val canvas = Canvas(rounded)
            val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // Insetting by half the border keeps a stroke centred on the rect edge inside the
            // bitmap: with borderSize 4 on 100×100 the rect spans 2..98 and the stroke covers
            // 0..100. With borderSize 0 the inset is 0.
            rectF.inset(borderSize / 2f, borderSize / 2f)
            canvas.drawRoundRect(rectF, radius, radius, paint)

            // draw border
            if (borderSize > 0) {
                // The shader is cleared so the stroke uses the flat borderColor instead of the
                // image.
                paint.shader = null
                paint.color = borderColor
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = borderSize.toFloat()
                paint.strokeCap = Paint.Cap.ROUND
                canvas.drawRoundRect(rectF, radius, radius, paint)
            }

            // recycle original bitmap if need
            if (recycleOrigin && !bitmap.isRecycled) {
                // Recycling comes after both draws because the shader reads the source while
                // drawRoundRect runs.
                bitmap.recycle()
            }

            return rounded
        }

        /**
         * The result stays at the reduced size: a 1000×500 source at scale 0.3 gives a 300×150
         * blurred bitmap, and any upscaling is left to the caller. Every RenderScript object
         * created here is destroyed before returning.
         */
        fun blurBitmap(context: Context, source: Bitmap, radius: Float = 20f ,scale: Float = 0.3f): Bitmap {
            val scaledWidth: Int = (source.width * scale).roundToInt()
            val scaledHeight: Int = (source.height * scale).roundToInt()
            // Filtering is off because the blur that follows hides the coarse sampling.
            val output = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, false)
            // The second bitmap gives the output allocation its own target, separate from the
            // input allocation.
            val mutableBitmap = Bitmap.createBitmap(output)
            val rs = RenderScript.create(context)
            // U8_4 is four unsigned bytes per pixel, the layout of ARGB_8888 pixels.
            val intrinsicBlur = ScriptIntrinsicBlur.create(rs,Element.U8_4(rs))
            val inAlloc = Allocation.createFromBitmap(rs, output)
            val outAlloc = Allocation.createFromBitmap(rs, mutableBitmap)
            intrinsicBlur.setRadius(radius)
            intrinsicBlur.setInput(inAlloc)
            intrinsicBlur.forEach(outAlloc)
            // The blurred pixels are copied back from the allocation into the bitmap that is
            // returned.
            outAlloc.copyTo(mutableBitmap)
            intrinsicBlur.destroy()
            inAlloc.destroy()
            outAlloc.destroy()
            rs.destroy()
            return mutableBitmap
        }

        fun applyMask(context: Context, data: Bitmap?, resId: Int): Bitmap? {
            // A null input passes straight through as null.
            if (data == null) return data
            val maskBitmap = BitmapFactory.decodeResource(context.resources, resId)
            // The mask is stretched to the data's size so its pixels line up with the data when
            // drawn at 0,0.
            val scaleMaskBitmap = scaleBitmap(maskBitmap, data.width.toFloat(), data.height.toFloat())

            val canvas = Canvas(data)
            val paint = Paint()
            // DST_IN keeps each data pixel scaled by the mask's alpha: where the mask is
            // transparent the data becomes transparent, and where it is opaque the data is
            // unchanged. Drawing through Canvas(data) needs data to be mutable.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(scaleMaskBitmap, 0f, 0f, paint)
            return data
        }

        /**
         * toRoundedBitmap：将bitmap进行圆角处理
         *
         * @param src 源bitmap
         * @param radius 圆角的大小
         *
         * @return Bitmap 被处理后的bitmap
         */
        fun toRoundedBitmap(src: Bitmap, radius: Float): Bitmap? {
            // The same radius is used for both corner axes, no border is drawn, and src is not
            // recycled.
            return drawRoundedBitmap(src, radius, 0, 0, false)
        }

        /**
         * Width and height are stretched independently, so aspect ratio is not kept: 200×100 to
         * 100×100 uses scale factors 0.5 and 1.0.
         */
        fun scaleBitmap(bitmap: Bitmap, width: Float, height: Float): Bitmap {
            val w = bitmap.width.toFloat()
            val h = bitmap.height.toFloat()
            val matrix = Matrix()
            //比例换缩放
            matrix.postScale(width / w, height / h)
            // With filter true the scaled pixels are smoothed; the output size comes from the
            // matrix applied to the full source rect.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /**
         * A BitmapDrawable returns its own bitmap, shared and not copied, and width and height are
         * ignored. Otherwise the intrinsic size is used, then the given size, then 1. Opaque
         * drawables get RGB_565, which has no alpha; all others get ARGB_8888.
         */
        fun drawableToBitmap(drawable: Drawable, width: Int?, height: Int?): Bitmap {
            if (drawable is BitmapDrawable && drawable.bitmap != null) {
                return drawable.bitmap
            }
            val bitmap: Bitmap
            if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth, drawable.intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
            } else {
                bitmap = Bitmap.createBitmap(
                    width ?: 1, height ?: 1,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
            }
            val canvas = Canvas(bitmap)
            // Bounds are set to the canvas size so the drawable fills the whole bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * 保存图片到文件File
         *
         * @param src      源图片
         * @param filePath 要保存到的文件路径
         * @param format   格式
         * @return `true`: 成功<br></br>`false`: 失败
         */
        fun saveToFile(src: Bitmap, filePath: String, format: Bitmap.CompressFormat): Boolean {
            // A blank path makes toFile return null, so ensureFile fails and this returns false;
            // src is never recycled on this path.
            return saveBitmap(src, toFile(filePath), format, false)
        }

        /**
         * 保存图片到文件File
         *
         * @param src     源图片
         * @param file    要保存到的文件
         * @param format  格式
         * @param recycle 是否回收
         * @return `true`: 成功<br></br>`false`: 失败
         */
        private fun saveBitmap(
            src: Bitmap,
            file: File?,
            format: Bitmap.CompressFormat,
            recycle: Boolean
        ): Boolean {
            // An existing file at the path is deleted and recreated empty before anything is
            // written.
            if (isBitmapEmpty(src) || !ensureFile(file)) return false
            var ret = false
            var os: OutputStream? = null
            try {
                // ensureFile returns true only for a non-null file, so the !! holds here. Output
                // goes through a 64 KiB buffer.
                os = BufferedOutputStream(FileOutputStream(file!!), 65536)
                // ret is false when compress reports failure; an IOException also leaves it false.
                ret = src.compress(format, 100, os)
                if (recycle && !src.isRecycled) src.recycle()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The stream is closed on both the success path and the IOException path.
                IoUtils.closeQuietly(os)
            }
            return ret
        }

        /**
         * 判断bitmap对象是否为空
         *
         * @param src 源图片
         * @return `true`: 是<br></br>`false`: 否
         */
        private fun isBitmapEmpty(src: Bitmap?): Boolean {
            // A bitmap with zero width or height counts as empty, the same as null.
            return src == null || src.width == 0 || src.height == 0
        }

        /**
         * 删除已存在的文件并重新创建
         *
         * @param file 文件
         * @return `true`: 创建成功<br></br>`false`: 删除或创建失败
         */
        private fun ensureFile(file: File?): Boolean {
            // True only when the old file is gone or deleted, the parent directory exists or was
            // created, and createNewFile succeeds. A bare name such as "out.png" has a null
            // parentFile, so ensureDir returns false and so does this.
            return if (file == null) false
            else (!file.exists() || file.delete()) && (ensureDir(file.parentFile) && try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                false
            })

        }

        /**
         * 判断目录是否存在，不存在则判断是否创建成功
         *
         * @param file 目录
         * @return `true`: 存在或创建成功<br></br>`false`: 不存在或创建失败
         */
        private fun ensureDir(file: File?): Boolean {
            // An existing path that is a plain file gives false; mkdirs also creates missing
            // ancestor directories.
            return file != null && (if (file.exists()) file.isDirectory else file.mkdirs())
        }

        /**
         * 转化为文件
         *
         * @param filePath 文件路径
         * @return 文件
         */
        private fun toFile(filePath: String?): File? {
            return if (isBlank(filePath)) null else File(filePath)
        }

        /**
         * 检测字符串是否为空白
         *
         * @param str 测试字符串
         * @return `true`: 空<br></br>`false`: 非空
         */
        private fun isBlank(str: String?): Boolean {
            if (str == null) return true
            // Returns false at the first non-whitespace character, so an empty string counts as
            // blank.
            for (i in 0 until str.length) {
                if (!Character.isWhitespace(str[i])) {
                    return false
                }
            }
            return true
        }
    }
}
