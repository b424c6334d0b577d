/*
 * Registers the rating card component with the framework. The constructor sends the attribute keys
 * to one shared attributes processor, the star colour style keys to one style processor and the
 * change event to an event processor. createViewImpl builds the view with starting values that
 * match the processors' fallbacks.
 */
package com.huawei.quickcard.rating.component;

import android.content.Context;

import com.huawei.quickcard.framework.ui.Component;
import com.huawei.quickcard.rating.processor.RatingAttributesProcessor;
import com.huawei.quickcard.rating.processor.RatingStyleProcessor;
import com.huawei.quickcard.rating.processor.RatingEventProcessor;
import com.huawei.quickcard.rating.view.QuickCardRating;

/**
 * rating impl
 */
public class Rating extends Component<QuickCardRating> {
    public static final String NAME = "rating";

    /**
     * constructor
     */
    public Rating() {
        RatingAttributesProcessor attributesProcessor = new RatingAttributesProcessor();
        // The component name "rating" doubles as the attribute key for the current value, which
        // the attributes processor handles.
        addProcessor(NAME, attributesProcessor);
        addProcessor("stepsize", attributesProcessor);
        addProcessor("numstars", attributesProcessor);
        addProcessor("indicator", attributesProcessor);
        // One style processor instance serves all three star style keys.
        RatingStyleProcessor stylesProcessor = new RatingStyleProcessor();
        addProcessor("starBackground", stylesProcessor);
        addProcessor("starForeground", stylesProcessor);
        addProcessor("starSecondary", stylesProcessor);
        addEventProcessor("change", new RatingEventProcessor());
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public QuickCardRating createViewImpl(Context context) {
        QuickCardRating quickCardRating = new QuickCardRating(context);
        // These starting values are the same ones the attributes processor falls back to:
        // editable, five stars, half-star steps and a rating of zero.
        quickCardRating.setIsIndicator(false);
        quickCardRating.setNumStars(5);
        quickCardRating.setStepSize(0.5F);
        quickCardRating.setRating(0);
        return quickCardRating;
    }
}
