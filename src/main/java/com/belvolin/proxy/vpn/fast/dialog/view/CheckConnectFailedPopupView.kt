/*
 * A two-button popup body: it inflates its layout into itself, finds the close and go buttons, and
 * forwards each click to a callback the host supplies through the setters. Until a callback is
 * set, its click does nothing. Calling a setter again replaces the earlier callback.
 */
package com.belvolin.proxy.vpn.fast.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalsafen.proxy.vpn.R

class CheckConnectFailedPopupView : FrameLayout {

    private var closeButton: TextView? = null
    private var goButton: TextView? = null

    private var closeAction: (() -> Unit)? = null
    private var goAction: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        initView(context)
    }

    /**
     * Both constructors call this, so the layout's children are attached directly under this view.
     * If either id is missing, that button stays null and its click wiring is skipped.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_check_connect_fail, this)

        closeButton = findViewById(R.id.tv_close)
        goButton = findViewById(R.id.tv_go)

        closeButton?.setOnClickListener(::onCloseClick)
        goButton?.setOnClickListener(::onGoClick)
    }

    private fun onGoClick(view: View) {
        goAction?.invoke()
    }

    private fun onCloseClick(view: View) {
        closeAction?.invoke()
    }

    fun setCloseAction(closeAction: () -> Unit) {
        this.closeAction = closeAction
    }

    fun setGoAction(goAction: () -> Unit) {
        this.goAction = goAction
    }
}
