/*
 * Question-and-answer pair that Gson maps to and from JSON keys.
 */
package com.cf.balalaper.modules.locker

import com.google.gson.annotations.SerializedName

data class LockerPwdSecret(
    @SerializedName("question")
    val question: String,
    @SerializedName("answer")
    val answer: String
)
