// Stand-in for the platform's change lists of a project: named lists, one of them default; change lists are on
// unless -Dvcs.changelists.enabled=false.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.UUID

class LocalChangeList(val id: String, val name: String)

@Service(Service.Level.PROJECT)
class ChangeListManager {
  private val lists = LinkedHashMap<String, LocalChangeList>()
  var defaultChangeList: LocalChangeList = addChangeList("Changes")
    private set

  fun areChangeListsEnabled(): Boolean = System.getProperty("vcs.changelists.enabled") != "false"

  val changeLists: List<LocalChangeList> get() = synchronized(lists) { lists.values.toList() }

  fun findChangeList(name: String): LocalChangeList? = synchronized(lists) { lists.values.firstOrNull { it.name == name } }

  /**
   * Takes only a name, unlike the platform's addChangeList, which also takes a comment.
   */
  fun addChangeList(name: String): LocalChangeList = synchronized(lists) {
    LocalChangeList(UUID.randomUUID().toString(), name).also { lists[it.id] = it }
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): ChangeListManager = project.getService(ChangeListManager::class.java)
  }
}
