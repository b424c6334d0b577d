/*
 * Bottom-sheet dialog that shows sound sources as tabs: a MagicIndicator strip of titles linked to
 * a ViewPager2 whose pages come from SoundTabsAdapter. createView wires the pager and the
 * indicator, then fills the adapter with the tab titles. A posted call jumps to the initial page
 * once that has happened. When content is created, the dialog hands the sound path and the
 * selection callback to SoundDataMgr. On dismiss it stops playback and resets SoundDataMgr, so
 * nothing started in the tabs outlives the dialog.
 */
package com.cf.balalaper.modules.sound

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.binding.ChargeSoundDialogBinding
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.charge.sound.SoundPagerTitleView
import com.cf.balalaper.modules.sound.data.SoundDataMgr
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * selectedTab is not a page index: it is passed to the adapter as fromType and becomes each tab
 * fragment's key_from. initialPage is the page shown first.
 */
class SoundTabDialog(
    private val fragmentActivity: FragmentActivity,
    private val initialPage: Int,
    private val soundPath: String?,
    private val tabDataList: List<String>,
    private val selectedTab: Int,
    private val onDismissCallback: (() -> Unit)?,
    private val onSoundSelected: ((String, String, String, String) -> Unit)?
) : BottomDialogBase(fragmentActivity) {

    private val viewBinding by lazy {
        ChargeSoundDialogBinding.inflate(LayoutInflater.from(fragmentActivity))
    }

    private val navigator by lazy {
        CommonNavigator(fragmentActivity)
    }
    /**
     * Uses the activity's fragment manager and lifecycle, so the tab fragments are tied to the
     * activity rather than to the dialog.
     */
    private val pagerAdapter by lazy {
        SoundTabsAdapter(fragmentActivity, fragmentActivity.supportFragmentManager)
    }

    private fun selectPage(index: Int) {
        // Passing false jumps straight to the page without a scroll animation.
        viewBinding.soundViewPager.setCurrentItem(index, false)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun restoreInitialPage() {
        selectPage(initialPage)
    }

    private fun bindEvents() {
        setupViewPager()
        viewBinding.closeButton.setOnClickListener { view ->
            this.onCloseClick(view)
        }
    }

    private fun setupViewPager() {
        setupIndicator()
        viewBinding.soundViewPager.adapter = pagerAdapter
        viewBinding.soundViewPager.registerOnPageChangeCallback(SoundPageChangeListener())
        // Posted so it runs after createView has called setupPager. Before that the adapter has no
        // pages, and the jump would have nothing to land on.
        viewBinding.soundViewPager.post { this.restoreInitialPage() }
    }

    private fun setupIndicator() {
        val indicator = viewBinding.soundIndicator
        navigator.setAdapter(createNavigatorAdapter())
        indicator.setNavigator(navigator)
        // Links the strip to the pager so that swiping moves the indicator and highlights the
        // matching title.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewBinding.soundViewPager)
    }

    private fun createNavigatorAdapter() = object : CommonNavigatorAdapter() {
        override fun getCount(): Int = tabDataList.size

        override fun getIndicator(context: Context): IPagerIndicator? {
            val indicator = LinePagerIndicator(context)
            indicator.mode = 2
            indicator.setColors(context.resources.getColor(R.color.home_tablayout_indicator_color))
            indicator.roundRadius = context.resources.getDimension(R.dimen.tab_indicator_line_round_radius)
            indicator.lineWidth = context.resources.getDimension(R.dimen.tab_indicator_line_width)
            indicator.lineHeight = context.resources.getDimension(R.dimen.tab_indicator_line_height)
            return indicator
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
            val titleView = SoundPagerTitleView(context)
            // Tapping a title jumps to its page.
            titleView.setOnClickListener { this@SoundTabDialog.selectPage(index) }
            // Two tabs get 172dp each and any other count gets 115dp each; for example, 2 tabs
            // span 344dp and 3 tabs span 345dp.
            titleView.width = if (this.count == 2) DensityUtils2.dpToPx(172.0f) else DensityUtils2.dpToPx(115.0f)
            titleView.gravity = Gravity.CENTER
            titleView.text = tabDataList[index]
            return titleView
        }
    }

    private fun setupPager() = pagerAdapter.setTabs(tabDataList, selectedTab)

    /**
     * Tapping outside the sheet dismisses it, which also runs the onDismiss cleanup.
     */
    override fun onContentCreated() {
        this.setCanceledOnTouchOutside(true)
        // A null path is registered as an empty string, along with the callback that receives the
        // chosen sound's four strings.
        SoundDataMgr.setLastSound(
            soundPath ?: "",
            onSoundSelected
        )
    }

    override fun createView(): View {
        bindEvents()
        setupPager()
        return viewBinding.root
    }

    override fun onDismiss(di: DialogInterface?) {
        // Base handling runs first, then the caller's callback. After that, playback is released
        // and SoundDataMgr's state is cleared.
        super.onDismiss(di)
        onDismissCallback?.invoke()
        SoundPlayer.get().release()
        SoundDataMgr.reset()
    }


    /**
     * Sends the report event only when the first tab becomes the selected page.
     */
    class SoundPageChangeListener: ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                EventBus.post("event_detail_data_report", 1110)
            }
        }
    }
}
