package com.cf.balalaper.widget.widgets.todo2

import com.google.gson.annotations.SerializedName

data class Todo(
    @SerializedName("icons")
    val icons: List<String> = emptyList(),
    @SerializedName("items")
    val items: List<TodoItem> = emptyList()
)
