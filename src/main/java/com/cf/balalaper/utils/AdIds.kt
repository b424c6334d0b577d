package com.cf.balalaper.utils

import com.cf.balalaper.common.report.InfocReporter

class AdIds {

    companion object AdIdAccessor {
        private const val AD_SLOT_ID_1 = "800008"

        private const val AUTO_PREFIX = "auto_"

        private const val AD_SLOT_ID_3 = "800025"

        private const val AD_SLOT_ID_4 = "100001"

        private const val AD_SLOT_ID_5 = "800026"

        /**
         * Ids are strings, so callers compare them by value, not as numbers.
         */
        val adSlotId1: String
            get() = AD_SLOT_ID_1
        val autoPrefix: String
            get() = AUTO_PREFIX
        val adSlotId3: String
            get() = AD_SLOT_ID_3
        val adSlotId4: String
            get() = AD_SLOT_ID_4
        val adSlotId5: String
            get() = AD_SLOT_ID_5

        /**
         * Returns true only when InfocReporter.getChannelId() returns a value equal to slot 3's
         * id string.
         */
        fun hasReportChannelOfSlot3(): Boolean { // ad_slot_id_3
            return InfocReporter.getChannelId() == adSlotId3
        }

        /** A Huawei or Honor phone: its own ad config, and the organic-user ad check applies. */
        fun isHw(): Boolean = DeviceUtils.isHuawei || DeviceUtils.isHonor

        fun isHwAdCheckEnabled(): Boolean = isHw()
    }
}
