package com.cf.balalaper.modules.island.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.cf.balalaper.binding.ActivityIslandDetailBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithVipDialog
import com.cf.balalaper.modules.island.IslandConfig
import com.cf.balalaper.modules.island.IslandFrom
import com.cf.balalaper.modules.island.IslandMarquee
import com.cf.balalaper.modules.island.IslandPet
import com.cf.balalaper.modules.island.IslandProxy
import com.cf.balalaper.modules.island.IslandType
import com.cf.balalaper.modules.island.controller.IslandViewHolder
import com.cf.balalaper.modules.island.server.IslandStateManager
import com.cf.balalaper.utils.IntentHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The island settings (opened from the island's date card): switches, position and size with a live
 * preview, pets and marquees; VIP items need VIP and show the VIP tip otherwise.
 */
class IslandDetailActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityIslandDetailBinding.inflate(LayoutInflater.from(this)) }
    private val viewModel by lazy { ViewModelProvider(this).get(IslandPetViewModel::class.java) }
    private val preview by lazy(LazyThreadSafetyMode.NONE) { IslandViewHolder(this) }
    private val itemSize by lazy { resources.displayMetrics.widthPixels / 5 }
    private val petAdapter by lazy { PetAdapter(this, itemSize) }
    private val marqueeAdapter by lazy { IslandMarqueeAdapter(this, itemSize) }

    companion object {
        fun launch(context: Context, from: Int) {
            val intent = Intent(context, IslandDetailActivity::class.java).putExtra("from", from)
            IntentHelper.addNewTaskFlag(context, intent)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        IslandConfig.setIsLandEditPage(true)
        preview.createView(binding.preview, IslandType.DEFAULT, IslandFrom.FROM_EDIT)
        preview.show(binding.preview, IslandFrom.FROM_EDIT)
        preview.update(IslandType.DEFAULT, IslandFrom.FROM_EDIT, null)
        bindSwitch(binding.cbSwitchAll, IslandConfig.getSwitchAll()) {
            IslandConfig.setSwitchAll(it)
            if (it) IslandStateManager.getInstance().start() else IslandStateManager.getInstance().stopIsland()
        }
        bindSwitch(binding.cbIslandCharge, IslandConfig.getSwitchCharge()) { IslandConfig.setSwitchCharge(it) }
        bindSwitch(binding.cbIslandMusic, IslandConfig.getSwitchMusic()) { IslandConfig.setSwitchMusic(it) }
        bindSwitch(binding.cbIslandNotify, IslandConfig.getSwitchNotify()) { IslandConfig.setSwitchNotify(it) }
        bindSeek(binding.pbLeft, IslandConfig.getMarginLeft()) { IslandConfig.setMarginLeft(it); preview.setXPosition(it) }
        bindSeek(binding.pbTop, IslandConfig.getMarginTop()) { IslandConfig.setMarginTop(it); preview.setYPosition(it) }
        bindSeek(binding.pbSize, IslandConfig.getSizeScale()) { IslandConfig.setSizeScale(it); preview.updateScale(it) }
        binding.tvManageNotify.setOnClickListener {
            startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        }
        binding.rvPet.layoutManager = GridLayoutManager(this, 4)
        binding.rvPet.adapter = petAdapter
        petAdapter.setOnItemClickListener { _, _, pet -> onPetClick(pet) }
        binding.rvMarquee.layoutManager = GridLayoutManager(this, 4)
        binding.rvMarquee.adapter = marqueeAdapter
        marqueeAdapter.setOnItemClickListener { _, _, marquee -> onMarqueeClick(marquee) }
        viewModel.pets.observe(this) {
            petAdapter.setData(it)
            petAdapter.selectPet(IslandConfig.getPet())
            binding.flViewMore.visibility = if (viewModel.hasMorePets()) View.VISIBLE else View.GONE
        }
        viewModel.marquees.observe(this) {
            marqueeAdapter.setData(it)
            marqueeAdapter.selectMarquee(IslandConfig.getMarquee())
            binding.flMarqueeMore.visibility = if (viewModel.hasMoreMarquees()) View.VISIBLE else View.GONE
        }
        binding.ivViewMore.setOnClickListener { viewModel.fetchPet(Int.MAX_VALUE) }
        binding.ivMarqueeMore.setOnClickListener { viewModel.fetchMarquee(Int.MAX_VALUE) }
        viewModel.fetchPet(8)
        viewModel.fetchMarquee(8)
    }

    override fun onDestroy() {
        IslandConfig.setIsLandEditPage(false)
        super.onDestroy()
    }

    private fun bindSwitch(view: ImageView, on: Boolean, onChange: (Boolean) -> Unit) {
        view.isSelected = on
        view.setOnClickListener {
            view.isSelected = !view.isSelected
            onChange(view.isSelected)
        }
    }

    private fun bindSeek(seekBar: SeekBar, value: Float, onChange: (Float) -> Unit) {
        seekBar.max = 100
        seekBar.progress = (value * 100).toInt()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) onChange(progress / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun withVip(vipItem: Boolean, videoUrl: String?, apply: () -> Unit) {
        MainScope().launch {
            if (!vipItem || AccountManagerProxy.isVip()) {
                apply()
                return@launch
            }
            PetVideoDialog(this@IslandDetailActivity, videoUrl, object : DetailListener {
                override fun onEnter() {}
                override fun onExit() {
                    AIDrawPayWithVipDialog(this@IslandDetailActivity, null).showVipDialog()
                }
            }).show()
        }
    }

    private fun onPetClick(pet: IslandPet) = withVip(pet.isVipPet(), pet.vip_video_url) {
        IslandProxy.loadPetLottie(pet) { ok ->
            if (ok) runOnUiThread {
                IslandConfig.setPet(pet)
                petAdapter.selectPet(pet)
                preview.setPet(pet)
            }
        }
    }

    private fun onMarqueeClick(marquee: IslandMarquee) = withVip(marquee.isVip(), null) {
        IslandProxy.loadMarqueeLottie(marquee) { ok ->
            if (ok) runOnUiThread {
                IslandConfig.setMarquee(marquee)
                marqueeAdapter.selectMarquee(marquee)
                preview.setMarquee(marquee)
            }
        }
    }
}
