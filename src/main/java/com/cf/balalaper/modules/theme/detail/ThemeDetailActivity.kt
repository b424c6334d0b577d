/*
 * Shows one swipeable page per detail passed in the intent, with the title bar following the
 * selected page. startActivity turns the Details into Category id and name pairs. onCreate builds
 * the views, seeds the view model's ad flag from the icon flag and reports an event. The adapter
 * receives the ids first, then the pager jumps to the starting index. Each page selection updates
 * the title and the view model's current index.
 */
package com.cf.balalaper.modules.theme.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.cf.balalaper.binding.ThemeDetailActivityBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.rpc.proxies.WidgetSuitHomeProxy
import com.cf.balalaper.modules.report.WidgetReporter
import com.cf.balalaper.modules.theme.data.Category
import com.cf.balalaper.modules.theme.data.Detail
import com.cf.balalaper.modules.theme.model.ThemeDetailViewModel
import com.cf.balalaper.utils.Logger
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.launch

class ThemeDetailActivity : BaseActivity() {

    private val binding by lazy { ThemeDetailActivityBinding.inflate(LayoutInflater.from(this))}
    /**
     * Reads isIconType lazily, so that intent extra is resolved the first time the adapter is
     * needed.
     */
    private val tabAdapter by lazy { TabPagerAdapter(this, supportFragmentManager, isIconType) }
    private val initPosition by lazy { intent.getIntExtra("init_position", 0) }
    private val isIconType by lazy { intent.getBooleanExtra("is_icon_type", false) }
    private val viewModel by lazy { ViewModelProvider(this).get(ThemeDetailViewModel::class.java) }
    /**
     * Indexed directly by initPosition and by page positions, so those must lie within this list.
     */
    private val categories by lazy { intent.getParcelableArrayListExtra<Category>("list_data") as ArrayList<Category> }


    private fun switchTab(index: Int) {
        Logger.logDebug("ThemeTabFragment", "switch to index=$index")
        // Jumps straight to the page without the scroll animation.
        binding.viewPager.setCurrentItem(index, false)
    }


    private fun showCategory(index: Int) {
        val category = categories[index]
        binding.titleBar.setTitle(category.name)
        viewModel.currentThemeId = index
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        viewModel.adShownLiveData.value = isIconType

        // 埋点
        WidgetReporter.reportWidget(
            6)
    }

    private fun setupViews() {
        binding.titleBar.also { titleBar ->
            titleBar.setTitle(categories[initPosition].name)
            titleBar.setLeftButton(View.OnClickListener { finish() })

            titleBar.setActionText(
                View.OnClickListener {
                    lifecycleScope.launch {
                        // Runs in lifecycleScope, so the call is cancelled if the activity is
                        // destroyed.
                        WidgetSuitHomeProxy.playThemeTutorial(isIconType)
                    }
                },
                R.string.user_course
            )
        }

        binding.viewPager.let { viewPager2 ->
            viewPager2.adapter = tabAdapter
            // Keeps one page on each side of the current one created.
            viewPager2.offscreenPageLimit = 1

            // Registered before the items load, so page changes made by switchTab below also reach
            // showCategory.
            viewPager2.registerOnPageChangeCallback(object :  ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    showCategory(position)
                }
            })

            tabAdapter.updateTabItems(categories.map { it.id })
            // Must follow updateTabItems, because ViewPager2 ignores setCurrentItem while the
            // adapter has no items.
            switchTab(initPosition)
        }
    }

    companion object {
        fun startActivity(context: Context, initPosition: Int, listData: List<Detail>, isIconType: Boolean = false) {
            context.startActivity(Intent(context, ThemeDetailActivity::class.java).apply {
                putExtra("init_position", initPosition)
                putExtra("is_icon_type", isIconType)
                // Each Detail becomes a Category of its id and name; initPosition indexes this
                // list, so with three details, 2 opens the third.
                putParcelableArrayListExtra("list_data", ArrayList(listData.map { Category(it.id, it.name) }))
            })
        }


    }
}
