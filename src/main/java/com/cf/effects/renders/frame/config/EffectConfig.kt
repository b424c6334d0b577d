/*
 * Holds a mutable model of an effect configuration: a named, versioned list of types, each with
 * touch and shake settings and a list of widgets. Every property has a default, so an empty
 * instance is usable. Widget geometry is resolved in two steps. SizeInfo.convertToSize turns
 * string dimensions into a pixel Size. Position.correct then uses that Size and the parent Size to
 * place the widget, converting the bottom-up fraction y into a top-down pixel offset.
 */
package com.cf.effects.renders.frame.config

class EffectConfig {

  var name: String = ""
  var version: Int = 1
  var types: ArrayList<Type> = ArrayList()

  class Type {
    var type: Int = 0
    var anim: Int = 180
    var touch: Touch = Touch()
    var shake: Shake = Shake()
    var stopAtFirstFrame: Boolean = false
    var widgets: ArrayList<Widget> = ArrayList()
  }

  class Touch {
    var enable: Boolean = true
    var anim: Int = 180
  }

  class Shake {
    var enable: Boolean = false
    var anim: Int = 180
  }

  class Widget {
    var name: String = ""
    var layout: Layout = Layout()
    var images: ImageInfo = ImageInfo()
  }

  class Layout {
    var angle: Float = 0f
    var position: Position = Position()
    var size: SizeInfo = SizeInfo()
  }

  class Position {
    var x: Float = 0f
    var y: Float = 0f
    var keep: String = ""

    fun correct(size: Size, parentSize: Size): Position {
      val result = Position()
      result.x = parentSize.width * x
      // y is a fraction measured up from the bottom. For example, parent height 1000, y 0.2 and
      // widget height 100 give 1000 - 200 - 100 = 700 from the top.
      result.y = parentSize.height - parentSize.height * y - size.height

      if (keep.contains("left")) {

      }
      if (keep.contains("top")) {

      }

      // Pulls the widget back so its right edge stays inside the parent. For example, parent 1080,
      // width 200 and x 950 become 880.
      if (keep.contains("right")) {
        if (result.x + size.width > parentSize.width) {
          result.x = parentSize.width.toFloat() - size.width
        }
      }

      if (keep.contains("bottom")) {
        // Keeps the computed top offset from going below zero.
        if (result.y < 0f) {
          result.y = 0f
        }
      }
      return result
    }
  }

  class SizeInfo {
    var w: String = ""
    var h: String = ""

    /**
     * Width resolves against the screen and parent widths, and height against the heights. Any -1
     * result is then filled in from the screen aspect ratio.
     */
    fun convertToSize(screenW: Int, screenH: Int, parentW: Int, parentH: Int): Size {
      val size = Size(0, 0)
      size.width = calculate(w, screenW, parentW)
      size.height = calculate(h, screenH, parentH)
      correct(size, screenW.toFloat() / screenH)
      return size
    }

    private fun calculate(wh: String, screenWH: Int, parentWH: Int): Int {
      // Every branch below overwrites this initial value.
      var result = screenWH
      if ("match_parent" == wh) {
        result = parentWH
      } else if ("wrap_content" == wh || "auto" == wh || wh.isBlank()) {
        // -1 marks a dimension that correct derives from the other one.
        result = -1
      } else if (wh.contains("%")) { //百分比格式
        // For example, "50%" gives 50, so a 1080 parent gives 540.
        val scale = toInt(wh.substring(0, wh.length - 1))
        result = (parentWH * (scale.toDouble() / 100)).toInt()
      } else { // px
        // Plain numbers are pixels. Text that does not parse becomes 0 through toInt.
        result = toInt(wh)
      }
      return result
    }

    private fun correct(size: Size, screenAspectRatio: Float) {
      if (size.width == -1 && size.height == -1) {
        // When neither dimension is known, the size collapses to 0 by 0.
        size.width = 0
        size.height = 0
      } else if (size.width == -1) {
        // For example, height 400 at ratio 1080/1920 = 0.5625 gives width 225.
        size.width = (size.height * screenAspectRatio).toInt()
      } else if (size.height == -1) {
        size.height = (size.width / screenAspectRatio).toInt()
      }
    }

    private fun toInt(str: String): Int {
      var result = 0
      try {
        result = str.toInt()
      } catch (e: Exception) {
        e.printStackTrace()
      }
      return result
    }
  }

  class ImageInfo {
    var count: Int = 0
    var prefix: String = ""
    var framerate: Int = 40
    var samplerate: Int = 1
    var name: String = ""
  }

  /**
   * The fields are mutable so that convertToSize and correct can fill in one instance in place.
   */
  data class Size(var width: Int = 0, var height: Int = 0)
}
