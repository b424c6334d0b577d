package com.cf.balalaper.widget.provider

// The launcher's providers: one per size, in three generations (each with its own manifest receiver
// and appwidget-provider XML of that size).
class PaperAppWidgetProvider : WidgetProvider(WidgetType.LITTE)
class PaperAppWidgetMediumProvider : WidgetProvider(WidgetType.MEDIUM)
class PaperAppWidgetLargeProvider : WidgetProvider(WidgetType.LARGE)
class PaperAppSuperWidget46Provider : WidgetProvider(WidgetType.SUPER_46)
class PaperAppWidgetProvider2 : WidgetProvider(WidgetType.LITTE)
class PaperAppWidgetMediumProvider2 : WidgetProvider(WidgetType.MEDIUM)
class PaperAppWidgetLargeProvider2 : WidgetProvider(WidgetType.LARGE)
class PaperAppSuperWidget46Provider2 : WidgetProvider(WidgetType.SUPER_46)
class PaperAppWidgetProvider3 : WidgetProvider(WidgetType.LITTE)
class PaperAppWidgetMediumProvider3 : WidgetProvider(WidgetType.MEDIUM)
class PaperAppWidgetLargeProvider3 : WidgetProvider(WidgetType.LARGE)
class PaperAppSuperWidget46Provider3 : WidgetProvider(WidgetType.SUPER_46)
