/*
 * Shows one full-screen wallpaper page in the preview list and keeps its overlays in step with the
 * shared PreviewViewModel. bind resets the page to a loading state, shows the small cover and asks
 * the view model for the item's detail. When that detail arrives, it fills in the large cover,
 * click targets, author, title, praise, price, tags, follow state and vote entry. The right menu,
 * bottom info and side entries follow the view model's UI mode, and a tap on the page switches
 * between normal and fullscreen. Attach and detach add and remove the event-bus and LiveData
 * observers. The playback callbacks switch the cover and progress bars around the PlayTextureView.
 */
package com.cf.balalaper.modules.previewlist.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.PreviewWallpaperTagBinding
import com.cf.balalaper.binding.WallpaperDetailsBinding
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.imageloader.ScaleType
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.EventBusProxy
import com.cf.balalaper.common.rpc.proxies.LockProxy
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables
import com.cf.balalaper.modules.previewlist.PreviewLauncher
import com.cf.balalaper.modules.previewlist.PreviewUIMode
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import com.cf.balalaper.modules.previewlist.checkRechargeStatus
import com.cf.balalaper.modules.previewlist.queryStatus
import com.cf.balalaper.modules.previewlist.queryFollow
import com.cf.balalaper.modules.previewlist.view.PlayTextureView
import com.cf.balalaper.modules.previewlist.view.VideoTouchView
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * clickListener receives the position, the detail item (not the raw list item), the tapped view
 * and the page root for every menu button wired in bindItemClicks.
 */
class WallpaperItemViewHolder(
  private val hostActivity: AppCompatActivity, var binding: WallpaperDetailsBinding,
  private val previewViewModel: PreviewViewModel,
  val clickListener: (position: Int, adapterItem: ListItem<*>, view: View, rootView: View) -> Unit
)
  : PreviewItemViewHolder(binding.root), VideoTouchView.OnTouchSlideListener {

  companion object {
    /**
     * Event-bus keys: the first makes the holder query the follow state again, and the second
     * refreshes the praise views.
     */
    private const val EVENT_FETCH_SELF_FOLLOW_DATA_SUC = "event_fetch_self_follow_data_suc"
    private const val EVENT_COLLECT_STATE_CHANGED = "event_collect_state_changed"
  }

  /**
   * The right menu and bottom info are shown and hidden together by updateVisibility. While detail
   * is missing, initViewState also makes them call ensureBound when tapped.
   */
  private val rightMenuView: View = binding.root.findViewById(R.id.right_menu)

  private val bottomInfoView: View = binding.root.findViewById(R.id.bottom_info)

  private val makeMoneyView: View = binding.root.findViewById(R.id.iv_make_money)

  private val tagRecyclerView: RecyclerView = binding.root.findViewById(R.id.rv_tag_layout)

  private val gameView: View = binding.root.findViewById(R.id.iv_wallpaper_game)

  /**
   * Set by bindVoteState from the item's contest info, and read by updateVisibility to decide
   * whether the game entry is shown.
   */
  private var voteEnabled = false

  /**
   * Detail item from getDetailData for the current page. bind resets it to null, and it stays null
   * until a matching detail arrives. ensureBound treats null as "load again".
   */
  private var itemDataAdapter: ListItem<*>? = null
  /**
   * Raw list item passed to bind. bindData's callback compares against it by identity, so late
   * results for an earlier item are ignored.
   */
  private var boundItemDataAdapter: ListItem<*>? = null

  /**
   * Nested adapter for the horizontal tag strip. Its item count is zero until setTags runs, so
   * onBindViewHolder never reads the lateinit item before it is set.
   */
  private val tagAdapter = object : RecyclerView.Adapter<WallpaperTagViewHolder>() {
    private val tags = mutableListOf<WallpaperTag>()
    private lateinit var itemDataAdapter: ListItem<*>

    // Tags are copied into the adapter's own list, so later changes to the caller's list do not
    // show until setTags runs again.
    fun setTags(tags: List<WallpaperTag>, itemDataAdapter: ListItem<*>) {
      this.tags.clear()
      this.tags.addAll(tags)
      notifyDataSetChanged()
      this.itemDataAdapter = itemDataAdapter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperTagViewHolder {
      // The tag layout is inflated without a parent, so the layout_ attributes on its root are not
      // applied here.
      val binding = PreviewWallpaperTagBinding.inflate(LayoutInflater.from(hostActivity))
      return WallpaperTagViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WallpaperTagViewHolder, position: Int) {
      holder.bind(tags[position], itemDataAdapter)
    }

    override fun getItemCount(): Int = tags.size
  }

  /**
   * Forces each page to fill the list in both directions. A custom tag divider is used only if the
   * drawable resolves, otherwise the default divider stays.
   */
  init {
    val layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    itemView.layoutParams = layoutParams

    tagRecyclerView.layoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false)
    val drawableDivider = DividerItemDecoration(hostActivity, LinearLayoutManager.HORIZONTAL)
    ContextCompat.getDrawable(
      hostActivity,
      R.drawable.preview_item_tag_divider_bg
    )?.let {
      drawableDivider.setDrawable(it)
    }
    tagRecyclerView.addItemDecoration(drawableDivider)

    tagRecyclerView.adapter = tagAdapter
  }

  private class WallpaperTagViewHolder(private val binding: PreviewWallpaperTagBinding)
    : RecyclerView.ViewHolder(binding.root) {

    /**
     * A tag tap opens that tag's category page with the detail item's category id and name and its
     * live flag.
     */
    fun bind(data: WallpaperTag, itemDataAdapter: ListItem<*>) {
      binding.tvWallpaperTag.text = data.tname
      binding.tvWallpaperTag.setOnClickListener {
        FlutterPages.openTagCategory(itemDataAdapter.cname(), data.tname,
          itemDataAdapter.cid(), data.tid, itemDataAdapter.isLive())
      }
    }
  }

  /**
   * Author uid of the last detail item. It is null until detail arrives, and bindFollowState does
   * nothing while it is null.
   */
  private var followTargetId: Int? = null
  private val selfFollowObserver = Observer<Any> {
    bindFollowState(followTargetId)
  }

  // Praise info is only refreshed while the host window is not visible.
  private val collectStateObserver = Observer<Any> {
    // If no detail is loaded yet, the visibility check is skipped, and the next step finds no item
    // to bind.
    itemDataAdapter?.let {
      if (hostActivity.window.decorView.visibility == View.VISIBLE) return@Observer
    }

    itemDataAdapter?.takeIf {
      it.id() == itemDataAdapter?.id()
    }?.let {
      bindPraise(it)
    }
  }

  /**
   * Any mode change recomputes the overlays with scrolled = false, so the current page animates
   * the change.
   */
  private val modeObserver = Observer<PreviewUIMode> {
    updateVisibility(false)
  }

  /**
   * Called from onAttach and paired with unregisterEventListeners in onDetach. The event-bus proxy
   * calls run in a coroutine, while the UI-mode observer is bound to the host activity's
   * lifecycle.
   */
  fun registerEventListeners() {
    GlobalScope.launch {
      EventBusProxy.observe(EVENT_FETCH_SELF_FOLLOW_DATA_SUC, hostActivity, selfFollowObserver)
      EventBusProxy.observe(EVENT_COLLECT_STATE_CHANGED, hostActivity, collectStateObserver)
    }

    previewViewModel.getUiModeLiveData().observe(hostActivity, modeObserver)
  }

  private fun unregisterEventListeners() {
    GlobalScope.launch {
      EventBusProxy.unobserve(EVENT_FETCH_SELF_FOLLOW_DATA_SUC, selfFollowObserver)
      EventBusProxy.unobserve(EVENT_COLLECT_STATE_CHANGED, collectStateObserver)
    }

    previewViewModel.getUiModeLiveData().removeObserver(modeObserver)
  }

  /**
   * position is captured when this runs, so the listener reports the adapter position from when
   * detail arrived. Every id listed must exist in the layout, because a missing view would throw
   * on setOnClickListener.
   */
  private fun bindItemClicks(position: Int, itemData: ListItem<*>) {
    setClickListeners(
      intArrayOf(R.id.tv_setting_wallpaper,
        R.id.iv_author,
        R.id.iv_preview,
        R.id.iv_praise,
        R.id.iv_share,
        R.id.iv_download,
        R.id.iv_make_money,
        R.id.iv_pc_flag,
        R.id.iv_wallpaper_game,
        R.id.iv_follow,
        R.id.tv_wallpaper_author,
        R.id.iv_skin_flag,
        R.id.tv_skin_flag,
        R.id.iv_text_locker_flag,
        R.id.tv_text_locker_flag,
        R.id.iv_charge,
        R.id.tv_charge,
        R.id.iv_call_show,
        R.id.tv_call_show,
        R.id.iv_melody,
        R.id.tv_melody)
    ) { view ->
      clickListener(position, itemData, view, binding.root)
    }
    // The title row gets its listener cleared instead of forwarding to clickListener.
    setClickListeners(
      intArrayOf(R.id.ll_wallpaper_title),
      null
    )
  }

  /**
   * The small cover stands in while the detail request for the large cover is pending.
   */
  private fun loadCoverSmall(data: ListItem<*>) {
    data.smallImageUrl().let {
      ImageLoader.loadWithFade(it, binding.ivCoverSmall, ScaleType.CENTER_CROP)
    }
  }

  /**
   * The follow query answers in a callback. A followed author gets a transparent image (the icon
   * disappears), and any other author gets the follow icon.
   */
  private fun bindFollowState(targetId: Int?) {
    targetId?.let {

      previewViewModel.queryFollow(it) { isFollowed ->
        val resId = if (isFollowed) {
          android.R.color.transparent
        } else {
          R.drawable.follow_ic
        }

        binding.root.findViewById<ImageView>(R.id.iv_follow).setImageResource(resId)
      }
    }
  }

  /**
   * scrolled = true turns off every animation. That path is used by initViewState when a page is
   * reset for a new item. Each view only changes when its target visibility differs from its
   * current one, so repeated calls never replay animations. Example: the mode moves to fullscreen
   * on the current page while the right menu is visible. Then the menu, bottom info and bottom
   * background go GONE with the right_out and bottom_out animations.
   */
  private fun updateVisibility(scrolled: Boolean) {
    val currentMode = previewViewModel.getUiModeLiveData().value
    val isPreviewNormalMode = currentMode == PreviewUIMode.PREVIEW_NORMAL

    // adapterPosition is NO_POSITION while the holder is not laid out, so isCurrent is then false
    // and nothing animates.
    val currentIndex = adapterPosition
    val isCurrent = currentIndex == previewViewModel.getCurrentIndexLiveData().value && !scrolled

    // The rule matches bindMakeMoneyEntry: shown only in normal mode while the view model's
    // enableRecharge flag is set.
    val makeMoneyVisibility = if (isPreviewNormalMode && previewViewModel.enableRecharge) {
      View.VISIBLE
    } else {
      View.GONE
    }

    val gameVisibility = if (isPreviewNormalMode && voteEnabled) {
      View.VISIBLE
    } else {
      View.GONE
    }

    with(makeMoneyView) {
      if (makeMoneyVisibility != visibility) {
        this.visibility = makeMoneyVisibility

        if (isCurrent) {
          // The slide direction is picked from the mode, not from whether the view is being shown
          // or hidden.
          val showAnimation = if (isPreviewNormalMode) {
            R.anim.left_in
          } else {
            R.anim.left_out
          }

          startAnimation(AnimationUtils.loadAnimation(hostActivity, showAnimation))
        }
      }
    }

    with(gameView) {
      if (gameVisibility != visibility) {
        this.visibility = gameVisibility

        if (isCurrent) {
          val showAnimation = if (isPreviewNormalMode) {
            R.anim.left_in
          } else {
            R.anim.left_out
          }

          startAnimation(AnimationUtils.loadAnimation(hostActivity, showAnimation))
        }
      }
    }

    // The overlay visibility depends only on the mode. The right menu's current state decides
    // whether all three views change, so the bottom views are assumed to match it.
    val visibility = if (!isPreviewNormalMode) {
      View.GONE
    } else {
      View.VISIBLE
    }

    if (visibility != rightMenuView.visibility) {
      rightMenuView.visibility = visibility
      bottomInfoView.visibility = visibility
      binding.ivBottomBg.visibility = visibility

      if (isCurrent) {
        rightMenuView.startAnimation(AnimationUtils.loadAnimation(hostActivity,
          if (isPreviewNormalMode) {
            R.anim.right_in
          } else {
            R.anim.right_out
          }))
        bottomInfoView.startAnimation(AnimationUtils.loadAnimation(hostActivity,
          if (isPreviewNormalMode) {
            R.anim.bottom_in
          } else {
            R.anim.bottom_out
          }))
        binding.ivBottomBg.startAnimation(AnimationUtils.loadAnimation(hostActivity,
          if (isPreviewNormalMode) {
            R.anim.bottom_in
          } else {
            R.anim.bottom_out
          }))
      }
    }
  }

  /**
   * The uid is stored so that onAttach, onRecycle and the self-follow event can query the follow
   * state again without the item.
   */
  private fun bindFollowId(itemData: ListItem<*>) {
    followTargetId = itemData.authorUid()
    bindFollowState(followTargetId)
  }

  private fun bindTags(itemData: ListItem<*>) {
    tagAdapter.setTags(itemData.tags(), itemData)
  }

  private fun bindPcFlag(itemData: ListItem<*>) {
    // The PC icon and its label are shown or hidden together.
    val visibility = if (itemData.isContainPhoneAndPC()) {
      View.VISIBLE
    } else {
      View.GONE
    }

    binding.root.findViewById<ImageView>(R.id.iv_pc_flag).visibility = visibility
    binding.root.findViewById<TextView>(R.id.tv_pc_flag).visibility = visibility
  }

  /**
   * A price of zero or less hides the label at once. Otherwise the account-proxy checks run in a
   * main-thread coroutine, and the text is set there.
   */
  private fun bindPriceInfo(itemData: ListItem<*>) {
    val priceView = binding.root.findViewById<TextView>(R.id.tv_price_info)

    if (itemData.price() <= 0) {
      priceView.visibility = View.GONE
      return
    }

    GlobalScope.launch(Dispatchers.Main) {
      priceView.visibility = View.VISIBLE

      // Outside a promotion, the price is always shown, divided by 100.
      if (!AccountManagerProxy.isPromotion()) {
        priceView.text = hostActivity.getString(R.string.preview_price_info,
          (itemData.price() / 100).toString())

        return@launch
      }

      // During a promotion, an account without fish gets the promotion text with its compound
      // drawables removed. An account with fish sees the normal price text.
      priceView.text = if (!AccountManagerProxy.isHaveFish()) {
        priceView.setCompoundDrawables(null, null, null, null)

        hostActivity.getString(R.string.preview_price_promotion_info)
      } else {
        hostActivity.getString(R.string.preview_price_info,
          (itemData.price() / 100).toString())
      }
    }
  }

  private fun bindPraise(itemData: ListItem<*>) {
    // A count of zero or less shows the "praise" prompt instead of a number. The raw count is kept
    // in the view's tag alongside the text.
    previewViewModel.queryStatus(itemData) { count ->
      val countInfo = if (count <= 0) {
        hostActivity.getString(R.string.preview_do_praise)
      } else {
        count.toString()
      }

      binding.root.findViewById<TextView>(R.id.tv_praise_num).apply {
        text = countInfo
        tag = count
      }
    }

    previewViewModel.checkRechargeStatus(itemData) { isRecharged ->
      binding.root.findViewById<ImageView>(R.id.iv_praise).apply {
        // The selected state of the praise icon follows the collect (liked) status.
        isSelected = isRecharged
      }
    }
  }

  private fun bindTitle(itemData: ListItem<*>) {
    // TextUtils.isEmpty is true for both null and "", so either one hides the whole title row.
    if (TextUtils.isEmpty(itemData.name())) {
      binding.root.findViewById<View>(R.id.ll_wallpaper_title).visibility = View.GONE
    } else {
      binding.root.findViewById<View>(R.id.ll_wallpaper_title).visibility = View.VISIBLE
    }

    binding.root.findViewById<TextView>(R.id.tv_wallpaper_name).apply {
      this.text = itemData.name()
    }
  }

  private fun bindAuthor(itemData: ListItem<*>) {
    val authorView = binding.root.findViewById<TextView>(R.id.tv_wallpaper_author)
    // A missing author shows an empty label instead of a lone "@". Otherwise the name gets an "@"
    // prefix, for example "@name".
    val authorName = if (TextUtils.isEmpty(itemData.author())) {
      ""
    } else {
      "@${itemData.author()}"
    }

    authorView.apply {
      text = authorName
    }

    // The default user icon serves both as the placeholder and as the image shown on failure.
    ImageLoader.loadWithTransforms(itemData.authorImage(),
      binding.root.findViewById(R.id.iv_author),
      R.drawable.user_default_icon,
      R.drawable.user_default_icon)
  }

  /**
   * isNormalMode is read once, so a pending fetch callback applies the mode from bind time. If
   * contest info already exists, nothing is fetched: vote enabled in normal mode shows the entry,
   * and any other case hides it. A fetched result is stored on the item, so the next bind for it
   * skips the request. A null result leaves voteEnabled false.
   */
  private fun bindVoteState(itemData: ListItem<*>) {
    val isNormalMode = previewViewModel.getUiModeLiveData().value == PreviewUIMode.PREVIEW_NORMAL

    voteEnabled = itemData.contestInfo()?.isVoteEnable() == true

    if (voteEnabled && isNormalMode) {
      gameView.visibility = View.VISIBLE
    } else if (itemData.contestInfo() == null) {
      previewViewModel.fetchContestInfo(itemData) {
        it?.let { info -> itemData.setContestInfo(info) }
        voteEnabled = it?.isVoteEnable() ?: false

        if (voteEnabled && isNormalMode) {
          gameView.visibility = View.VISIBLE
        } else {
          gameView.visibility = View.GONE
        }
      }
    } else {
      gameView.visibility = View.GONE
    }

    // The vote image is loaded whether or not the entry ends up visible.
    ImageLoader.loadWithFade("https://assets.example/mobile/res/vote.png",
      binding.root.findViewById(R.id.iv_wallpaper_game))
  }

  /**
   * The GIF is always loaded. The entry is visible only when recharge is enabled and the mode is
   * normal, the same rule updateVisibility uses.
   */
  private fun bindMakeMoneyEntry() {
    ImageLoader.loadGif("https://assets.example/mobile/res/ingot_recharge_entry_new.gif",
      binding.ivMakeMoney)
    val isNormalMode = previewViewModel.getUiModeLiveData().value == PreviewUIMode.PREVIEW_NORMAL
    binding.ivMakeMoney.visibility = if (!previewViewModel.enableRecharge || !isNormalMode) {
      View.GONE
    } else {
      View.VISIBLE
    }
  }

  /**
   * Does nothing until bind has stored an item. Once the detail arrives, the overlays stop
   * retrying, and every sub-binding gets the detail item, not the list item.
   */
  private fun bindData() {
    val itemData = this.boundItemDataAdapter ?: return

    previewViewModel.getDetailData(itemData) {
      // A null detail result leaves itemDataAdapter null, so a later tap on the overlays retries
      // through ensureBound. A result for an item this holder no longer shows is dropped.
      if (this@WallpaperItemViewHolder.boundItemDataAdapter !== itemData) return@getDetailData
      this@WallpaperItemViewHolder.itemDataAdapter = it ?: return@getDetailData
      disableOverlayClicks()
      // position here is read when the callback runs, not when the request was made.
      PreviewLauncher.logDebug("bindView position: $position detailPreviewUrl: ${it.largeImageUrl()}")

      this@WallpaperItemViewHolder.loadCover(it)
      this@WallpaperItemViewHolder.bindItemClicks(position, it)
      this@WallpaperItemViewHolder.bindMakeMoneyEntry()
      this@WallpaperItemViewHolder.bindVoteState(it)
      this@WallpaperItemViewHolder.bindAuthor(it)
      this@WallpaperItemViewHolder.bindTitle(it)
      this@WallpaperItemViewHolder.bindPraise(it)
      this@WallpaperItemViewHolder.bindPriceInfo(it)
      this@WallpaperItemViewHolder.bindPcFlag(it)
      this@WallpaperItemViewHolder.bindTags(it)
      this@WallpaperItemViewHolder.bindFollowId(it)
    }
  }

  /**
   * Called from the overlay taps. It asks for detail again only while none has arrived for the
   * current item.
   */
  private fun ensureBound() {
    if (itemDataAdapter == null) {
      bindData()
    }
  }

  /**
   * After detail loads, the two overlays stop being clickable, so taps on them no longer call
   * ensureBound.
   */
  private fun disableOverlayClicks() {
    bottomInfoView.isClickable = false
    rightMenuView.isClickable = false
  }

  private fun loadCover(data: ListItem<*>) {
    data.largeImageUrl().let {
      ImageLoader.loadWithFade(it, binding.ivCover, ScaleType.CENTER_CROP)
    }
  }

  /**
   * A null listener removes any earlier click handler from each listed view.
   */
  private fun setClickListeners(ids: IntArray, listener: View.OnClickListener?) {
    ids.forEach {
      binding.root.findViewById<View>(it)
        .setOnClickListener(listener)
    }
  }

  /**
   * Returns a reused page to its loading state: the cover root and the wallpaper progress bar are
   * shown, the video progress bar is hidden, and both covers are cleared with resource 0.
   * updateVisibility then applies the current mode without animation.
   */
  private fun initViewState() {
    binding.videoTouchView.setOnTouchSlideListener(this@WallpaperItemViewHolder)
    binding.ivCoverRoot.visibility = View.VISIBLE
    binding.pbWallpaper.visibility = View.VISIBLE
    binding.pbVideo.visibility = View.GONE
    binding.ivCoverSmall.setImageResource(0)
    binding.ivCover.setImageResource(0)

    updateVisibility(scrolled = true)

    // setOnClickListener makes the overlays clickable again on every bind, which undoes
    // disableOverlayClicks from the previous item.
    rightMenuView.setOnClickListener {
      ensureBound()
    }

    bottomInfoView.setOnClickListener {
      ensureBound()
    }

    val visibility = if (SkinWallpaperSettings.isSupported()) {
      View.VISIBLE
    } else {
      View.GONE
    }

    binding.root.findViewById<View>(R.id.iv_skin_flag).visibility = visibility
    binding.root.findViewById<View>(R.id.tv_skin_flag).visibility = visibility

    // The text-locker flag is only ever hidden here, once the lock switch reads off.
    GlobalScope.launch(Dispatchers.Main) {
      if (!LockProxy.getLockSwitch()) {
        binding.root.findViewById<View>(R.id.iv_text_locker_flag).visibility = View.GONE
        binding.root.findViewById<View>(R.id.tv_text_locker_flag).visibility = View.GONE
      }
    }

    val chargeVisibility = if (ChargeSettings.isChargeEnabled()) {
      View.VISIBLE
    } else {
      View.GONE
    }

    binding.root.findViewById<View>(R.id.tv_charge).visibility = chargeVisibility
    binding.root.findViewById<View>(R.id.iv_charge).visibility = chargeVisibility
  }

  override fun onDetach() {
    PreviewLauncher.logDebug("onViewDetachedFromWindow")
    unregisterEventListeners()
  }

  /**
   * Observers are registered again, and the follow state is refreshed in case it changed while the
   * page was off screen.
   */
  override fun onAttach() {
    PreviewLauncher.logDebug("onViewAttachedToWindow")
    registerEventListeners()
    bindFollowState(followTargetId)
  }

  /**
   * Resets playback and brings back the cover and loading state, the same state initViewState
   * sets.
   */
  override fun onStop() {
    binding.playTextureView.reset()
    binding.ivCoverRoot.visibility = View.VISIBLE
    binding.pbWallpaper.visibility = View.VISIBLE
    binding.pbVideo.visibility = View.GONE
  }

  override fun getPlayTextureView(): PlayTextureView {
    return binding.playTextureView
  }

  /**
   * Hides the cover and the video progress bar so the playing texture shows through.
   */
  override fun stopPreview() {
    binding.ivCoverRoot.visibility = View.GONE
    binding.pbVideo.visibility = View.GONE
  }

  override fun onPause() {
    binding.pbVideo.visibility = View.VISIBLE
  }

  override fun onRecycle() {
    bindFollowState(followTargetId)
  }

  override fun onRelease() {
    binding.pbVideo.visibility = View.VISIBLE
    binding.pbWallpaper.visibility = View.GONE
  }

  /**
   * The placeholder background and small cover are set before the detail request, so something is
   * shown while it is pending.
   */
  override fun bind(adapterItem: ListItem<*>, position: Int) {
    // Stored first so that bindData and ensureBound can use it. The previous item's detail is
    // dropped, so ensureBound retries until this item's detail arrives.
    this.boundItemDataAdapter = adapterItem
    this.itemDataAdapter = null
    initViewState()

    binding.ivCoverBg.setImageResource(PlaceholderDrawables.defaultPlaceholders)
    loadCoverSmall(adapterItem)
    bindData()
    return
  }

  private fun switchToNormalMode() {
    previewViewModel.setUiMode(PreviewUIMode.PREVIEW_NORMAL)
  }

  private fun switchToFullscreenMode() {
    previewViewModel.setUiMode(PreviewUIMode.PREVIEW_FULLSCREEN)
  }

  /**
   * Toggles the mode through the view model. Any mode other than normal, including no value yet,
   * switches to normal. modeObserver then updates the overlays.
   */
  override fun onClick() {
    PreviewLauncher.logDebug("onClick")

    when (previewViewModel.getUiModeLiveData().value) {
      PreviewUIMode.PREVIEW_NORMAL -> {
        switchToFullscreenMode()
      }
      else -> {
        switchToNormalMode()
      }
    }
  }

  /**
   * Horizontal slides only log here, and the mode and overlays are left as they are.
   */
  override fun onHorizonSliding(dx: Float) {
    PreviewLauncher.logDebug("onHorizonSliding")
  }

  override fun onHorizonSlideUp(left: Boolean) {
    PreviewLauncher.logDebug("onUp onHorizonSlideUp: $left")
  }
}
