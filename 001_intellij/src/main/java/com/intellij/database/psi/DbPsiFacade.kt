package com.intellij.database.psi

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

/** The project's data sources as the editor sees them; the listeners of [TOPIC] hear when they change. */
@Service(Service.Level.PROJECT)
class DbPsiFacade(val project: Project) {
  /**
   * A fun interface, so a lambda can serve as a listener.
   */
  fun interface Listener {
    /** The facade's data sources, or what they hold, changed. */
    fun dataSourcesChanged()
  }

  companion object {
    @JvmField
    val TOPIC: Topic<Listener> = Topic.create("DbPsiFacade", Listener::class.java)

    /**
     * One instance per project, created by the platform on first request.
     */
    @JvmStatic
    fun getInstance(project: Project): DbPsiFacade = project.service()
  }
}
