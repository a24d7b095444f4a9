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

    // Logo (drawable) at the bottom of the full-screen banner page
    val bottomLogoRes: Int

    //页面id
    val pageMark: String?

    // Title (string) beside that logo
    val bottomTitleRes: Int

    //重试次数
    val retryCount: Int

    // Background colour of the full-screen banner page; 0 keeps the layout's
    val backgroundColor: Int

    // Theme of the full-screen ad pages; 0 keeps the manifest's
    val themeRes: Int

    // The host context itself; callers check it before showing.
    fun getAdConfig(): AdHostContext? = this

}
