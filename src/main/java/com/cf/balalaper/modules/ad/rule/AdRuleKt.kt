/*
 * Only the exact string "10101" counts as a VIP code.
 */
package com.cf.balalaper.modules.ad.rule

fun String.isVipCode(): Boolean {
    return this == "10101"
}
