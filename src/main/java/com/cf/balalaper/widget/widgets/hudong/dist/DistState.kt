package com.cf.balalaper.widget.widgets.hudong.dist

/**
 * Distance bands of the medium distance widget, nearest first; dist is the band's upper bound in
 * km (GeoUtils' unit).
 */
enum class DistState(val dist: Double) {
    A(1.0),
    B(10.0),
    C(100.0),
    D(1000.0),
}
