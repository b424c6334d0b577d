/*
 * View model that seeds a MutableLiveData with a fixed dashboard string in its constructor. It
 * keeps a LiveData-typed reference to that same object.
 */
package com.cf.balalaper.modules.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class DashboardViewModel extends ViewModel {

    private final MutableLiveData<String> mutableText;

    public DashboardViewModel() {
        MutableLiveData<String> data = new MutableLiveData<>();
        // LiveData's setValue requires the main thread, so this view model must be constructed
        // there.
        data.setValue("This is dashboard Fragment");
        this.mutableText = data;
        text = mutableText;
    }

    private final LiveData<String> text;
}
