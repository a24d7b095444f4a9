/*
 * A frame that inflates the rating prompt layout into itself and forwards taps on its close text
 * to a callback the host sets.
 */
package com.belvolin.proxy.vpn.fast.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalsafen.proxy.vpn.R

/**
 * Rating prompt shown after a connection result; its only action is close.
 */
class RatingGuidePopupView : FrameLayout {

    private var closeButton: TextView? = null

    private var closeAction: (() -> Unit)? = null

    /**
     * Both constructors run initView, so the layout exists whether the view is built in code or
     * inflated from XML.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_rating_guide_popup_view, this)

        closeButton = findViewById(R.id.tv_close)
        closeButton?.setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        // Does nothing if setCloseAction was never called.
        closeAction?.invoke()
    }

    fun setCloseAction(closeAction: () -> Unit) {
        this.closeAction = closeAction
    }
}
