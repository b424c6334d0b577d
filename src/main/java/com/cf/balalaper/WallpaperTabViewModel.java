/*
 * Holds the selected wallpaper category tab as observable state, starting at TAB_LIVE; callers
 * observe or set it through the returned MutableLiveData.
 */
package com.cf.balalaper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cf.balalaper.modules.tabwallpaper.WpCatTabName;

public final class WallpaperTabViewModel extends ViewModel {

    private MutableLiveData<WpCatTabName> selectedTab = new MutableLiveData<>(WpCatTabName.TAB_LIVE);

    public final MutableLiveData<WpCatTabName> getSelectedTab() {
        return selectedTab;
    }
}
