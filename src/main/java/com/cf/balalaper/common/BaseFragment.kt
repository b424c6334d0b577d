package com.cf.balalaper.common

import androidx.fragment.app.Fragment

/** The app's base fragment. */
open class BaseFragment : Fragment()
