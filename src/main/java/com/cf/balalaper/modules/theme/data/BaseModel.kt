package com.cf.balalaper.modules.theme.data

import com.cf.balalaper.modules.common.beans.CommonPaperData

/** A theme list entry; contentType is its view type (0 theme, 3 footer, 100 icon-category title). */
open class BaseModel(contentType: Int) : CommonPaperData(contentType)
