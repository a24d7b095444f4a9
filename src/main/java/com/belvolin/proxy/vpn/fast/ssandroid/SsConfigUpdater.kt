/*
 * Applies a server-supplied Shadowsocks node configuration on a background coroutine. It first
 * installs a bundled ACL rule file when the package update time changes, then parses the JSON into
 * nodes. applyProxyApps picks routing and per-app proxy settings from the bundled proxyapp.json by
 * SIM country and writes them into DataStore. saveProfiles then builds a Profile from each
 * decrypted node link; each Profile inherits those DataStore values and is matched by host against
 * stored profiles to be updated, created or deleted. The DataStore writes must happen before
 * saveProfiles, which is why applyProxyApps calls it from its finally block.
 */
package com.belvolin.proxy.vpn.fast.ssandroid

import android.text.TextUtils
import com.belvolin.proxy.vpn.fast.App
import com.belvolin.proxy.vpn.fast.logic.CountryPermissionManager
import com.belvolin.proxy.vpn.fast.ssandroid.model.SSNodeResult
import com.belvolin.proxy.vpn.fast.ssandroid.model.SSProxyAppBean
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.google.gson.Gson
import com.zalsafen.common.AesDecryptor
import com.zalsafen.common.TinyLog
import com.zalsafen.cointask.util.prefs.PrefsStore
import java.io.IOException
import java.io.InputStreamReader
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SsConfigUpdater {

    /**
     * Preference key holding the rule update time that was last applied.
     */
    var lastRuleUpdateTimeKey = "sp_last_rule_update_time"

    /**
     * Returns at once; the work runs on Dispatchers.IO in GlobalScope, so it is tied to no
     * lifecycle and the caller cannot wait for or cancel it.
     */
    fun updateConfig(ssAndroidConfigString: String, gson: Gson) {
        GlobalScope.launch(Dispatchers.IO) {
            TinyLog.d("SSDataSourceHelper", "updateSSAndroidConfig ssAndroidConfigString=$ssAndroidConfigString, thread=${Thread.currentThread()}")
            // May be null. The same value drives both the ACL choice below and the proxy-app entry
            // chosen in applyProxyApps.
            val simCountryCode = CountryPermissionManager.getInstance().simCountryCode
            val lastUpdateTime = Core.getPackageInfo().lastUpdateTime
            //上次更新规则的时间（为了判断与当前规则更新时间是否一致做的逻辑判断）
            val lastRuleUpdateTime = PrefsStore.getInstance().get(lastRuleUpdateTimeKey, 0L)
            // The ACL is reapplied only when the stored time differs from the package's lastUpdateTime,
            // so each distinct value is applied once. If both are 0, no ACL is applied.
            if(lastRuleUpdateTime.compareTo(lastUpdateTime) != 0) {//如果时间不对，则更新规则并且更新updateTime
                TinyLog.d("SSDataSourceHelper", "updateSSRules lastUpdateTime=$lastUpdateTime, lastRuleUpdateTime=$lastRuleUpdateTime")
                // Compared ignoring case, so "IN" matches too. A null SIM country code falls to
                // the else branch.
                if ("in".equals(simCountryCode, true)) {
                    // ACL for country code "in"
                    Core.installAcl("ss/custom-rules_in.acl")
                } else {
                    // ACL for all other countries
                    Core.installAcl("ss/custom-rules_other.acl")
                }
                // Stored only after installAcl() returns, so if that call throws, the rules are retried
                // on the next run.
                PrefsStore.getInstance().put(lastRuleUpdateTimeKey, lastUpdateTime)
            }
            //process data和proxyapps数据
            if (!TextUtils.isEmpty(ssAndroidConfigString)) {
                // An empty or null string skips parsing entirely, leaving profiles and DataStore
                // settings untouched.
                val ssAndroidConfig: SSNodeResult = gson.fromJson<SSNodeResult>(ssAndroidConfigString, SSNodeResult::class.java)
                TinyLog.d("SSDataSourceHelper", "dealSSConfig ssAndroidConfig=$ssAndroidConfig")
                // A missing or empty node list skips applyProxyApps and therefore saveProfiles, so
                // stored profiles are kept rather than all deleted.
                if (ssAndroidConfig.data != null && ssAndroidConfig.data.isNotEmpty()) {
                    applyProxyApps(simCountryCode, ssAndroidConfig.data, ssAndroidConfig.proxyApps)
                }
            }
            TinyLog.d("SSDataSourceHelper", "dealSSConfig end")
        }
    }

    /**
     * showProxyAppList comes from the server config, while route, bypass and individual come from
     * the bundled asset entry.
     */
    fun applyProxyApps(simCountryCode: String?, ssAllNodeList: List<SSNodeResult.DataBean>, showProxyAppList: Boolean) {
        try {
            TinyLog.i("SSDataSourceHelper", "getProxyAppRequest start thread=${Thread.currentThread().name}")
            // A missing asset throws IOException, which is caught below; the finally block still
            // saves the nodes.
            val input = App.getInstance().assets.open("ss/proxyapp.json")
            val bean = InputStreamReader(input, "utf-8").use {
                Gson().fromJson(it, SSProxyAppBean::class.java)
            }
            TinyLog.i("SSDataSourceHelper", "getProxyAppRequest mid bean=$bean")
            if (bean != null && bean.data != null && bean.data.isNotEmpty()) {
                val length = bean.data.size
                var defaultConfigDataBean: SSProxyAppBean.DataBean? = null
                var fallbackConfigDataBean: SSProxyAppBean.DataBean? = null
                // Scans entries in order and stops at the first whose simCountryCode equals the
                // SIM code, ignoring case. Every "other" entry seen before that point overwrites
                // the fallback, so the last one wins. For example, with entries [other, us, in]
                // and SIM "in", the fallback is index 0 and the match is index 2.
                if (length > 0) {
                    var i = 0
                    do {
                        val dataBean = bean.data[i]
                        when {
                            // With a null SIM code this branch never matches, so only "other"
                            // entries can be chosen.
                            simCountryCode != null && simCountryCode.equals(dataBean.simCountryCode, true) -> {
                                defaultConfigDataBean = dataBean
                                break
                            }
                            "other".equals(dataBean.simCountryCode, true) -> {
                                fallbackConfigDataBean = dataBean
                            }
                        }
                    } while (++i < length)
                }
                // An exact country match always takes precedence over the "other" fallback.
                if (defaultConfigDataBean == null) defaultConfigDataBean = fallbackConfigDataBean
                // Returning inside try still runs finally, so profiles are saved with whatever
                // DataStore values were stored before.
                if(defaultConfigDataBean == null) return  //如果还没有就不做proxyapp相关的防护了

                // saveProfiles reads this "route" value back and copies it onto every new profile.
                if (defaultConfigDataBean.isRuleAll) {
                    DataStore.getPublicStore().putString("route", "all")
                } else {
                    DataStore.getPublicStore().putString("route", "custom-rules")
                }

                DataStore.setProxyApps(showProxyAppList)
                DataStore.setBypass(defaultConfigDataBean.isBypass)
                DataStore.setIndividual(defaultConfigDataBean.individual)
            }
            TinyLog.i("SSDataSourceHelper", "getProxyAppRequest end resutDataBean.individual=${DataStore.getIndividual()}, proxyApps=$showProxyAppList")
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Runs after success, early return or IOException. Any other exception, such as a
            // parse error from the asset, propagates after this block has run.
            saveProfiles(ssAllNodeList)
            //规则中apps更新后的数据更新
            ProxyAppManager.getInstance().loadInstalledApps(App.getInstance())
        }
    }

    /**
     * The first half turns node links into unsaved profiles. The second half reconciles them with
     * the database by host, so hosts act as the identity of a node across updates.
     */
    fun saveProfiles(ssAllNodeList: List<SSNodeResult.DataBean>) {
        TinyLog.d("SSDataSourceHelper", "dealSSResultData start thread=${Thread.currentThread()}")

        val length = ssAllNodeList.size
        //Profiles parsed from the node links, with route and the DataStore settings applied, not yet stored
        val unSaveProfilesList = ArrayList<Profile>()
        if(length > 0) {
            var i = 0
            do {
                val dataBean = ssAllNodeList[i]
                // A null decryption result drops that node. One decrypted string may contain
                // several URLs, and findAllUrls yields a profile for each.
                val serverUrlsStr = AesDecryptor.decrypt(dataBean.link)
                if (serverUrlsStr != null) {
                    val newProfiles = Profile.findAllUrls(serverUrlsStr, null)
                    // Read again for each node. An empty or absent route falls back to "all".
                    val oldRoute = DataStore.getPublicStore().getString("route")

                    for (profile in newProfiles) {
                        if (profile == null) continue
                        profile.run {
                            if (oldRoute != null && !oldRoute.isEmpty()) {
                                route = oldRoute
                            } else {
                                route = "all"
                            }
                            proxyApps = DataStore.getProxyApps()
                            bypass = DataStore.getBypass()
                            individual = DataStore.getIndividual()

                            unSaveProfilesList.add(this)
                            //save node info to preferences, keyed by profile
                            PrefsStore.getInstance().put("${host}_country", dataBean.country)
                            PrefsStore.getInstance().put("${host}_quality", dataBean.quality)
                            PrefsStore.getInstance().put("${host}_weight", dataBean.weight)

                            TinyLog.d("SSDataSourceHelper", "new unSaveProfile=$this|$proxyApps|$bypass")
                        }
                    }
                }
            } while(++i < length)
        }
        try {
            //all old profiles in DB
            val oldProfiles = ProfileManager.getAllProfiles()
            val oldProfilesList = ArrayList<Profile>()
            oldProfiles?.let { oldProfilesList.addAll(it) }

            // If no node produced a profile, nothing is created, updated or deleted.
            if(!unSaveProfilesList.isEmpty()) {
                //server new data unSaveProfilesList
                val unSaveProfilesListSize = unSaveProfilesList.size
                // With no stored profiles, each parsed profile is inserted as is.
                if(oldProfilesList.isEmpty()) {
                    if(unSaveProfilesListSize > 0) {
                        var i = 0
                        do {
                            val newProfile = unSaveProfilesList[i]
                            ProfileManager.createProfile(newProfile)
                            TinyLog.d("SSDataSourceHelper", "create1 Profile=$newProfile|${newProfile.proxyApps}|${newProfile.bypass}")
                        } while(++i < unSaveProfilesListSize)
                    }
                } else {
                    //unsave update or create
                    if(unSaveProfilesListSize > 0) {
                        var i = 0
                        do {
                            val newProfile = unSaveProfilesList[i]
                            //update
                            var isFound = false
                            // Old and new profiles match on equal host. A matched old profile is
                            // removed from the list, so it is updated at most once and whatever
                            // remains is deleted afterwards. For example, with old A,B and new
                            // A,C: A is updated, C is inserted and B is deleted.
                            val iterator: MutableIterator<Profile> = oldProfilesList.iterator()
                            while (iterator.hasNext()) {
                                val oldProfile = iterator.next()
                                if(oldProfile.host == newProfile.host ) {
                                    TinyLog.d("SSDataSourceHelper", "update Profile=${oldProfile}|${oldProfile.proxyApps}|${oldProfile.bypass}")

                                    copyProfile(oldProfile, newProfile)
                                    iterator.remove()
                                    isFound = true
                                    break
                                }
                            }
                            //create
                            if(!isFound) {
                                // No stored profile had this host, so a new row is created.
                                // Duplicate hosts within the new list also each get their own row.
                                ProfileManager.createProfile(newProfile)
                                TinyLog.d("SSDataSourceHelper", "create2 Profile=$newProfile|${newProfile.proxyApps}|${newProfile.bypass}")
                            }
                        } while(++i < unSaveProfilesListSize)
                    }
                    /* delete oldProfilesList */
                    if (!oldProfilesList.isEmpty()) {
                        // Only old profiles that matched no new host are left here. Each is
                        // removed from the database together with its three host-keyed
                        // preferences.
                        for (i in 0..oldProfilesList.size - 1) {
                            val profile = oldProfilesList[i]
                            ProfileManager.delProfile(profile.id)
                            PrefsStore.getInstance().remove(arrayOf("${profile.host}_country","${profile.host}_quality","${profile.host}_weight"))

                            TinyLog.d("SSDataSourceHelper", "end   delete Profile=$profile|${profile.proxyApps}|${profile.bypass}")
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs whether reconciliation succeeded or failed, so the server list is always reloaded
        // from the current database state.
        ServerManager.getInstance().loadAdvancedNodes()
        TinyLog.d("SSDataSourceHelper", "dealSSResultData end")
    }

    /**
     * Copies connection and routing fields onto the stored profile while keeping its id, so
     * updateProfile rewrites the existing row. Host is not copied because matching already made it
     * equal. Other fields keep their old values. A SQLException is caught here so the loop goes on
     * with the next profile, while other exception types reach the catch in saveProfiles.
     */
    private fun copyProfile(oldProfile: Profile, newProfile: Profile) {
        oldProfile.name = newProfile.name
        oldProfile.remotePort = newProfile.remotePort
        oldProfile.password = newProfile.password
        oldProfile.method = newProfile.method

        oldProfile.route = newProfile.route //rulesMode
        oldProfile.proxyApps = newProfile.proxyApps
        oldProfile.bypass = newProfile.bypass
        oldProfile.individual = newProfile.individual

        try {
            ProfileManager.updateProfile(oldProfile)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
