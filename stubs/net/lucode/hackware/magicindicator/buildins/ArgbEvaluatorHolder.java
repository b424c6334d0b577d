// Stand-in for MagicIndicator's ArgbEvaluatorHolder (not served): blends two colours.
package net.lucode.hackware.magicindicator.buildins;

import android.animation.ArgbEvaluator;

public class ArgbEvaluatorHolder {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public static int eval(float fraction, int startValue, int endValue) {
        return (Integer) EVALUATOR.evaluate(fraction, startValue, endValue);
    }
}
