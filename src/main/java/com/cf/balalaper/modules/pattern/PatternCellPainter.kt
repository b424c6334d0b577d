/*
 * Draws one pattern-lock cell as two filled circles at the cell's d()/e() point: a translucent
 * disc of radius f() and a solid dot of a third of that radius. It then passes the cell to c_2.a
 * with a lazily created paint. The colour is styleDecorator.d() when selected and c() otherwise.
 */
package com.cf.balalaper.modules.pattern

import android.graphics.Canvas
import android.graphics.Paint
import com.github.ihsg.patternlocker.a_2
import com.github.ihsg.patternlocker.c_2
import com.github.ihsg.patternlocker.g_2
import com.github.ihsg.patternlocker.h_2

class PatternCellPainter(val styleDecorator: g_2) : h_2 {
    private val circlePaint = Paint()
    private val lazyPaint: Paint by lazy {
        c_2.f()
    }

    init {
        circlePaint.isDither = true
        circlePaint.isAntiAlias = true
        circlePaint.strokeJoin = Paint.Join.ROUND
        circlePaint.strokeCap = Paint.Cap.ROUND
        circlePaint.style = Paint.Style.FILL
    }

    override fun a(canvas: Canvas, cellBean: a_2, selected: Boolean) {
        val sc = canvas.save()
        var color = if (selected) {
            styleDecorator.d()
        } else {
            styleDecorator.c()
        }

        // ANDing with 0x4cffffff keeps the RGB bits and masks the alpha byte, so opaque 0xFF3366CC
        // becomes 0x4C3366CC.
        circlePaint.color = color and 0x4cffffff
        canvas.drawCircle(cellBean.d().toFloat(), cellBean.e().toFloat(), cellBean.f().toFloat(), circlePaint)
        circlePaint.color = color
        canvas.drawCircle(cellBean.d().toFloat(), cellBean.e().toFloat(), cellBean.f() / 3f, circlePaint)

        c_2.a(lazyPaint, canvas, cellBean, styleDecorator)
        // Returns the canvas to the state saved on entry, undoing whatever c_2.a left changed.
        canvas.restoreToCount(sc)

    }

}
