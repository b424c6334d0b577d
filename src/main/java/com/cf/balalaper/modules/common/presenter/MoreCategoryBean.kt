/*
 * Holds one grid cell's label, background drawable and position-taking click callback.
 */
package com.cf.balalaper.modules.common.presenter

import androidx.annotation.DrawableRes

data class MoreCategoryBean(
    val name: String,
    @DrawableRes val bgResId: Int,
    val itemClick: (position: Int) -> Unit,
)
