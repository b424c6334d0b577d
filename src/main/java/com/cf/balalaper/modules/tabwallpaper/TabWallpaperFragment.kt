/*
 * Wires a WpCatTabController onto this fragment's binding, so the view pager switches between the
 * live and static pages and the search bar type follows the selection. The binding is built
 * lazily, and the tabs are set up inside onCreateView before the root is returned. Hidden-state
 * changes go to an optional ToggleListener, and refreshTabs sends the current tab report again.
 */
package com.cf.balalaper.modules.tabwallpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.ToggleListener
import com.cf.balalaper.binding.TabWallpaperFragmentBinding
import com.cf.balalaper.modules.aidraw.home.AiEnterTipsHelper
import com.cf.balalaper.modules.common.NetworkFragment
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.common.searchbar.WpSearchBarClickHandler

class TabWallpaperFragment : NetworkFragment() {
    private val viewBinding: TabWallpaperFragmentBinding by lazy {
        TabWallpaperFragmentBinding.inflate(
            LayoutInflater.from(context)
        )
    }
    private var tabController: WpCatTabController? = null
    private var listener: ToggleListener? = null

    fun setListener(listener: ToggleListener) {
        this.listener = listener
    }

    override fun onNetworkChanged(type: NetworkType) {

    }

    fun refreshTabs() {
        tabController?.reportTabShown()
    }

    private fun setupTabs() {
        val wpSearchBarHandler = WpSearchBarClickHandler(host, viewBinding.wpCatTopBar)
        // With swiping off, pages change only through the tab views or selectTab.
        viewBinding.wpCatViewpager.isUserInputEnabled = false
        tabController = WpCatTabController(
            lifecycleOwner = requireActivity(),
            binding = viewBinding,
            tabName = WpCatTabName.TAB_LIVE,
            onTabSelect = { tabName ->
                wpSearchBarHandler.setType(
                    when (tabName) {
                        // Live maps to search bar type 1 and static to 2, the same numbers
                        // WpCatTabController reports.
                        WpCatTabName.TAB_LIVE -> 1
                        WpCatTabName.TAB_STATIC -> 2
                    }
                )
            }
        )
        setupAiHomeTip()
    }

    private fun setupAiHomeTip() {
        val aiTipsHelper = AiEnterTipsHelper(this)
        aiTipsHelper.attach(viewBinding.aiHomeTip)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setupTabs()
        return viewBinding.root
    }

    /**
     * The listener is told before the superclass handles the change; without a listener nothing is
     * forwarded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        this.listener?.onToggle(hidden)
        super.onHiddenChanged(hidden)
    }
}
