/*
 * Hosts a Flutter Boost page as a fragment. After creation it gets a DashboardViewModel scoped to
 * this fragment. Once the view exists, it asks for window insets to be dispatched again.
 */
package com.cf.balalaper.modules.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.idlefish.flutterboost.containers.FlutterBoostFragment

class WidgetFragment : FlutterBoostFragment() {

    private lateinit var viewModel: DashboardViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) keeps the model for this fragment, not the activity, so it is
        // not shared with sibling fragments.
        viewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater,container,savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the framework to dispatch window insets again so the newly created view receives
        // them.
        ViewCompat.requestApplyInsets(view)
    }
}
