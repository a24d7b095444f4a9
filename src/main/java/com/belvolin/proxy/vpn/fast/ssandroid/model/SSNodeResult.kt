/*
 * Holds a parsed list of node entries that can be sorted by a random weighted draw.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model

import java.util.Random

data class SSNodeResult(
    val ok: Boolean = false,
    val proxyApps: Boolean = false,
    val data: List<DataBean>? = null
) {

    data class DataBean(
        val link: String? = null,
        val country: String? = null,
        val quality: Int = 0,
        val weight: Int = 0,
        //是否展示在列表
        val isShow: Boolean = false
    ) : Comparable<DataBean> {
        private var calWeight: Int = 0

        fun calRealWeight() {
            if (weight <= 0) {
                calWeight = weight
                return
            }
            calWeight = Random().nextInt(weight)
        }

        /**
         * Orders by calWeight, larger first, so calRealWeight must run on each entry before
         * sorting; otherwise every entry compares equal at 0.
         */
        override fun compareTo(other: DataBean): Int {
            return other.calWeight - this.calWeight
        }
    }
}
