/*
 * Offers the camera or the gallery as the image source for AiDetailActivity. Each choice first
 * asks for a permission, then starts an activity for result with the activity's request codes, so
 * the picked image arrives in AiDetailActivity.onActivityResult.
 */
package com.cf.balalaper.modules.ai.detail

import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import com.cf.balalaper.modules.permission.PermissionHelper

class ImageSourceDialog(private val activity: AiDetailActivity) : AiDetailBaseDialog(activity) {

    override fun onShootClick() {
        PermissionHelper.requestCameraPermission(activity) {
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.TITLE, "New Picture")
                values.put(MediaStore.Images.Media.DESCRIPTION, "From the camera")
                // The camera writes into this new MediaStore row; if insert returns null,
                // captureUri is null and the camera result gives no image.
                activity.captureUri = activity.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )

                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.captureUri)
                activity.startActivityForResult(
                    takePictureIntent,
                    activity.cameraRequestCode
                )
            } catch (e: SecurityException) {
                PermissionHelper.requestStoragePermissions(activity, { })
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAlbumClick() {
        PermissionHelper.requestStoragePermissions(activity, {
            // The pick is limited to images, and the chosen item's URI comes back as the result
            // intent's data.
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
            )
            activity.startActivityForResult(
                intent, activity.galleryRequestCode
            )
        }, { })
    }
}
