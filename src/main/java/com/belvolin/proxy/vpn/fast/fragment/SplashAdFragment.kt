/*
 * Declares an empty Fragment subclass with no members or behaviour.
 */
package com.belvolin.proxy.vpn.fast.fragment

import androidx.fragment.app.Fragment

class SplashAdFragment : Fragment()
