package com.cf.balalaper.modules.common.category

/** Tells the tag list which tag is selected now, asked on every bind. */
interface TagCountProvider {
    fun getSelectedTagId(): Int
}
