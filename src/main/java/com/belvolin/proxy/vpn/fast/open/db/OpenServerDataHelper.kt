/*
 * Turns comma-split server rows into OpenServer records, stores them through the Room DAO, and
 * chooses servers to connect to. The selection methods ask the DAO for candidates and pass the
 * list to pickServerByQuality. That method prefers quality 3, then 2, then 1, and picks at random
 * within the chosen tier. getBackupServer first tries a same-country alternative and then falls
 * back to any good server. getNextServer instead rotates through ServerManager's in-memory list.
 */
package com.belvolin.proxy.vpn.fast.open.db

import android.text.TextUtils
import com.belvolin.proxy.vpn.fast.logic.FilterCountryManager
import com.belvolin.proxy.vpn.fast.open.model.OpenServer
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils
import com.belvolin.proxy.vpn.fast.util.OvpnValidator
import java.util.Random

object OpenServerDataHelper {

    fun insertServers(servers: List<OpenServer>) {
        OpenServerDatabase.getServerDao().insert(servers)
    }

    fun parseLine(line: String): OpenServer? {
        val token = line.split(",")
        var result: OpenServer? = null
        // Only rows with exactly 15 fields and non-empty country names are parsed; any other row
        // yields null.
        if (token.size == 15 && !TextUtils.isEmpty(token[5]) && !TextUtils.isEmpty(token[6])) {
            // Rows whose short country code is filtered are dropped before any numeric parsing.
            if (FilterCountryManager.getInstance().isFilteredCountry(token[6])) return null
            try {
                val name = token[0]
                val ip = token[1]
                val score = token[2].toLong()
                // A missing ping ("-" or empty) becomes 101, just above the tier-2 limit of 100,
                // so such a server can only rate quality 1.
                val ping = if (token[3] == "-" || token[3] == "") 101 else token[3].toInt()
                val speed = token[4].toLong()
                val countryLong = token[5]
                val countryShort = token[6]
                val numVpnSessions = token[7].toLong()
                val uptime = token[8]
                val totalUsers = token[9]
                val totalTraffic = token[10]
                val logType = token[11]
                val operatorName = token[12]
                val message = token[13]
                val configData = token[14]
                val calculateQuality = computeQuality(speed, numVpnSessions, ping)
                var isValid = false
                // isValid only records whether the config passes validation; servers with invalid
                // configs are still returned.
                if (OvpnValidator.validateConfig(configData)) {
                    isValid = true
                }
                result = OpenServer(
                    name, ip, score, ping, speed, countryLong, countryShort, numVpnSessions, uptime,
                    totalUsers, totalTraffic, logType, operatorName, message, configData, calculateQuality, null, null, 0.0, 0.0, 0, 0, isValid,
                    false
                )
            } catch (e: Exception) {
                // A non-numeric score, speed, ping or session count lands here and leaves result
                // null.
                AppLogger.debug("OpenServerDataHelper", "parseLine exception line= $line")
                e.printStackTrace()
            }
        }
        return result
    }

    fun getHistoryServers(): List<OpenServer> = OpenServerDatabase.getServerDao().getHistoryServer()

    fun resetQuality(ip: String?) {
        if (TextUtils.isEmpty(ip)) return
        // Quality 0 matches no tier in pickServerByQuality, so this server is never chosen by the
        // quality-based pickers.
        OpenServerDatabase.getServerDao().setQuality(ip!!, 0)
    }

    fun deleteNonHistoryServers(): Int = OpenServerDatabase.getServerDao().deleteAllNotInHistory()

    fun markHistory(ip: String?) {
        if (TextUtils.isEmpty(ip)) return
        OpenServerDatabase.getServerDao().setHistory(ip!!, true)
    }

    fun getSimilarServer(country: String?, serverIp: String?): OpenServer? {
        // Null or empty inputs return null without querying the database.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(serverIp)) return null
        return pickServerByQuality(OpenServerDatabase.getServerDao().getSimilarServer(country!!, serverIp!!))
    }

    fun getGoodServer(country: String?): OpenServer? {
        return if (TextUtils.isEmpty(country)) {
            pickServerByQuality(OpenServerDatabase.getServerDao().getGoodServer())
        } else pickServerByQuality(
            OpenServerDatabase.getServerDao().getGoodServerWithCountry(
                country!!
            )
        )
    }

    fun getBackupServer(server: OpenServer?): OpenServer? {
        // A null server passes a null country and ip, so getSimilarServer returns null and the
        // good-server fallback is used.
        var backupServer = getSimilarServer(server?.countryLong, server?.ip)
        if (backupServer != null) return backupServer
        backupServer = getGoodServer(null)
        return backupServer
    }

    fun getAllServers(): List<OpenServer> = OpenServerDatabase.getServerDao().getAll()

    fun getNextServer(server: OpenServer?): OpenServer? {
        val openServers: List<OpenServer> = ServerManager.getInstance().openServers
        // An empty list yields null before either branch runs.
        if (ListUtils.isEmpty(openServers)) return null
        if (server == null) {
            val nextServer: OpenServer? = ServerManager.getInstance().getRandomPeerServer(server)
            if (nextServer != null) return nextServer
            return openServers[0]
        } else {
            // Finds the server by ip and returns the following entry, wrapping past the end. For
            // example, with 3 servers and a match at index 2, i becomes 3 and openServers[0] is
            // returned.
            val last = openServers.size - 1
            var i = 0
            while (i <= last) {
                val index = i
                i++
                if (openServers[index].ip == server.ip) {
                    return if (i == openServers.size) openServers[0] else openServers[i]
                }
            }
            // An ip not found in the list restarts at the first server.
            return openServers[0]
        }
    }

    fun pickServerByQuality(servers: List<OpenServer>): OpenServer? {
        if (ListUtils.isEmpty(servers)) return null
        val servers3 = ArrayList<OpenServer>()
        val servers2 = ArrayList<OpenServer>()
        val servers1 = ArrayList<OpenServer>()
        for (server in servers) {
            // Servers with a quality outside 1..3, such as the 0 set by resetQuality, fall into no
            // list and are ignored.
            when (server.quality) {
                1 -> servers1.add(server)
                2 -> servers2.add(server)
                3 -> servers3.add(server)
            }
        }
        val random = Random()
        if (servers3.size > 0) {
            return servers3[random.nextInt(servers3.size)]
        }
        if (servers2.size > 0) {
            return servers2[random.nextInt(servers2.size)]
        }
        // Returns null when no server has quality 1, 2 or 3.
        return if (servers1.size > 0) {
            servers1[random.nextInt(servers1.size)]
        } else null
    }

    // Rates a server from 1 (worst) to 3 (best) by speed, ping and session count
    private fun computeQuality(speed: Long, numVpnSessions: Long, ping: Int): Int {
        // For example, speed 5000000, ping 40 and 120 sessions fail tier 3 on speed and ping but
        // meet tier 2. Zero sessions always yields 1.
        return if (speed > 10000000 && ping < 30 && numVpnSessions != 0L && numVpnSessions < 100) {
            3
        } else if (speed >= 1000000 && ping <= 100 && numVpnSessions != 0L && numVpnSessions <= 150) {
            2
        } else {
            1
        }
    }
}
