package com.zalsafen.ad.callback

import android.app.Activity
import android.content.Context

/**
 * Per-page settings an ad request reads. activity may be null; context may not.
 */
interface AdHostContext {
    fun attachContext(context: Context)

    val activity: Activity?
    val context: Context
    fun isAdEnabled(): Boolean

    //页面类型
    val pageType: Int

    //页面id
    val pageMark: String?

    //广告id
    val adPosition: Int

    //重试次数
    val retryCount: Int

    //每个页面最大请求广告个数
    val maxCount: Int

    //页面请求加载code
    val requestCode: Int

    // The host context itself; callers check it before showing.
    fun getAdConfig(): AdHostContext? = this

}
