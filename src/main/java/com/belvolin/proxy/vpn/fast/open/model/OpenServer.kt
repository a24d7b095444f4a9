/*
 * Stores VPN server records in a Room table keyed by host name and passes them between Android
 * components as a Parcel or a Java serialized object. The nested Dao does the reads and writes,
 * and most of its filters use quality and isInHistory. Parcelling depends on position:
 * writeToParcel writes the fields in one fixed order, and CREATOR.createFromParcel reads them back
 * in that same order and passes them to the constructor by position. The hand-written equals and
 * hashCode cover all 24 constructor properties, so two servers that differ in any field are not
 * equal.
 */
package com.belvolin.proxy.vpn.fast.open.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Delete
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update
import java.io.Serializable

/**
 * hostName is the primary key, so a second insert with the same host name replaces the stored row.
 * A constructor call may leave out the trailing fields: city and regionName start as "", lat and
 * lon as 0.0, and customScore as 100.
 */
@Entity
data class OpenServer(
    @PrimaryKey var hostName: String,
    var ip: String?,
    var score: Long,
    var ping: Int,
    var speed: Long,
    var countryLong: String?,
    var countryShort: String?,
    var numVpnSessions: Long,
    var uptime: String?,
    var totalUsers: String?,
    var totalTraffic: String?,
    var logType: String?,
    var operator: String?,
    var message: String?,
    var configData: String?,
    var quality: Int,
    var city: String? = "",
    var regionName: String? = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var type: Int = 0,
    var customScore: Int = 100,
    var isUdp: Boolean = false,
    var isInHistory: Boolean = false
) : Parcelable, Serializable {
    @androidx.room.Dao
    interface Dao {
        /**
         * With REPLACE, a row that clashes on hostName is deleted and the new one is written in
         * its place. The call does not throw.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(item: OpenServer)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(items: List<OpenServer>)

        /**
         * Room matches the row by the primary key hostName. If no stored row has that host name,
         * nothing changes.
         */
        @Update
        fun update(item: OpenServer)

        @Update
        fun update(items: List<OpenServer>)

        @Delete
        fun delete(item: OpenServer)

        @Delete
        fun delete(items: List<OpenServer>)

        /**
         * Returns null when no row matches. ip is not a key, so several rows may share one ip, and
         * getByIp then returns only the first row the query yields.
         */
        @Query("SELECT * FROM OpenServer WHERE hostName = :hostName")
        fun getByHostName(hostName: String): OpenServer?

        @Query("SELECT * FROM OpenServer WHERE ip = :ip")
        fun getByIp(ip: String): OpenServer?

        @Query("SELECT * FROM OpenServer")
        fun getAll(): List<OpenServer>

        /**
         * Returns how many rows were deleted, and 0 when the table is already empty.
         */
        @Query("DELETE FROM OpenServer")
        fun deleteAll(): Int

        /**
         * Keeps only rows with isInHistory = 1 and a non-zero quality. For example, a history row
         * with quality 0 is still deleted.
         */
        @Query("DELETE FROM OpenServer where isInHistory = 0 or quality = 0")
        fun deleteAllNotInHistory(): Int

        /**
         * Updates every row with that ip, not just one. Returns the number of rows changed, and 0
         * when no row matches.
         */
        @Query("UPDATE OpenServer SET quality = :quality where ip = :ip")
        fun setQuality(ip: String, quality: Int): Int

        /**
         * The Boolean is stored as 1 or 0, the same values that getHistoryServer tests against.
         */
        @Query("UPDATE OpenServer SET isInHistory = :isInHistory where ip = :ip")
        fun setHistory(ip: String, isInHistory: Boolean): Int

        @Query("SELECT * FROM OpenServer WHERE isInHistory = 1")
        fun getHistoryServer(): List<OpenServer>

        /**
         * Rows with zero or negative quality are left out.
         */
        @Query("SELECT * FROM OpenServer WHERE quality > 0")
        fun getGoodServer(): List<OpenServer>

        /**
         * COLLATE NOCASE ignores ASCII case, so "japan" matches a stored "Japan". Rows whose
         * countryLong is NULL never match.
         */
        @Query("SELECT * FROM OpenServer WHERE quality > 0 AND countryLong = :country COLLATE NOCASE")
        fun getGoodServerWithCountry(country: String): List<OpenServer>

        /**
         * Returns the good servers in the same country, minus the given ip. Rows with a NULL ip
         * are also dropped, because NULL <> value is not true in SQL.
         */
        @Query("SELECT * FROM OpenServer WHERE quality > 0 AND countryLong = :country COLLATE NOCASE AND ip <> :ip")
        fun getSimilarServer(country: String, ip: String): List<OpenServer>
    }

    /**
     * Lists only some fields. configData, message and the location fields are left out.
     */
    override fun toString(): String {
        return "OpenServer(hostName='$hostName', ip=$ip, score=$score, ping=$ping, speed=$speed, " +
                "countryLong=$countryLong, countryShort=$countryShort, " +
                "quality=$quality, isUdp=$isUdp, isInHistory=$isInHistory)"
    }

    /**
     * If you add, remove or reorder a write here, make the same change in createFromParcel, or
     * later fields will be read into the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(hostName)
        out.writeString(ip)
        out.writeLong(score)
        out.writeInt(ping)
        out.writeLong(speed)
        out.writeString(countryLong)
        out.writeString(countryShort)
        out.writeLong(numVpnSessions)
        out.writeString(uptime)
        out.writeString(totalUsers)
        out.writeString(totalTraffic)
        out.writeString(logType)
        out.writeString(operator)
        out.writeString(message)
        out.writeString(configData)
        out.writeInt(quality)
        out.writeString(city)
        out.writeString(regionName)
        out.writeDouble(lat)
        out.writeDouble(lon)
        out.writeInt(type)
        out.writeInt(customScore)
        // Booleans travel as the ints 1 and 0, and createFromParcel turns them back with != 0.
        out.writeInt(if (isUdp) 1 else 0)
        out.writeInt(if (isInHistory) 1 else 0)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OpenServer

        if (hostName != other.hostName) return false
        if (ip != other.ip) return false
        if (score != other.score) return false
        if (ping != other.ping) return false
        if (speed != other.speed) return false
        if (countryLong != other.countryLong) return false
        if (countryShort != other.countryShort) return false
        if (numVpnSessions != other.numVpnSessions) return false
        if (uptime != other.uptime) return false
        if (totalUsers != other.totalUsers) return false
        if (totalTraffic != other.totalTraffic) return false
        if (logType != other.logType) return false
        if (operator != other.operator) return false
        if (message != other.message) return false
        if (configData != other.configData) return false
        if (quality != other.quality) return false
        if (city != other.city) return false
        if (regionName != other.regionName) return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0. Double.hashCode
        // behaves the same way, so equals and hashCode agree.
        if (lat.compareTo(other.lat) != 0) return false
        if (lon.compareTo(other.lon) != 0) return false
        if (type != other.type) return false
        if (customScore != other.customScore) return false
        if (isUdp != other.isUdp) return false
        if (isInHistory != other.isInHistory) return false

        return true
    }

    /**
     * Folds each field into the result with the multiplier 31. A null nullable field adds 0, and a
     * boolean adds 1 or 0. These are the same fields equals compares, so equal objects always get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = hostName.hashCode()
        result = 31 * result + (ip?.hashCode() ?: 0)
        result = 31 * result + score.hashCode()
        result = 31 * result + ping
        result = 31 * result + speed.hashCode()
        result = 31 * result + (countryLong?.hashCode() ?: 0)
        result = 31 * result + (countryShort?.hashCode() ?: 0)
        result = 31 * result + numVpnSessions.hashCode()
        result = 31 * result + (uptime?.hashCode() ?: 0)
        result = 31 * result + (totalUsers?.hashCode() ?: 0)
        result = 31 * result + (totalTraffic?.hashCode() ?: 0)
        result = 31 * result + (logType?.hashCode() ?: 0)
        result = 31 * result + (operator?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (configData?.hashCode() ?: 0)
        result = 31 * result + quality
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (regionName?.hashCode() ?: 0)
        result = 31 * result + lat.hashCode()
        result = 31 * result + lon.hashCode()
        result = 31 * result + type
        result = 31 * result + customScore
        result = 31 * result + (if (isUdp) 1 else 0)
        result = 31 * result + (if (isInHistory) 1 else 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OpenServer> {
            // hostName cannot be null, so writeToParcel never writes a null first string, and !!
            // holds for any parcel it produced.
            override fun createFromParcel(parcel: Parcel): OpenServer {
                return OpenServer(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            // Android calls this when it reads an array of parcelled servers. The slots start as
            // null.
            override fun newArray(size: Int): Array<OpenServer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
