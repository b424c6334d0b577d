package com.cf.balalaper.utils

class AgreementUrls {

    companion object UrlAccessor {

        /**
         * 域名地址
         */
        private const val BASE_URL = "https://desk.example"
        private const val AGREEMENT_URL = "${BASE_URL}/privacy/app-agreement-cn.html"
        private const val PRIVACY_URL = "${BASE_URL}/privacy/app-privacy-cn.html"

        /**
         * The _ZH variants sit on a separate host and do not follow BASE_URL.
         */
        private const val AGREEMENT_URL_ZH = "https://wallpaper-cdn.example/mobile/agreement/app-agreement-cn-zh.html"
        private const val PRIVACY_URL_ZH = "https://wallpaper-cdn.example/mobile/agreement/app-privacy-cn-zh.html"

        /**
         * 版权信息
         */
        private const val COPYRIGHT_URL = "${BASE_URL}/privacy/app-copyright-cn.html"

        private const val CUSTOMER_SERVICE_URL =
            "https://wap.qidian.qq.com/ol/rest/view/YOUR_QIDIAN_VIEW_ID_1"

        private const val CUSTOMER_SERVICE_URL_2 =
            "https://wap.qidian.qq.com/ol/rest/view/YOUR_QIDIAN_VIEW_ID_2"

        val agreementUrl: String
            get() = AGREEMENT_URL
        val privacyUrl: String
            get() = PRIVACY_URL
        val agreementUrlZh: String
            get() = AGREEMENT_URL_ZH
        val privacyUrlZh: String
            get() = PRIVACY_URL_ZH
        val copyrightUrl: String
            get() = COPYRIGHT_URL
        val customerServiceUrl: String
            get() = CUSTOMER_SERVICE_URL
        val customerServiceUrl2: String
            get() = CUSTOMER_SERVICE_URL_2
    }
}
