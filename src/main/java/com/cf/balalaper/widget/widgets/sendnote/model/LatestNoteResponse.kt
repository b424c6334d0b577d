/*
 * Gson model wrapping the latest-notes list.
 */
package com.cf.balalaper.widget.widgets.sendnote.model

import com.google.gson.annotations.SerializedName

data class LatestNoteResponse(
    @SerializedName("notes")
    val notes: List<NoteInfo> = emptyList()
) {
    /**
     * Throws NoSuchElementException on an empty list, so guard it with isEmpty().
     */
    val firstNote: NoteInfo get() = notes.first()
    fun isEmpty() = notes.isEmpty()
}
