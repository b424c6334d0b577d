/*
 * Shows the detail page for one theme. It loads the theme by id through an activity-scoped view
 * model, then fills the preview strip, the text fields, the author block and the app-icon grid,
 * and routes the use button through a chain of checks before applying the suit. onCreateView sets
 * up the lists, starts the fetch and registers the account listener. A banner ad starts only after
 * a successful fetch has set pendingAdCheck and the fragment has been resumed, and it is skipped
 * for VIP users or once the view model marks an ad as shown. A failed fetch shows an error cover
 * that retries on tap or when the network returns.
 */
package com.cf.balalaper.modules.theme.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cf.balalaper.binding.ThemeDetailBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.SuitCheckProxy
import com.cf.balalaper.common.rpc.proxies.WidgetSuitHomeProxy
import com.cf.balalaper.modules.common.NetworkFragment
import com.cf.balalaper.modules.common.networkerror.ErrorCoverHelper
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.common.networkerror.NetworkType
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import com.cf.balalaper.modules.previewlist.setting_check.factory.ExtendedCheckListFactory
import com.cf.balalaper.modules.theme.data.Detail
import com.cf.balalaper.modules.theme.data.DetailListItem
import com.cf.balalaper.modules.theme.data.PreviewInfo
import com.cf.balalaper.modules.theme.detail.preview.ThemeDetailPreviewActivity
import com.cf.balalaper.modules.theme.detail.view.AppIconAdapter
import com.cf.balalaper.modules.theme.detail.view.PreviewAdapter
import com.cf.balalaper.modules.theme.model.ThemeDetailViewModel
import com.cf.balalaper.utils.Logger
import com.cf.commonlib.image.JsonUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.launch

/**
 * Registers itself with AccountManagerProxy in onCreateView and unregisters in onDestroyView, so
 * account callbacks arrive only while a view exists.
 */
class ThemeDetailFragment: NetworkFragment(), AccountManagerProxy.ChangeListener {
    companion object

    /**
     * Set only by the ad-load success callback, and it blocks any second load from this fragment.
     */
    private var adLoaded = false
    private var resumed = false
    /**
     * Becomes true after the first successful fetch and is never cleared, so onResume can start
     * the ad when data arrived before the fragment was resumed.
     */
    private var pendingAdCheck = false
    private var isVip = false

    /**
     * Because the binding is lazy, every onCreateView of this fragment instance returns the same
     * view tree, inflated from the activity's inflater rather than the container.
     */
    private val binding : ThemeDetailBinding by lazy {
        ThemeDetailBinding.inflate(LayoutInflater.from(requireActivity()))
    }

    private val previewAdapter: PreviewAdapter by lazy {
        PreviewAdapter(this@ThemeDetailFragment)
    }

    private val iconAdapter: AppIconAdapter by lazy {
        AppIconAdapter(this@ThemeDetailFragment)
    }

    /**
     * Scoped to the activity, so ad-shown state and cached data are shared by every fragment of
     * that activity that uses this view model.
     */
    private val viewModel: ThemeDetailViewModel by lazy {
        ViewModelProvider(requireActivity())[ThemeDetailViewModel::class.java]
    }

    /**
     * Falls back to 0 when there are no arguments or the key is missing; the same pattern gives
     * position 0 and isIconType false.
     */
    private val detailId by lazy {
        arguments?.getInt("detail_id", 0) ?: 0
    }

    private val position by lazy {
        arguments?.getInt("position", 0) ?: 0
    }

    private val isIconType by lazy {
        arguments?.getBoolean("is_icon_type", false) ?: false
    }

    /**
     * Holds only the real previews, without the empty trailing item the adapter gets, and is what
     * the full-screen preview receives.
     */
    private var previews: List<PreviewInfo> = ArrayList()

    /**
     * When the view model reports an ad as already shown, the content and button switch to the
     * icon strings. If author is null, the avatar and nickname are left untouched.
     */
    private fun bindDetail(detail: Detail) {
        val pre = arrayListOf<PreviewInfo>()
        pre.addAll(detail.getPreviews())
        // 末尾追加一个空的预览项
        pre.add(PreviewInfo())
        previewAdapter.setData(pre)

        binding.themeName.text = detail.name
        binding.vipLabel.text = detail.getVipDesc()
        val adShown = viewModel.adShownLiveData.value
        binding.themeContent.text = if (adShown == true) {
            getString(R.string.icon_content)
        } else {
            detail.getThemeContent()
        }
        binding.button.text = getString(if (adShown == true) R.string.use_icon else R.string.use_theme)
        detail.author?.let {
            ImageLoader.loadWithTransforms(it.avatar, binding.userAvatar,
                R.drawable.user_default_icon, R.drawable.user_default_icon)
            binding.nickname.text = it.nickName
        }
        binding.vipTag.visibility = if (detail.isVipUse()) View.VISIBLE else View.GONE

        initClickListener(detail)
    }

    /**
     * Runs the checks in order: NEXT moves to the next check, FAILED returns false and PASSED
     * returns true at once. If every check returns NEXT, or the list is empty, the result is
     * false. For example, with checks returning NEXT then PASSED, the result is true and later
     * checks never run.
     */
    private suspend fun checkPay(detail: Detail) : Boolean {
        val data = DetailListItem(detail)
        val checks = ExtendedCheckListFactory.createCheckList(data)
        var result = SettingCheckStep.NEXT

        for (check in checks) {
            val context = this.requireActivity()
            val type = PreviewSource(14)
            result = check.check(data, context, type)
            when (result) {
                SettingCheckStep.FAILED -> {
                    return false
                }
                SettingCheckStep.PASSED -> {
                    return true
                }
                else -> {}
            }
        }
        return false
    }

    private fun initClickListener(detail: Detail) {
        binding.useThemeButton.setOnClickListener {
            // Launched in the view's lifecycle scope, so the suspending checks stop if the view is
            // destroyed mid-check.
            viewLifecycleOwner.lifecycleScope.launch {
                if (checkPay(detail)) {
                    SuitCheckProxy.checkSuit(detail.name, detail,
                        if (isIconType) 3 else 1)
                }
            }
        }
    }

    private fun fetchAppIcon(detail: Detail) {
        // Icon-type pages serialize the whole detail, other pages only its icon field. If
        // serialization gives null, no request is made.
        val json =
            JsonUtils.toJson(if (isIconType) detail else detail.icon) ?: return
        // Uses the fragment's scope, not the view's, so this work is not tied to the view
        // lifecycle.
        this.lifecycleScope.launch {
            val result = WidgetSuitHomeProxy.getThemeAppInfo(json)
            result?.let {
                // The title changes only for a non-empty list, but the adapter is updated for any
                // non-null result.
                if (it.appInfoList.size > 0) {
                    binding.iconTitle.text =
                        getString(R.string.app_icon_count, it.appInfoList.size)
                }
                iconAdapter.setData(it.appInfoList)
            }
        }
    }

    /**
     * Hides any error cover and shows the loader before the request, then hides the loader before
     * either branch runs.
     */
    private fun fetchData() {
        ErrorCoverHelper.hideError(binding.lvCover)
        pageLoader.show(binding.root)
        this.viewLifecycleOwner.lifecycleScope.launch {
            val result = viewModel.getDetailData(detailId)
            pageLoader.hide()
            if (result.isSuccess) {
                val detail = result.response!!
                // Saved before binding so that preview clicks have the list as soon as the adapter
                // shows items.
                previews = detail.getPreviews()
                bindDetail(detail)
                fetchAppIcon(detail)
                pendingAdCheck = true
                showAdIfPending()
            } else {
                ErrorCoverHelper.showError(this@ThemeDetailFragment.requireContext(),
                    binding.lvCover, result.error?.errCode ?: 4005) {
                    fetchData()
                }
            }
        }
    }

    private fun setupViews() {
        setupPreviewList()
        setupIconList()
    }

    private fun setupPreviewList() {
        binding.previewImages.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = previewAdapter
        }
        previewAdapter.setOnItemClickListener { view, i, previewInfo ->
            Intent(requireContext(), ThemeDetailPreviewActivity::class.java).apply {
                // The adapter position is passed as the start index into the previews list sent
                // alongside it.
                putExtra("init_pos", i)
                putParcelableArrayListExtra("detail_data", ArrayList(previews))
            }.run {
                startActivity(this)
            }
        }
    }

    private fun setupIconList() {
        binding.icons.apply {
            // Four columns, scrolling vertically.
            layoutManager = GridLayoutManager(requireContext(), 4, LinearLayoutManager.VERTICAL, false)
            adapter = iconAdapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Attaches the adapters and layout managers before the request starts, then registers for
        // account changes.
        setupViews()
        fetchData()
        initAccountObserver()
        Logger.logDebug("BannerAdHelper",
            "ThemeDetailFragment onCreateView detailId=$detailId, position=$position")
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AccountManagerProxy.removeListener(this)
        Logger.logDebug("BannerAdHelper", " DetailFragment onDestroyView position=$position")
    }

    /**
     * Shows the ad only if already resumed; otherwise onResume picks it up through pendingAdCheck.
     */
    private fun showAdIfPending() {
        if (resumed) {
            showBannerAd()
        }
    }

    private fun showBannerAd() {
        if (adLoaded || isVip || viewModel.isAdShown())
            return

        binding.adContainer.visibility = View.VISIBLE
        val activity = requireActivity() as ComponentActivity
        // The close callback clears the container and marks the ad as shown in the shared view
        // model, which also makes later bindDetail calls use the icon texts.
        viewModel.loadAd(activity, binding.adContainer,{
            adLoaded = true
            Logger.logDebug("ThemeTabFragment", "show banner ad success")
        }, {
            Logger.logDebug("ThemeTabFragment", "close banner ad ")
            binding.adContainer.removeAllViews()
            binding.adContainer.visibility = View.GONE
            viewModel.markAdShown()
        })
    }

    override fun onResume() {
        super.onResume()
        // Checked before resumed is set, so a fetch that finished earlier gets its ad here.
        if (pendingAdCheck) {
            showBannerAd()
        }
        resumed = true
        // Passes the current network type so that a page left on the error cover retries when it
        // comes back.
        onNetworkChanged(NetworkStateHelper.instance.networkType)
    }

    private fun initAccountObserver() {
        AccountManagerProxy.addListener(this)
        this.viewLifecycleOwner.lifecycleScope.launch {
            // Read asynchronously; until this finishes, isVip stays false, so an ad can start
            // before VIP status is known.
            isVip = AccountManagerProxy.isVip()
        }
    }

    private fun hideAd() {
        binding.adContainer.removeAllViews()
        binding.adContainer.visibility = View.GONE
    }

    override fun onNetworkChanged(type: NetworkType) {
        // Refetches only while the error cover is visible and the new type ranks above NONE in the
        // enum order.
        if (ErrorCoverHelper.isShowing(binding.lvCover) && type > NetworkType.NONE) {
            fetchData()
            Logger.logDebug("BannerAdHelper", "onNetworkChange=${type.name}")
        }
    }

    override fun onReceiveAccountChanged(data: Any?) {
        this.viewLifecycleOwner.lifecycleScope.launch {
            val curIsVipFlag = AccountManagerProxy.isVip()
            Logger.logDebug("ThemeTabFragment", "vip info update" +
                    " curIsVipFlag=$curIsVipFlag lastIsVipFlag =$isVip" +
                    " pageIndex=${viewModel.currentThemeId}")
            isVip = curIsVipFlag
            // Only hides the ad when the user becomes VIP; losing VIP does not load an ad here.
            if (isVip) {
                hideAd()
            }
        }
    }
}
