/*
 * Hosts Flutter content by extending FlutterBoostFragment, keeping the base class's view creation
 * unchanged. After the activity is created it obtains a PersonalCenterViewModel scoped to this
 * fragment, and once the view exists it requests that window insets be dispatched to it again.
 */
package com.cf.balalaper.modules.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.idlefish.flutterboost.containers.FlutterBoostFragment

class PersonalFragment : FlutterBoostFragment() {

    private lateinit var viewModel: PersonalCenterViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // viewModel is lateinit, so reading it before this line runs throws
        // UninitializedPropertyAccessException.
        viewModel =  ViewModelProvider(this).get(PersonalCenterViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the framework to dispatch window insets again so the newly created view receives
        // them.
        ViewCompat.requestApplyInsets(view)
    }
}
