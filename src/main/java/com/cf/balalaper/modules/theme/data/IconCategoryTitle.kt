package com.cf.balalaper.modules.theme.data

/** Title row put before the first icon theme of each category in the icon grid. */
class IconCategoryTitle(val title: String) : BaseModel(100)
