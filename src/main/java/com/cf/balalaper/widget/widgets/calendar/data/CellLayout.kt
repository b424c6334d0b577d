package com.cf.balalaper.widget.widgets.calendar.data

/** The cell layouts of a month grid, in the order of each widget's cell layout list. */
enum class CellLayout { CELL_HEADER, CELL_TODAY, CELL_DAY_IN_MONTH, CELL_DAY, ROW_HEADER }
