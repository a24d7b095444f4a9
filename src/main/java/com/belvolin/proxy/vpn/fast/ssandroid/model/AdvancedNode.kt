/*
 * Carries a connection profile with its country and quality through a Parcel, plus weight values
 * used for weighted picking. Only profile, country and quality are written and read back, in that
 * order, so after a round trip all four weight fields are 0. Sorting uses weight, highest first.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model

import android.os.Parcel
import android.os.Parcelable
import com.github.shadowsocks.database.Profile
import java.util.Random

/**
 * 高级点实体类
 */
class AdvancedNode(
    var profile: Profile?,   // 高级点节点
    var country: String,      // 高级点所在的国家
    var quality: Int          // 筛选条件值
) : Parcelable, Comparable<AdvancedNode>{
    var weight : Int = 0    // 高级点最终权重
    var calWeight : Int = 0    // 计算得出高级点最终权重

    /**
     * 计算权重线段起始点
     */
    var startWeight : Int = 0

    /**
     * 计算权重线段结束点
     */
    var endWeight : Int = 0

    /**
     * Reads the fields in the same order writeToParcel writes them; a null country becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Profile::class.java.classLoader),
        parcel.readString().orEmpty(),
        parcel.readInt()
    )

    fun calRealWeight(){
        if(weight <= 0){
            calWeight = weight
            return
        }
        // Draws from 0 to weight minus 1, so weight 10 gives 0 to 9; zero or negative weights are
        // copied unchanged.
        calWeight = Random().nextInt(weight)
    }

    override fun toString(): String {
        return "AdvancedNode(profile=$profile, country='$country', quality=$quality, weight=$weight, " +
                "calWeight=$calWeight, startWeight=$startWeight, endWeight=$endWeight)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(profile, flags)
        parcel.writeString(country)
        parcel.writeInt(quality)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Puts the larger weight first; calWeight is not consulted here.
     */
    override fun compareTo(other: AdvancedNode): Int {
        return other.weight - this.weight
    }
    companion object CREATOR : Parcelable.Creator<AdvancedNode> {
        override fun createFromParcel(parcel: Parcel): AdvancedNode {
            return AdvancedNode(parcel)
        }

        override fun newArray(size: Int): Array<AdvancedNode?> {
            return arrayOfNulls(size)
        }
    }
}
