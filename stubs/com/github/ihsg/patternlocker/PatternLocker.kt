// Stand-in for the PatternLocker fork (com.github.ihsg:PatternLocker, jitpack, not served): a 3x3 pattern view whose
// cells carry one character each (EDITOR_TEXT: tap a cell to type its character; DRAW_LOCKER: draw a pattern).
// The fork's obfuscated names that the app calls are kept: a_2 cell, c_2 text painter, g_2 style, h_2 cell drawer.
package com.github.ihsg.patternlocker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

enum class EditorMode { DRAW_LOCKER, EDITOR_TEXT }

/** Cell: d() x, e() y, f() radius, with its character. */
class a_2(val id: Int, private val x: Float, private val y: Float, private val radius: Float, var text: String) {
    fun d() = x
    fun e() = y
    fun f() = radius
    fun contains(px: Float, py: Float) = (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius
}

/** Style: c() normal colour (set by a(color)), d() hit colour. */
class g_2(private var normalColor: Int, private val hitColor: Int) {
    fun c() = normalColor
    fun d() = hitColor
    fun a(color: Int) { normalColor = color }
}

/** Draws one cell. */
interface h_2 {
    fun a(canvas: Canvas, cellBean: a_2, selected: Boolean)
}

/** Paints a cell's character. */
object c_2 {
    @JvmStatic
    fun f() = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    @JvmStatic
    fun a(paint: Paint, canvas: Canvas, cellBean: a_2, decorator: g_2) {
        paint.color = Color.BLACK
        paint.textSize = cellBean.f()
        canvas.drawText(cellBean.text, cellBean.d(), cellBean.e() + cellBean.f() / 3f, paint)
    }
}

open class DefaultLockerNormalCellView(private val decorator: g_2) : h_2 {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = c_2.f()
    fun a() = decorator
    override fun a(canvas: Canvas, cellBean: a_2, selected: Boolean) {
        paint.color = if (selected) decorator.d() else decorator.c()
        canvas.drawCircle(cellBean.d(), cellBean.e(), cellBean.f(), paint)
        c_2.a(textPaint, canvas, cellBean, decorator)
    }
}

class DefaultLockerHitCellView(decorator: g_2) : DefaultLockerNormalCellView(decorator)

/** a(view): a cell was tapped for editing; b(view): drawing starts; a(view, list): changed; b(view, list): done; c(view): cleared. */
interface OnPatternChangedListener {
    fun a(view: PatternLockerView)
    fun b(view: PatternLockerView)
    fun c(view: PatternLockerView)
    fun a(view: PatternLockerView, hitIndexList: List<Int>)
    fun b(view: PatternLockerView, hitIndexList: List<Int>)
}

class PatternLockerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val decorator = g_2(Color.LTGRAY, Color.rgb(0x3F, 0x51, 0xB5))
    var editorMode = EditorMode.EDITOR_TEXT
    var normalCellView: h_2 = DefaultLockerNormalCellView(decorator)
    var hitCellView: h_2 = DefaultLockerHitCellView(decorator)
    private val chars = Array(9) { "" }
    private var cells: List<a_2> = emptyList()
    private val hitList = ArrayList<Int>()
    private var editIndex = -1
    private var listener: OnPatternChangedListener? = null
    var isError = false
        private set

    val lockerText: String get() = chars.joinToString("")

    fun setLockerText(text: String?) {
        for (i in chars.indices) chars[i] = text?.getOrNull(i)?.toString() ?: ""
        layoutCells(); invalidate()
    }

    fun setOnPatternChangedListener(l: OnPatternChangedListener?) { listener = l }

    /** Sets the character of the cell being edited. */
    fun a(text: String) {
        if (editIndex in chars.indices) chars[editIndex] = text.take(1)
        layoutCells(); invalidate()
    }

    /** Shows the result of a drawn pattern, then clears it. */
    fun a(isError: Boolean) {
        this.isError = isError
        hitList.clear()
        listener?.c(this)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = layoutCells()

    private fun layoutCells() {
        val size = minOf(width, height) / 3f
        val left = (width - size * 3) / 2f
        val top = (height - size * 3) / 2f
        cells = (0 until 9).map { a_2(it, left + size * (it % 3 + 0.5f), top + size * (it / 3 + 0.5f), size / 3f, chars[it]) }
    }

    override fun onDraw(canvas: Canvas) {
        for (cell in cells) (if (cell.id in hitList) hitCellView else normalCellView).a(canvas, cell, cell.id in hitList)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val cell = cells.firstOrNull { it.contains(event.x, event.y) }
        if (editorMode == EditorMode.EDITOR_TEXT) {
            if (event.action == MotionEvent.ACTION_UP && cell != null) { editIndex = cell.id; listener?.a(this) }
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { hitList.clear(); isError = false; listener?.b(this); hit(cell) }
            MotionEvent.ACTION_MOVE -> hit(cell)
            MotionEvent.ACTION_UP -> listener?.b(this, ArrayList(hitList))
        }
        return true
    }

    private fun hit(cell: a_2?) {
        if (cell == null || cell.id in hitList) return
        hitList.add(cell.id)
        listener?.a(this, ArrayList(hitList))
        invalidate()
    }
}
