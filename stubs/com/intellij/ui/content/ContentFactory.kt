// Stand-in for the platform's tool window contents: tabs in a Swing tabbed pane.
package com.intellij.ui.content

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTabbedPane

class Content(val component: JComponent, var displayName: String?) : UserDataHolderBase(), Disposable {
  private var focusable: JComponent? = null
  var icon: Icon? = null
  /** The manager the content was added to; null before and after. */
  var manager: ContentManager? = null
    internal set
  /** Disposed with the content. */
  var disposer: Disposable? = null
  var isValid: Boolean = true
    private set

  fun getPreferredFocusableComponent(): JComponent? = focusable

  fun setPreferredFocusableComponent(component: JComponent?) {
    focusable = component
  }

  override fun dispose() {
    isValid = false
    disposer?.let { Disposer.dispose(it) }
  }
}

class ContentManagerEvent(val content: Content)

interface ContentManagerListener {
  fun contentRemoved(event: ContentManagerEvent) {}
}

open class ContentManagerAdapter : ContentManagerListener

class ContentManager {
  val component: JTabbedPane = JTabbedPane()
  val contents: MutableList<Content> = mutableListOf()
  private val listeners = mutableListOf<ContentManagerListener>()
  private val dataProviders = mutableListOf<DataProvider>()

  val contentCount: Int get() = contents.size

  fun addContent(content: Content) = addContent(content, contents.size)

  fun addContent(content: Content, order: Int) {
    contents.add(order, content)
    content.manager = this
    component.insertTab(content.displayName, null, content.component, null, order)
  }

  /** Removes the tab and tells the listeners; disposes the content when asked to. */
  fun removeContent(content: Content, dispose: Boolean): Boolean {
    val index = contents.indexOf(content)
    if (index < 0) return false
    contents.removeAt(index)
    component.removeTabAt(index)
    content.manager = null
    listeners.toList().forEach { it.contentRemoved(ContentManagerEvent(content)) }
    if (dispose) Disposer.dispose(content)
    return true
  }

  fun setSelectedContent(content: Content) {
    component.selectedIndex = contents.indexOf(content)
  }

  /**
   * Focus is never requested here, unlike the platform's manager, which moves focus to the content
   * when requestFocus is true.
   */
  fun setSelectedContent(content: Content, requestFocus: Boolean, forcedFocus: Boolean) = setSelectedContent(content)

  fun getSelectedContent(): Content? = contents.getOrNull(component.selectedIndex)

  fun addContentManagerListener(listener: ContentManagerListener) {
    listeners += listener
  }

  /** Answers the data keys of the actions in the contents. */
  fun addDataProvider(provider: DataProvider) {
    // The providers are only stored and never asked here, unlike the platform's manager, which
    // asks them for data.
    dataProviders += provider
  }

  fun getFactory(): ContentFactory = ContentFactory.getInstance()
}

class ContentFactory private constructor() {
  fun createContent(component: JComponent, displayName: String?, isLockable: Boolean): Content = Content(component, displayName)

  object SERVICE {
    @JvmStatic fun getInstance(): ContentFactory = ContentFactory.getInstance()
  }

  companion object {
    private val instance = ContentFactory()
    @JvmStatic fun getInstance(): ContentFactory = instance
  }
}
