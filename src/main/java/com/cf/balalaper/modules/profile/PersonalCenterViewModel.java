/*
 * ViewModel holding fixed placeholder text; text is the same MutableLiveData seen as read-only
 * LiveData.
 */
package com.cf.balalaper.modules.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class PersonalCenterViewModel extends ViewModel {

    private final MutableLiveData<String> mutableText;
    private final LiveData<String> text;

    public PersonalCenterViewModel() {
        mutableText = new MutableLiveData<>();
        // LiveData.setValue must run on the main thread, so the ViewModel must be created there.
        mutableText.setValue("This is personal center Fragment");
        text = mutableText;
    }
}
