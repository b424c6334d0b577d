/*
 * Builds the consent text for the privacy dialogs and picks which agreement page to open.
 * buildAgreementText turns the first and last 《…》 pairs of the given string into coloured links.
 * Tapping a link launches a coroutine that picks the default URL or the Zh URL through
 * isChinaRegion and opens it in JsSupportWebActivity with a titled WebParamsBuilder.
 */
package com.cf.balalaper.modules.privacy

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.modules.web.JsSupportWebActivity
import com.cf.balalaper.modules.web.model.WebParamsBuilder
import com.cf.balalaper.utils.AdIds
import com.cf.balalaper.utils.AgreementUrls
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrivacyAgreement {
    companion object {
        fun isChinaRegion(): Boolean {
            // The channel id counts as China when it starts with AdIds.autoPrefix or equals one of
            // the four listed slot ids.
            val region = InfocReporter.getChannelId()
            val isChina =
                region.startsWith(AdIds.autoPrefix) ||
                region == AdIds.adSlotId4 ||
                region == AdIds.adSlotId3 ||
                region == AdIds.adSlotId1 ||
                region == AdIds.adSlotId5
            return isChina
        }

        fun buildAgreementText(context: Context, agreement: String): SpannableString {
            val privacyAgreement = SpannableString(agreement)

            // The user-agreement link spans from the first 《 to the first 》 inclusive, so in
            // "阅读《用户协议》和《隐私政策》" it covers 《用户协议》. The text needs at least one pair, because a
            // missing 《 gives a start of -1 and setSpan throws.
            privacyAgreement.setSpan(
                object: ColorClickableSpan(context.resources.getColor(R.color.menu_item_select)) {
                    override fun onClick(widget: View) {
                        GlobalScope.launch {
                            var targetUrl = AgreementUrls.agreementUrl

                            if (isChinaRegion()) {
                                targetUrl = AgreementUrls.agreementUrlZh
                            }
                            val title = context.getString(R.string.user_agreement)
                            JsSupportWebActivity.start(context, WebParamsBuilder().apply { setUrl(targetUrl); setTitle(title) }.build())
                        }
                    }
                },
                agreement.indexOf("《", 0, false),
                agreement.indexOf("》", 0, false) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The privacy-policy link covers the last 《…》 pair, so when the text holds only one
            // pair both spans cover the same range.
            privacyAgreement.setSpan(
                object: ColorClickableSpan(context.resources.getColor(R.color.menu_item_select)) {
                    override fun onClick(widget: View) {
                        GlobalScope.launch {
                            var targetUrl = AgreementUrls.privacyUrl

                            if (isChinaRegion()) {
                                targetUrl = AgreementUrls.privacyUrlZh
                            }
                            val title = context.getString(R.string.privacy_policy)
                            JsSupportWebActivity.start(context, WebParamsBuilder().apply { setUrl(targetUrl); setTitle(title) }.build())
                        }
                    }
                },
                agreement.lastIndexOf("《"),
                agreement.lastIndexOf("》") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return privacyAgreement
        }
    }
}
