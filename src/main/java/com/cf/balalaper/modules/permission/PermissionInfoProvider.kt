/*
 * Maps Android permission names to the title and message string resources that describe them. The
 * list is filled when the object is created, and the answer-phone-calls entry is added only on API
 * 26 (O) and above. Lookups then search the list in order and throw for any name not present.
 */
package com.cf.balalaper.modules.permission

import android.Manifest
import com.cmcm.cfwallpaper.R

object PermissionInfoProvider {

    /**
     * Several permissions share one title and message pair: both storage permissions share one,
     * and phone-state, call-log and answer-calls share another.
     */
    private val sPermissionInfos = mutableListOf<PermissionInfo>(
        PermissionInfo(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            R.string.common_permission_storage_title,
            R.string.common_msg_no_storage_permission
        ),
        PermissionInfo(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            R.string.common_permission_storage_title,
            R.string.common_msg_no_storage_permission
        ),
        PermissionInfo(
            Manifest.permission.RECORD_AUDIO,
            R.string.common_permission_audio_title,
            R.string.common_msg_no_audio_permission
        ),
        PermissionInfo(
            Manifest.permission.CAMERA,
            R.string.common_permission_camera_title,
            R.string.common_no_camera_permission
        ),
        PermissionInfo(
            Manifest.permission.READ_CONTACTS,
            R.string.common_permission_contacts,
            R.string.common_no_contacts_permission
        ),
        PermissionInfo(
            Manifest.permission.READ_PHONE_STATE,
            R.string.common_permission_phone_title,
            R.string.common_no_phone_permission
        ),
        PermissionInfo(
            Manifest.permission.READ_CALL_LOG,
            R.string.common_permission_phone_title,
            R.string.common_no_phone_permission
        )
    )

    /**
     * This runs after the list initializer above because it is declared later; placed before it,
     * it would add to a list that does not exist yet.
     */
    init {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            sPermissionInfos.add(
                PermissionInfo(
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    R.string.common_permission_phone_title,
                    R.string.common_no_phone_permission
                )
            )
        }
    }

    /**
     * A linear search returns the first entry with an equal permission string. An unregistered
     * name throws instead of returning null, and that includes answer-phone-calls below API 26.
     */
    fun findPermissionInfo(permission: String): PermissionInfo {
        sPermissionInfos.forEach {
            if (it.permission == permission) {
                return it
            }
        }
        throw RuntimeException("${permission}is't add to sPermissionInfos")
    }

    /**
     * Keeps the input order and any duplicates, giving one entry per name; a single unknown name
     * aborts the whole conversion with the exception from findPermissionInfo.
     */
    fun toPermissionInfos(permissions: List<String>): ArrayList<PermissionInfo> {
        val list = ArrayList<PermissionInfo>()
        permissions.forEach {
            list.add(findPermissionInfo(it))
        }
        return list
    }
}
