/*
 * Implements all three EasyPermissions callbacks as empty methods, so subclasses such as the one
 * in PermissionHelper override only the grant and denial hooks they need.
 */
package com.cf.balalaper.modules.permission

import pub.devrel.easypermissions.EasyPermissions

open class EmptyPermissionCallbacks : EasyPermissions.PermissionCallbacks {

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

    }

}
