/*
 * Exposes step data through a content provider whose five path codes under the
 * "com.cf.step.provider" authority select an operation on a StepDatabaseHelper. Queries return the
 * helper's cursor for one date or a time range. Insert and update forward the ContentValues to the
 * helper's replace or update methods, then return null or 0.
 */
package com.cf.stepcount

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import com.cf.stepcount.c.StepDatabaseHelper

class StepProvider : ContentProvider() {
    /**
     * Built on first access, so the helper gets the provider's context only when a call first
     * needs the store.
     */
    private val store: StepDatabaseHelper by lazy { StepDatabaseHelper(context) }

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    init {
        // These codes are what the when blocks in query, insert and update switch on; an
        // unregistered path matches NO_MATCH (-1) and falls through with no store call.
        uriMatcher.addURI("com.cf.step.provider", "/query_one", 1)
        uriMatcher.addURI("com.cf.step.provider", "/query_range", 2)
        uriMatcher.addURI("com.cf.step.provider", "/insert", 3)
        uriMatcher.addURI("com.cf.step.provider", "/update", 4)
        uriMatcher.addURI("com.cf.step.provider", "/replace", 5)
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        StepService.log(" insert uri=$uri")
        when(uriMatcher.match(uri)) {
            // Code 3 ("/insert") uses replace, the same helper call as code 5 in update.
            3 -> {
                store.replace(values)
            }
        }

        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        StepService.log(" query uri=$uri")
        // selectionArgs go to the helper unchanged; StepRepositoryImpl sends [date] for code 1 and
        // [lower, upper] as strings for code 2.
        return when(uriMatcher.match(uri)) {
            1 ->
                store.query(selectionArgs)
            2 ->
                store.queryTimeRange(selectionArgs)
            else ->
                null
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        StepService.log(" update uri=$uri")
        when(uriMatcher.match(uri)) {

            4 -> store.update(values)

            5-> store.replace(values)

        }

        return 0

    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    companion object
}
