/*
 * A Gson-mapped holder for the pet_list and marquee_list arrays.
 */
package com.cf.balalaper.modules.island

import com.google.gson.annotations.SerializedName

data class IslandInfo(
    @SerializedName("pet_list")
    val pets: List<IslandPet>,
    @SerializedName("marquee_list")
    val marquees: List<IslandMarquee>
)
