/*
 * Holds one answer string that Gson reads from the JSON "answer" key.
 */
package com.cf.effects.request.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AnswerBookInfo : Serializable {
    @SerializedName("answer")
    var mAnswer = ""
}
