/*
 * Declares the Room database of OpenServer rows and exposes its DAO through a companion that
 * builds the database once, on first access, via DatabaseFactory.
 */
package com.belvolin.proxy.vpn.fast.open.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.belvolin.proxy.vpn.fast.open.model.OpenServer

@Database(entities = [OpenServer::class], version = 1)
abstract class OpenServerDatabase : RoomDatabase() {
    abstract fun openServerDao(): OpenServer.Dao

    companion object {
        const val DB_NAME = "OpenServerDatabase.db"

        private val instance = lazy(DatabaseFactory)

        fun getServerDao(): OpenServer.Dao {
            return instance.value.openServerDao()
        }
    }
}
