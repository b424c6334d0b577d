/*
 * Particle option parsed from JSON, holding its icon paths, its preview image (key preview_img)
 * and its id.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.google.gson.annotations.SerializedName

class Particle (
    @SerializedName("iconPaths")
    val iconPaths: String,
    @SerializedName("preview_img")
    val previewImg: String,
    @SerializedName("id")
    val id: String,
);
