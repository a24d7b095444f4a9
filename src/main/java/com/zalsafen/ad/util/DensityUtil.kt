package com.zalsafen.ad.util

import android.content.res.Resources

/**
 * 密度工具类
 * 提供dp到px的转换功能
 */
object DensityUtil {
    /**
     * 将dp值转换为px值
     * @param dp 需要转换的dp值
     * @return 转换后的px值
     */
    fun dpToPx(dp: Int): Int {
        val metrics = Resources.getSystem().displayMetrics
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 2.625 is 7.875, giving
        // 8px.
        return (dp * metrics.density + 0.5f).toInt()
    }
}
