/*
 * Declares an empty class with no members or behaviour.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.connectivity

class Placeholder
