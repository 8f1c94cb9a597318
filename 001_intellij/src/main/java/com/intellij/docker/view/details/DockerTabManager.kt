package com.intellij.docker.view.details

import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import com.intellij.ui.content.ContentManager
import java.util.function.Supplier
import javax.swing.JComponent

/**
 * A tab of the details of a runtime: its title and component; disposed with its content.
 */
abstract class DockerDetailsTab<T : DockerRuntime?>(val tabManager: DockerTabManager, val runtime: T) : Disposable {
  abstract val title: Supplier<out String?>

  /** Whether the user may close the tab. */
  open val isClosable: Boolean get() = false

  /** Where the tab goes among the others; at their end when null. */
  open val order: Int? get() = null

  val project: Project get() = tabManager.project

  protected abstract fun createComponent(): JComponent

  /**
   * Created on first access, which is when createComponent runs; the tab is the content's
   * disposer, so disposing the content disposes the tab.
   */
  val content: Content by lazy {
    ContentFactory.getInstance().createContent(createComponent(), title.get(), false).also { it.disposer = this }
  }

  /** Builds the header anew, after the runtime it shows changed. */
  open fun recomputeHeader() {}

  override fun dispose() {}
}

/**
 * The tabs of the details of a runtime, shown in a tabbed pane.
 */
class DockerTabManager(val project: Project) : Disposable {
  val contentManager: ContentManager = ContentManager()
  private val myTabs = mutableListOf<DockerDetailsTab<*>>()
  var helpTopicId: String? = null
    private set

  /**
   * A copy taken under the lock, so callers can iterate while tabs are added or cleared.
   */
  val tabs: List<DockerDetailsTab<*>> get() = synchronized(myTabs) { myTabs.toList() }

  fun withHelpTopicId(id: String?): DockerTabManager = apply { helpTopicId = id }

  fun addTab(tab: DockerDetailsTab<*>) {
    synchronized(myTabs) { myTabs += tab }
    // An order past the current count is clamped to the end: order 5 with 3 contents inserts at
    // index 3.
    contentManager.addContent(tab.content, tab.order?.coerceAtMost(contentManager.contentCount) ?: contentManager.contentCount)
  }

  fun findTab(predicate: (DockerDetailsTab<*>) -> Boolean): DockerDetailsTab<*>? = tabs.firstOrNull(predicate)

  fun selectContent(content: Content) {
    contentManager.setSelectedContent(content)
  }

  /**
   * Only clears the list; the tabs themselves are not disposed here.
   */
  override fun dispose() {
    synchronized(myTabs) { myTabs.clear() }
  }
}

/** The first 12 hex digits of an id, as `docker ps` shows it. */
fun String.shortenDockerId(): String = removePrefix("sha256:").take(12)

/**
 * Renamed on the JVM, since the extension above already compiles to shortenDockerId(String) in the
 * same file class. "sha256:0123456789abcdef" gives "0123456789ab".
 */
@JvmName("shortenDockerIdOf")
fun shortenDockerId(id: String): String = id.shortenDockerId()
