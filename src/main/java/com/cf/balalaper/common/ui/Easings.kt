/*
 * Maps a progress value, normally 0 to 1, through a chosen curve and returns the shaped value for
 * use as animation easing. ease picks the curve from the Ease value and either computes it inline
 * or calls a private helper. The helpers are pure and share no state, and they take exponent,
 * amplitude or period as arguments so one helper serves several curves. Most in-out curves run
 * their in half on the doubled input below 0.5 and a mirrored out half above it, so the two halves
 * meet at 0.5.
 */
package com.cf.balalaper.common.ui

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object Easings {
    /**
     * Any Ease not listed falls to the else branch and gets the input back unchanged, which is
     * linear.
     */
    fun ease(ease: Ease, imput: Float): Float {
        return when (ease) {
            Ease.QUAD_IN -> powerIn(imput, 2.0)
            Ease.QUAD_OUT -> powerOut(imput, 2.0)
            Ease.QUAD_IN_OUT -> powerInOut(imput, 2.0)

            Ease.CUBIC_IN -> powerIn(imput, 3.0)
            Ease.CUBIC_OUT -> powerOut(imput, 3.0)
            Ease.CUBIC_IN_OUT -> powerInOut(imput, 3.0)

            Ease.QUART_IN -> powerIn(imput, 4.0)
            Ease.QUART_OUT -> powerOut(imput, 4.0)
            Ease.QUART_IN_OUT -> powerInOut(imput, 4.0)

            Ease.QUINT_IN -> powerIn(imput, 5.0)
            Ease.QUINT_OUT -> powerOut(imput, 5.0)
            Ease.QUINT_IN_OUT -> powerInOut(imput, 5.0)

            Ease.SINE_IN -> (1.0 - cos(imput * PI / 2.0)).toFloat()
            Ease.SINE_OUT -> sin(imput * PI / 2.0).toFloat()
            // One cosine covers the whole range with no split: at 0.5 it gives -0.5 * (cos(PI/2) -
            // 1) = 0.5.
            Ease.SINE_IN_OUT -> (-0.5 * (cos(PI * imput) - 1.0)).toFloat()

            // Dips below 0 before rising: at 0.3 it is 0.09 * (0.81 - 1.7), about -0.08, and at 1
            // it gives exactly 1.
            Ease.BACK_IN -> (imput * imput * (2.7 * imput - 1.7)).toFloat()
            Ease.BACK_OUT -> {
                // Shifting to the -1..0 range makes the curve overshoot: at 0.7 it gives 1 + 0.09
                // * 0.89, about 1.08, before settling at 1 for input 1.
                val inputB = imput - 1.0f
                (1.0f + inputB * inputB * (2.7 * inputB + 1.7)).toFloat()
            }
            Ease.BACK_IN_OUT -> backInOut(imput, 1.7f)

            // Inputs outside -1..1 make the square root argument negative, which yields NaN; the
            // same holds for the other circular curves.
            Ease.CIRC_IN -> (-(sqrt((1.0f - imput * imput).toDouble()) - 1.0)).toFloat()
            Ease.CIRC_OUT -> {
                val inputB = imput - 1.0f
                sqrt((1.0f - inputB * inputB).toDouble()).toFloat()
            }
            Ease.CIRC_IN_OUT -> {
                val inputB = imput * 2.0f
                // The first half traces a quarter circle on the doubled input, and the second is
                // that circle shifted by 2 and lifted by 0.5, so both give 0.5 at input 0.5.
                if (inputB < 1.0f) {
                    (-0.5 * (sqrt((1.0f - inputB * inputB).toDouble()) - 1.0)).toFloat()
                } else {
                    (0.5 * (sqrt((1.0f - (inputB - 2.0f) * (inputB - 2.0f)).toDouble()) + 1.0)).toFloat()
                }
            }

            Ease.BOUNCE_IN -> bounceIn(imput)
            Ease.BOUNCE_OUT -> bounceOut(imput)
            // Each half plays a full bounce on the doubled input at half height; the second half
            // is lifted by 0.5 so it ends at 1.
            Ease.BOUNCE_IN_OUT -> if (imput < 0.5f) {
                0.5f * bounceIn(imput * 2.0f)
            } else 0.5f * bounceOut(imput * 2.0f - 1.0f) + 0.5f

            Ease.ELASTIC_IN -> elasticIn(imput, 1.0, 0.3)
            Ease.ELASTIC_OUT -> elasticOut(imput, 1.0, 0.3)
            // The in-out form uses a wider period, 0.45, than the one-sided elastic curves.
            Ease.ELASTIC_IN_OUT -> elasticInOut(imput, 1.0, 0.45)

            // These curves do not land exactly on the endpoints: EASE_IN_EXPO gives 2^-10, about
            // 0.001, at input 0, and EASE_OUT_EXPO gives about 0.999 at input 1.
            Ease.EASE_IN_EXPO -> 2.0.pow((10 * (imput - 1)).toDouble()).toFloat()
            Ease.EASE_OUT_EXPO -> (-2.0.pow((-10 * imput).toDouble())).toFloat() + 1
            Ease.EASE_IN_OUT_EXPO -> if (2 * imput < 1) 0.5f * 2.0.pow((10 * (2 * imput - 1)).toDouble())
                .toFloat() else 0.5f * (-2.0.pow((-10 * (2 * imput - 1)).toDouble()) + 2.0).toFloat()

            else -> imput
        }
    }

    // Private functions
    private fun bounceIn(t: Float): Float {
        // Mirrors bounceOut in both time and value, so the bounces come at the start and t = 1
        // maps to 1 - bounceOut(0) = 1.
        return 1.0f - bounceOut(1.0f - t)
    }

    private fun powerIn(input: Float, power: Double): Float {
        return input.toDouble().pow(power).toFloat()
    }

    private fun elasticIn(input: Float, amplitude: Double, period: Double): Float {
        // The endpoints return early so that 0 and 1 come back exactly. With amplitude 1, asin(1)
        // = PI/2, so the phase shift s is period / 4, giving 0.075 for period 0.3. An amplitude
        // below 1 would push asin's argument past 1 and produce NaN.
        if (input == 0.0f || input == 1.0f) return input
        val s = period / (2.0 * PI) * asin(1 / amplitude)
        val inputB = input - 1.0f
        return (-(amplitude * 2.0.pow((10.0f * inputB).toDouble()) * sin(
            (inputB - s) * (2.0 * PI)
                    / period
        ))).toFloat()
    }

    private fun backInOut(t: Float, overshoot: Float): Float {
        // The overshoot is scaled by 1.525, so 1.7 gives s = 2.5925. Each half is the back curve
        // on the doubled input, halved, and the second half is shifted so both halves give 0.5 at
        // input 0.5.
        val s = overshoot * 1.525f
        val tB = t * 2.0f
        return if (tB < 1f) (0.5 * (tB * tB * ((1 + s) * tB - s))).toFloat() else (0.5 * ((tB - 2) * (tB - 2) * ((1 + s) * (tB - 2) + s) + 2f)).toFloat()
    }

    private fun bounceOut(imput: Float): Float {
        // Four parabolas use the factor 7.5625, which is 2.75 squared. The first reaches 1 at
        // input 1/2.75. Each later parabola is centred in its slot and lifted to 0.75, 0.9375 and
        // 0.984375 in turn, so the last one ends at 1 for input 1.
        return when {
            imput < 1 / 2.75 -> (7.5625 * imput * imput).toFloat()
            imput < 2 / 2.75 -> {
                val imputB = imput - 1.5f / 2.75f
                (7.5625 * imputB * imputB + 0.75).toFloat()
            }
            imput < 2.5 / 2.75 -> {
                val imputB = imput - 2.25f / 2.75f
                (7.5625 * imputB * imputB + 0.9375).toFloat()
            }
            else -> {
                val imputB = imput - 2.625f / 2.75f
                (7.5625 * imputB * imputB + 0.984375).toFloat()
            }
        }
    }

    private fun powerOut(input: Float, power: Double): Float {
        // Mirror of powerIn: with power 2 at input 0.5 it gives 1 - 0.25 = 0.75.
        return (1.0 - (1 - input).toDouble().pow(power)).toFloat()
    }

    private fun elasticOut(input: Float, amplitude: Double, period: Double): Float {
        // Uses the same early return and phase shift as elasticIn; the 2^(-10 * input) factor
        // shrinks the swing around 1 as the input grows.
        if (input == 0.0f || input == 1.0f) return input
        val s = period / (2.0 * PI) * asin(1 / amplitude)
        return (amplitude * 2.0.pow((-10 * input).toDouble()) * sin((input - s) * (2.0 * PI) / period) + 1).toFloat()
    }

    private fun powerInOut(input: Float, power: Double): Float {
        // Doubling splits the range at input 0.5. A cubic at 0.25 gives 0.5 * 0.5^3 = 0.0625, and
        // at 0.5 the else branch gives 1 - 0.5 = 0.5, matching the first half.
        val inputB = 2.0f * input
        return if (inputB < 1.0f) {
            (0.5 * inputB.toDouble().pow(power)).toFloat()
        } else (1.0 - abs((2.0f - inputB).toDouble().pow(power)) * 0.5).toFloat()
    }

    private fun elasticInOut(input: Float, amplitude: Double, period: Double): Float {
        // Unlike the one-sided elastic helpers there is no early return, so the values at 0 and 1
        // come from the formula itself.
        val s = period / (2.0 * PI) * asin(1 / amplitude)
        val tB = 2 * input
        return if (tB < 1) (-0.5 * (2.0.pow((10 * (tB - 1)).toDouble())
            * amplitude * sin((tB - 1 - s) * (2.0 * PI) / period))).toFloat() else (2.0.pow((-10 * (tB - 1)).toDouble())
            * amplitude * sin((tB - 1 - s) * (2.0 * PI) / period) * 0.5 + 1.0).toFloat()
    }

}
