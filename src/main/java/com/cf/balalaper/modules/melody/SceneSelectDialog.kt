/*
 * A bottom dialog that lets the user pick one of two scene modes. onContentCreated highlights the
 * option that matches the incoming sceneType. onClick swaps the highlight and updates sceneType on
 * each tap. The choice reaches onSceneSelected only when the close button is pressed.
 */
package com.cf.balalaper.modules.melody

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.DialogMelodySceneBinding
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cmcm.cfwallpaper.R

// sceneType: 1 = shown all along, 2 = shown on the desktop only
class SceneSelectDialog(
    ctx: Context,
    private var sceneType: Int,
    private val onSceneSelected: (Int) -> Unit
) : BottomDialogBase(ctx), View.OnClickListener {
    /**
     * Lazy, so createView and onContentCreated share the same binding instance, whichever of them
     * runs first.
     */
    private val binding by lazy {
        DialogMelodySceneBinding.inflate(LayoutInflater.from(ctx))
    }

    override fun onContentCreated() {
        binding.closeBtn.setOnClickListener(this)
        binding.allAlongText.setOnClickListener(this)
        binding.onDeskText.setOnClickListener(this)
        // Values other than 1 or 2 leave both options in their layout defaults, with neither
        // highlighted.
        if (sceneType == 1) {
            binding.allAlongText.setBackgroundResource(R.drawable.bg_island_switch)
            binding.allAlongText.setTextColor(context.resources.getColor(R.color.menu_item_select))
            binding.onDeskText.setBackgroundResource(R.drawable.bg_panel2_gradient)
            binding.onDeskText.setTextColor(context.resources.getColor(R.color.menu_item_normal))
        } else if (sceneType == 2) {
            binding.allAlongText.setBackgroundResource(R.drawable.bg_panel2_gradient)
            binding.allAlongText.setTextColor(context.resources.getColor(R.color.menu_item_normal))
            binding.onDeskText.setBackgroundResource(R.drawable.bg_island_switch)
            binding.onDeskText.setTextColor(context.resources.getColor(R.color.menu_item_select))
        }
    }

    override fun createView(): View {
        return binding.root
    }

    /**
     * Matching is by view id, so tv_scene_all_along, tv_scene_on_desk and iv_close must belong to
     * allAlongText, onDeskText and closeBtn. Any other id is ignored.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_scene_all_along -> {
                binding.allAlongText.setBackgroundResource(R.drawable.bg_island_switch)
                binding.allAlongText.setTextColor(context.resources.getColor(R.color.menu_item_select))
                binding.onDeskText.setBackgroundResource(R.drawable.bg_panel2_gradient)
                binding.onDeskText.setTextColor(context.resources.getColor(R.color.menu_item_normal))
                sceneType = 1
            }

            R.id.tv_scene_on_desk -> {
                binding.allAlongText.setBackgroundResource(R.drawable.bg_panel2_gradient)
                binding.allAlongText.setTextColor(context.resources.getColor(R.color.menu_item_normal))
                binding.onDeskText.setBackgroundResource(R.drawable.bg_island_switch)
                binding.onDeskText.setTextColor(context.resources.getColor(R.color.menu_item_select))
                sceneType = 2
            }

            R.id.iv_close -> {
                // Reports the current sceneType before dismissing. If no option was tapped, this
                // is the value the dialog was created with.
                onSceneSelected(sceneType)
                dismiss()
            }
        }
    }

}
