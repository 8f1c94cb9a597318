/*
 * Model modifier that copies the server version from the facade's connection info into the root
 * when performed.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.layoutedQueries.DBFacade

internal class ServerInfoModifier(private val dbFacade: DBFacade) : ModelModifier<BasicModRoot> {
  override fun perform(root: BasicModRoot) {
    root.setServerVersion(dbFacade.connectionInfo.serverVersion)
  }
}
