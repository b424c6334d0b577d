/*
 * Carries an optional cid that AdConfigFilter attaches to wp_widget ads.
 */
package com.cf.balalaper.modules.ad.config

data class HomeListAdTag(val cid: Int?)
