/*
 * Supplies the lazy initializer that builds the server database from the application instance.
 */
package com.belvolin.proxy.vpn.fast.open.db

import com.belvolin.proxy.vpn.fast.App

internal object DatabaseFactory : Function0<OpenServerDatabase> {
    override fun invoke(): OpenServerDatabase {
        return OpenServerDatabase_Impl.build(App.getInstance())
    }
}
