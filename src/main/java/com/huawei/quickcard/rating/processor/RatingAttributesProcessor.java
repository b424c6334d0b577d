/*
 * Turns raw card attribute values into typed values and applies them to the rating view.
 * parseToValue converts each known key with a fallback, and setProperty sends the parsed value to
 * the matching apply method. The apply methods read the view's current rating and step size when a
 * change could disturb them, and write them back after it.
 */
package com.huawei.quickcard.rating.processor;

import com.huawei.quickcard.framework.parser.ParserHelper;
import com.huawei.quickcard.framework.processor.PropertyProcessor;
import com.huawei.quickcard.framework.value.QuickCardValue;
import com.huawei.quickcard.rating.view.QuickCardRating;

/**
 * rating attributest impl
 */
public class RatingAttributesProcessor implements PropertyProcessor<QuickCardRating> {
    private static final int FULL_MARK = 5;
    private static final float DEFAULT_STEP_SIZE = 0.5F;
    private static final float DEFAULT_RATING = 0f;

    @Override
    public QuickCardValue parseToValue(String key, Object target) {
        switch (key) {
            case "numstars":
                // Unparseable input falls back to the given default, here five stars.
                return ParserHelper.parseToNumber(target, FULL_MARK);
            case "stepsize":
                return ParserHelper.parseToNumber(target, DEFAULT_STEP_SIZE);
            case "indicator":
                return ParserHelper.parseToBool(target, false);
            case "rating":
                return ParserHelper.parseToNumber(target, 0);
            default:
                break;
        }
        // Unknown keys yield EMPTY, which the apply methods treat as missing.
        return QuickCardValue.EMPTY;
    }

    /**
     * Both null and the EMPTY marker count as missing, so either one resets the attribute to its
     * default.
     */
    private boolean isMissing(QuickCardValue quickCardValue) {
        return quickCardValue == null || QuickCardValue.EMPTY.equals(quickCardValue);
    }

    private boolean isInvalidNumber(QuickCardValue quickCardValue) {
        return !quickCardValue.isNumber() || quickCardValue.getNumber() == null;
    }

    private void applyRating(QuickCardRating view, QuickCardValue value) {
        if (isMissing(value) || isInvalidNumber(value)) {
            view.setRating(DEFAULT_RATING);
            return;
        }
        // The value is clamped into the range from zero to the star count. With five stars, 7.3
        // becomes 5 and -2 becomes 0.
        float rate = Math.min(value.getNumber().floatValue(), view.getRatingNumStars());
        view.setRating(Math.max(DEFAULT_RATING, rate));
    }

    private void applyNumStars(QuickCardRating view, QuickCardValue value) {
        // The rating and step size are saved before the star count changes and written back after
        // it, so the change keeps them.
        float rate = view.getRatingRate();
        float stepSize = view.getRatingStepSize();
        if (isMissing(value) || isInvalidNumber(value)) {
            view.setNumStars(FULL_MARK);
            view.setRating(rate);
            view.setStepSize(stepSize);
            return;
        }
        // Fractional counts are rounded to the nearest whole star, so 3.6 becomes 4 stars.
        int star = Math.round(value.getNumber().floatValue());
        view.setNumStars(star);
        view.setRating(rate);
        view.setStepSize(stepSize);
    }

    private void applyStepSize(QuickCardRating view, QuickCardValue value) {
        float rate = view.getRatingRate();
        if (isMissing(value) || isInvalidNumber(value)) {
            view.setStepSize(DEFAULT_STEP_SIZE);
        } else {
            float stepSize = value.getNumber().floatValue();
            // A zero or negative step size falls back to 0.5.
            stepSize = stepSize <= 0 ? DEFAULT_STEP_SIZE : stepSize;
            view.setStepSize(stepSize);
            // The saved rating is written back only when a valid step size was set, not on the
            // default path.
            view.setRating(rate);
        }
    }

    private void applyIndicator(QuickCardRating view, QuickCardValue value) {
        if (isMissing(value)) {
            view.setIsIndicator(false);
        } else {
            // A present value is read as a boolean with no type check. True makes the bar
            // display-only.
            boolean isIndicator = value.getBoolean();
            view.setIsIndicator(isIndicator);
        }
    }

    @Override
    public void setProperty(QuickCardRating view, String key, QuickCardValue quickCardValue) {
        switch (key) {
            case "numstars":
                applyNumStars(view, quickCardValue);
                break;
            case "stepsize":
                applyStepSize(view, quickCardValue);
                break;
            case "indicator":
                applyIndicator(view, quickCardValue);
                break;
            case "rating":
                applyRating(view, quickCardValue);
                break;
            default:
                break;
        }
    }
}
