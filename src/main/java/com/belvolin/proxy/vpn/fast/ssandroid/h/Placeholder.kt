package com.belvolin.proxy.vpn.fast.ssandroid.h

/**
 * Declares no members, state or behaviour of its own.
 */
class Placeholder
