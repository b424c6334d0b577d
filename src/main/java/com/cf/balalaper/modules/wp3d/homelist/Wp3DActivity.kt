/*
 * Screen hosting the 3D wallpaper home list. onCreate inflates the binding, sets it as content,
 * and places a Wp3DListFragment in wp_list_container. It also wires the back button to finish and
 * sets a white status bar. Wp3DListDataMgr's data is cleared only when a pause happens because the
 * activity is finishing.
 */
package com.cf.balalaper.modules.wp3d.homelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cf.balalaper.binding.Wp3dActivityBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.StatusBarUtils
import com.cf.balalaper.utils.IntentHelper
import com.cmcm.cfwallpaper.R

class Wp3DActivity : BaseActivity() {
    private val binding by lazy {
        Wp3dActivityBinding.inflate(LayoutInflater.from(this))
    }
    private val viewModel by lazy{
        ViewModelProvider(this)[Wp3DHomeListVM::class.java]
    }

    companion object {
        /**
         * Lets Java callers write Wp3DActivity.startActivity(context) without the Companion
         * qualifier.
         */
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, Wp3DActivity::class.java)
            IntentHelper.prepare(context, intent)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before showListFragment so wp_list_container is part of the content view.
        setContentView(binding.root)
        setupHook()
        showListFragment()
        setupListeners()
        StatusBarUtils.setStatusBar(this, R.color.white, true)

    }

    override fun onPause() {
        super.onPause()
        // An ordinary pause keeps the loaded lists; only leaving the screen clears them.
        if(isFinishing){
            Wp3DListDataMgr.clearAll()
        }
    }


    private fun setupHook() {

    }

    private fun setupListeners() {
        binding.backButton.setOnClickListener { finish() }
    }

    private fun showListFragment() {
        // commitAllowingStateLoss still commits after state is saved, accepting that the change
        // may be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.wp_list_container, createListFragment() as Fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Returned as BaseFragment and cast back to Fragment by showListFragment.
     */
    private fun createListFragment(): BaseFragment {
        return Wp3DListFragment()
    }
}
