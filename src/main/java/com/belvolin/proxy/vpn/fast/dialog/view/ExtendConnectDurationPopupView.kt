/*
 * A popup body with a changeable message and two buttons. It inflates its layout, keeps references
 * to the message text and both buttons, and routes each button click to a callback the host
 * supplies. Callers set the callbacks and message after construction. Until then, clicks do
 * nothing and the layout's own text is shown.
 */
package com.belvolin.proxy.vpn.fast.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalsafen.proxy.vpn.R

class ExtendConnectDurationPopupView : FrameLayout {

    private var contentText: TextView? = null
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

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_extend_connect_duration, this)

        contentText = findViewById(R.id.tv_content)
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

    /**
     * Takes a string resource id, not literal text. An id that is not a string resource makes
     * setText throw. Nothing happens if the layout had no tv_content.
     */
    fun setMainTextId(id: Int) {
        contentText?.setText(id)
    }
}
