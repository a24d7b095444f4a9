package com.belvolin.proxy.vpn.fast.ssandroid.model.config

/**
 * 代理开关配置对应的实体类
 * [proxySwitch] 是否展示代理模块
 * [proxyHighlyRecommend] 是否开启代理服务器高亮推荐
 * [autoConnectDurationInMin] 自动连接读取记录的时间周期，单位分钟
 * [normalConnectDurationInMin] 手动点击连接读取记录的时间周期，单位分钟
 * [hideMsg] 服务器已被设置隐藏时的提示
 * [udpConnectTimeInSecond] udp 连接超时时间，单位秒
 * [tcpConnectTimeInSecond] tcp 连接超时时间，单位秒
 * [connectedPopupSwitch] 连接结束插页广告总开关
 * [ssPriority] ss和ssr的连接与tcp实时延迟联动机制，true 开启
 * [disAllowShelfProxy] 是否完全不允许架子代理机制，true 不允许
 */
data class ProxySwitchBean(
    val proxySwitch: Boolean,
    val proxyHighlyRecommend: Boolean,
    val autoConnectDurationInMin: Int,
    val normalConnectDurationInMin: Int,
    val hideMsg: String?,
    val udpConnectTimeInSecond: Int,
    val tcpConnectTimeInSecond: Int,
    val connectedPopupSwitch: Boolean,
    val ssPriority: Boolean,
    val disAllowShelfProxy: Boolean
)
