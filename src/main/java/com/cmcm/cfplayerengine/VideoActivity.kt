/*
 * Screen that inflates ActivityVideoBinding and shows its root view; nothing here creates or
 * drives a player.
 */
package com.cmcm.cfplayerengine

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cmcm.cfplayerengine.databinding.ActivityVideoBinding

class VideoActivity: AppCompatActivity() {

    private lateinit var binding: ActivityVideoBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

}
