// Stand-in for the platform's Services view: the contributors registered under com.intellij.serviceViewContributor give the
// view's items, each shown by its descriptor; a descriptor's contributor gives the item's children.
package com.intellij.execution.services

import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.components.Service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServersManager

interface ServiceViewContributor<T : Any> {
  fun getServices(project: Project): List<T>

  fun getServiceDescriptor(project: Project, service: T): ServiceViewDescriptor

  companion object {
    @JvmField
    val CONTRIBUTOR_EP_NAME: ExtensionPointName<ServiceViewContributor<*>> = ExtensionPointName("com.intellij.serviceViewContributor")
  }
}

interface ServiceViewDescriptor {
  fun getPresentation(): PresentationData

  /** The contributor of the item's children, none for a leaf. */
  fun getChildrenContributor(): ServiceViewContributor<*>? = null
}

/**
 * The Services view of a project. Opening it connects the configured remote servers, as expanding their nodes does; the view's
 * tree is read anew each time.
 */
@Service(Service.Level.PROJECT)
class ServiceViewManager(private val project: Project) {
  class Node(val item: Any, val presentation: PresentationData, val children: List<Node>) {
    val text: String get() = presentation.presentableText ?: item.toString()
  }

  @Volatile
  var isOpen: Boolean = false
    private set

  suspend fun open() {
    isOpen = true
    val manager = RemoteServersManager.getInstance()
    manager.getServers().forEach { manager.connect(project, it) }
  }

  fun getRoots(): List<Node> = ServiceViewContributor.CONTRIBUTOR_EP_NAME.extensionList.flatMap { nodes(it) }

  @Suppress("UNCHECKED_CAST")
  private fun nodes(contributor: ServiceViewContributor<*>): List<Node> = (contributor as ServiceViewContributor<Any>).let { c ->
    c.getServices(project).map { service ->
      val descriptor = c.getServiceDescriptor(project, service)
      Node(service, descriptor.getPresentation(), descriptor.getChildrenContributor()?.let { nodes(it) }.orEmpty())
    }
  }

  /** The item at [path], the texts of its node and its parents joined by '/' (a text may hold '/' itself). */
  fun findItem(path: String): Any? {
    var level = getRoots()
    var rest = path.trim('/')
    while (true) {
      val node = level.filter { rest == it.text || rest.startsWith(it.text + "/") }.maxByOrNull { it.text.length } ?: return null
      if (rest == node.text) return node.item
      rest = rest.removePrefix(node.text + "/")
      level = node.children
    }
  }

  /** The tree as text, a node a line: its text, where it has them its location and its tooltip. */
  fun render(): String = buildString {
    fun append(node: Node, depth: Int) {
      append("  ".repeat(depth)).append(node.text)
      node.presentation.locationString?.takeIf { it.isNotEmpty() }?.let { append("  ").append(it) }
      node.presentation.tooltip?.takeIf { it.isNotEmpty() && it != node.text }?.let { append("  (").append(it).append(')') }
      append('\n')
      node.children.forEach { append(it, depth + 1) }
    }
    getRoots().forEach { append(it, 0) }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ServiceViewManager = project.getService(ServiceViewManager::class.java)
  }
}
