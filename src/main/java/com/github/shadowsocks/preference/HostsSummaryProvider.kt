/*
 * Shows an edit-text preference's summary as a plural count of the host entries HostList parses
 * from its text, with null text treated as an empty string.
 */
package com.github.shadowsocks.preference

import androidx.preference.EditTextPreference
import androidx.preference.Preference

import com.github.shadowsocks.core.R
import com.github.shadowsocks.net.HostList

object HostsSummaryProvider : Preference.SummaryProvider<EditTextPreference> {
    override fun provideSummary(preference: EditTextPreference?): CharSequence {
        val count = HostList(preference!!.text ?: "").count()
        return preference.context.resources.getQuantityString(R.plurals.hosts_summary, count, count)
    }
}
