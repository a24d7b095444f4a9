/*
 * A guide popup with a close area and two action buttons, whose message and labels come from
 * string resources. initView inflates the layout and binds every child at once, so all five ids
 * must exist or construction fails. Each click is forwarded to its own optional callback, set
 * later through the setters. The second button can be hidden with GONE, which removes it from the
 * layout instead of leaving an empty gap.
 */
package com.belvolin.proxy.vpn.fast.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalsafen.proxy.vpn.R

class RewardAdGuidePopupView : FrameLayout {

    private lateinit var titleText: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mTvGo2: TextView
    private lateinit var mTvGo1: TextView
    private lateinit var mFlClose: FrameLayout

    private var closeAction: (() -> Unit)? = null
    private var go1Action: (() -> Unit)? = null
    private var go2Action: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_reward_ad_guide_popup_view, this)

        // The !! makes a missing id throw here, during construction, rather than later when a
        // lateinit field is first read.
        titleText = findViewById(R.id.tv_title)!!
        mTvContent = findViewById(R.id.tv_content)!!
        mTvGo1 = findViewById(R.id.tv_go1)!!
        mTvGo2 = findViewById(R.id.tv_go2)!!
        mFlClose = findViewById(R.id.fl_back)!!

        mTvGo1.setOnClickListener(::onGo1Click)
        mTvGo2.setOnClickListener(::onGo2Click)
        mFlClose.setOnClickListener(::onCloseClick)
    }

    private fun onGo2Click(view: View) {
        go2Action?.invoke()
    }

    private fun onCloseClick(view: View) {
        closeAction?.invoke()
    }

    private fun onGo1Click(view: View) {
        go1Action?.invoke()
    }

    /**
     * All three ids must be string resources. They are applied in order, so an invalid go2Res
     * throws only after the message and the first label have already changed.
     */
    fun setTexts(contentRes: Int, go1Res: Int, go2Res: Int) {
        mTvContent.setText(contentRes)
        mTvGo1.setText(go1Res)
        mTvGo2.setText(go2Res)
    }

    fun setCloseAction(closeAction: () -> Unit) {
        this.closeAction = closeAction
    }

    fun setGo1Action(goAction: () -> Unit) {
        this.go1Action = goAction
    }

    fun setGo2Action(goAction: () -> Unit) {
        this.go2Action = goAction
    }

    fun setGo2Visible(visible: Boolean) {
        mTvGo2.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
