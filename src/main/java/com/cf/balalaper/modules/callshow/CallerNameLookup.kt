/*
 * Turns an incoming phone number into the contact name to display, falling back to the number
 * itself when no contact matches or the lookup fails.
 */
package com.cf.balalaper.modules.callshow

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.Contacts
import android.provider.ContactsContract

object CallerNameLookup{
    fun lookupContactName(context: Context, phoneNum: String?): String? {
        // Null or empty input returns a fixed placeholder label without querying.
        return if (phoneNum == null || phoneNum.isEmpty()) {
            "未知来电"
        } else {
            var displayName = phoneNum

            try {
                val contentResolver = context.contentResolver
                val projection = arrayOf("_id", "display_name")
                var cursor: Cursor? = null

                // The PhoneLookup filter URI is tried first. Only if that query throws is the
                // legacy Contacts.Phones filter URL queried instead.
                try {
                    val uri =
                        Uri.withAppendedPath(
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNum)
                        )
                    cursor = contentResolver.query(uri, projection, null, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        val uri =
                            Uri.withAppendedPath(
                                Contacts.Phones.CONTENT_FILTER_URL,
                                Uri.encode(phoneNum)
                            )
                        cursor = contentResolver.query(uri, projection, null, null, null)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }

                if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                    // Column 1 is display_name from the projection, and only the first matching
                    // row is used. A null name throws when assigned to the non-null String; the
                    // outer catch absorbs this, so the number is returned.
                    val name: String = cursor.getString(1)
                    displayName = name
                }

                cursor?.close()
            } catch (ignored: Exception) {
                // ignore
            }

            displayName
        }
    }
}
