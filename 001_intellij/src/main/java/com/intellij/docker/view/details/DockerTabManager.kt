package com.intellij.docker.view.details

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager

/**
 * A tab of the details of a runtime.
 */
interface DockerDetailsTab {
  val content: Content

  /** Builds the header anew, after the runtime it shows changed. */
  fun recomputeHeader() {}
}

/**
 * The tabs of the details of a runtime, shown in a tabbed pane.
 */
class DockerTabManager(val project: Project) : Disposable {
  val contentManager: ContentManager = ContentManager()
  private val myTabs = mutableListOf<DockerDetailsTab>()
  var helpTopicId: String? = null
    private set

  val tabs: List<DockerDetailsTab> get() = synchronized(myTabs) { myTabs.toList() }

  fun withHelpTopicId(id: String?): DockerTabManager = apply { helpTopicId = id }

  fun addTab(tab: DockerDetailsTab) {
    synchronized(myTabs) { myTabs += tab }
    contentManager.addContent(tab.content)
  }

  fun findTab(predicate: (DockerDetailsTab) -> Boolean): DockerDetailsTab? = tabs.firstOrNull(predicate)

  fun selectContent(content: Content) {
    contentManager.setSelectedContent(content)
  }

  override fun dispose() {
    synchronized(myTabs) { myTabs.clear() }
  }
}

/** The first 12 hex digits of an id, as `docker ps` shows it. */
fun String.shortenDockerId(): String = removePrefix("sha256:").take(12)

@JvmName("shortenDockerIdOf")
fun shortenDockerId(id: String): String = id.shortenDockerId()
