/*
 * Binds a card's change event to the rating view. applyEvent casts the view and attaches a
 * listener that holds the action string. Each rating change then runs that action with the new
 * rating passed as the "rating" extra.
 */
package com.huawei.quickcard.rating.processor;

import android.view.View;
import android.widget.RatingBar;

import com.huawei.quickcard.action.ActionsHelper;
import com.huawei.quickcard.framework.processor.EventProcessor;
import com.huawei.quickcard.rating.view.QuickCardRating;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * rating event impl
 */
public class RatingEventProcessor implements EventProcessor {
    /**
     * Rating change listener
     */
    public static class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
        /**
         * The card action to run whenever the rating changes.
         */
        public final String action;

        public RatingChangeListener(String action) {
            this.action = action;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            HashMap<String, Object> extra = new HashMap<>(1);
            // Going through the float's string form keeps its short decimal. For example, 0.1f
            // becomes 0.1 rather than 0.10000000149011612.
            extra.put("rating", new BigDecimal(String.valueOf(rating)).doubleValue());
            // fromUser is not checked, so changes made in code also trigger the action.
            ActionsHelper.doAction(ratingBar, action, extra);
        }
    }

    public void bindChangeListener(QuickCardRating view, String type, String action) {
        view.setOnRatingBarChangeListener(new RatingChangeListener(action));
    }

    @Override
    public void applyEvent(View view, String type, String action) {
        // The view must be a QuickCardRating. Any other view type throws ClassCastException here.
        QuickCardRating ratingBar = (QuickCardRating) view;
        bindChangeListener(ratingBar, type, action);
    }
}
