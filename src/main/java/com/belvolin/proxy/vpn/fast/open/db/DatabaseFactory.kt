package com.belvolin.proxy.vpn.fast.open.db

import androidx.room.Room
import com.belvolin.proxy.vpn.fast.App

internal object DatabaseFactory : Function0<OpenServerDatabase> {
    override fun invoke(): OpenServerDatabase {
        val databaseBuilder = Room.databaseBuilder(App.getInstance(), OpenServerDatabase::class.java, "OpenServerDatabase.db")
        // Lets DAO calls run on the main thread, which the helper's synchronous calls depend on.
        databaseBuilder.allowMainThreadQueries()
        // A schema version change drops and recreates the tables, losing stored servers and
        // history flags.
        databaseBuilder.fallbackToDestructiveMigration()
        return databaseBuilder.build()
    }
}
