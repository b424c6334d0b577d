/*
 * A bottom dialog with five sound tabs. Each tab title is a SoundPagerTitleView in a
 * magicindicator strip that is bound to a ViewPager2, and the pager's ChargeSoundPagerAdapter
 * receives the same titles list. createView builds the indicator and pager, passes the titles to
 * the adapter, and moves to initialPage in a posted step. Landing on page 0 posts a report event.
 * Every dismissal releases the SoundPlayer singleton and then runs dismissCallback.
 */
package com.cf.balalaper.modules.charge.sound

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
import com.cf.balalaper.utils.DensityUtils2
import com.cmcm.cfwallpaper.R
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class SoundSettingDialog(
    private val fragmentActivity: FragmentActivity,
    private val initialPage: Int,
    private val dismissCallback: (() -> Unit)? = null
) : BottomDialogBase(fragmentActivity) {

    /**
     * Inflated on first access, which happens during createView.
     */
    private val viewBinding: ChargeSoundDialogBinding by lazy {
        ChargeSoundDialogBinding.inflate(
            LayoutInflater.from(fragmentActivity)
        )
    }

    private val navigator: CommonNavigator by lazy {
        CommonNavigator(fragmentActivity)
    }

    private val pagerAdapter: ChargeSoundPagerAdapter by lazy {
        ChargeSoundPagerAdapter(
            fragmentActivity,
            fragmentActivity.supportFragmentManager
        )
    }

    /**
     * The list order sets the tab order. The navigator reads titles by index, and index 0 is the
     * page that PageChangeListener reports.
     */
    private val titles = listOf(
        fragmentActivity.getString(R.string.custom),
        fragmentActivity.getString(R.string.suit),
        fragmentActivity.getString(R.string.power_connect),
        fragmentActivity.getString(R.string.power_disconnect),
        fragmentActivity.getString(R.string.power_full)
    )

    override fun onContentCreated() {
        this.setCanceledOnTouchOutside(true)
    }

    override fun createView(): View {
        initViews()
        loadTitles()
        return viewBinding.root
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // This runs on every dismissal, before the caller's callback.
        SoundPlayer.get().release()
        dismissCallback?.invoke()
    }

    private fun loadTitles() {
        pagerAdapter.setTabItems(titles)
    }

    private fun initViews() {
        setupPager()
        viewBinding.closeButton.setOnClickListener { dismiss() }
    }

    private fun setupPager() {
        setupIndicator()

        viewBinding.soundViewPager.adapter = pagerAdapter
        viewBinding.soundViewPager.registerOnPageChangeCallback(PageChangeListener())
        // Posting delays the jump until after the adapter has been set. Passing false to
        // setCurrentItem opens directly on initialPage with no scroll animation.
        viewBinding.soundViewPager.post { setCurrentPage(initialPage) }

    }

    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Only arriving at the first tab posts the event, with 1110; other pages post nothing.
            if (position == 0) {
                EventBus.post("event_detail_data_report", 1110)
            }
        }
    }

    private fun setupIndicator() {
        val soundIndicator = viewBinding.soundIndicator
        // The adapter is set before the navigator is assigned to the indicator, because attaching
        // is when CommonNavigator builds its title views.
        navigator.adapter = createNavigatorAdapter()
        soundIndicator.navigator = navigator
        ViewPagerHelper.bind(soundIndicator, viewBinding.soundViewPager)
    }

    private fun setCurrentPage(index: Int) {
        // Used both by the posted initial jump and by taps on a title.
        viewBinding.soundViewPager.setCurrentItem(index, false)
    }

    private fun createNavigatorAdapter(): CommonNavigatorAdapter {

        return object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                // Tied to the five titles, so the index passed to getTitleView stays within the
                // list.
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    val resources = context.resources
                    // Draws the line at lineWidth rather than at the title's width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    setColors(resources.getColor(R.color.home_tablayout_indicator_color))
                    roundRadius =
                        resources.getDimension(R.dimen.tab_indicator_line_round_radius)
                    lineWidth = resources.getDimension(R.dimen.tab_indicator_line_width)
                    lineHeight = resources.getDimension(R.dimen.tab_indicator_line_height)
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return SoundPagerTitleView(context).apply {
                    // A tap only moves the pager; the indicator follows through the
                    // ViewPagerHelper binding.
                    setOnClickListener { setCurrentPage(index) }
                    width = DensityUtils2.dpToPx(69F)
                    gravity = Gravity.CENTER
                    text = titles[index]
                }
            }
        }
    }
}
