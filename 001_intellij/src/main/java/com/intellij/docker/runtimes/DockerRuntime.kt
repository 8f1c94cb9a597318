/*
 * Provides the common base for Docker dashboard runtimes: identity by a per-instance random UUID,
 * user data delegated to an internal holder, a service-view node built from the runtime's status,
 * and a per-project cache of tab managers. The cache is an identity map kept in the project's user
 * data; the tabManager getter fills it and dispose removes entries from it. A runtime linked to a
 * live deferred runtime shares that deferred runtime's tab manager, so several cache entries can
 * point at one manager, which is disposed together with its owning runtime.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerStatus
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.view.DockerRuntimeServiceViewContributor
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.UserDataHolderEx
import java.util.IdentityHashMap
import java.util.UUID

sealed class DockerRuntime(val project: Project) : CheckedDisposable, Presentable, UserDataHolderEx {

  internal open val serviceViewContributor by lazy { DockerRuntimeServiceViewContributor(this) }

  @Volatile
  private var myIsDisposed = false
  private val userDataHolder = UserDataHolderBase()
  private val myUuid = UUID.randomUUID()

  override fun <T : Any?> getUserData(key: Key<T>): T? = userDataHolder.getUserData(key)
  override fun <T : Any?> putUserData(key: Key<T>, value: T?) = userDataHolder.putUserData(key, value)

  override fun <T : Any?> putUserDataIfAbsent(key: Key<T>, value: T) = userDataHolder.putUserDataIfAbsent(key, value)
  override fun <T : Any?> replace(key: Key<T>, oldValue: T?, newValue: T?) = userDataHolder.replace(key, oldValue, newValue)

  abstract val status: DockerStatus

  internal abstract val detailsProvider: DockerRuntimeDetailsProvider

  internal open fun getHeaderComponent(scaffold: Scaffold): Scaffold.SimpleSegment = Scaffold.SimpleSegment.EMPTY

  abstract override val presentableName: String

  override fun getNodePresentation(state: ServiceViewItemState): PresentationData {
    return PresentationData().apply {
      setIcon(status.icon)
      setPresentableText(presentableName)
      setTooltip(status.text.get())
      // When a description is present, it becomes the location text shown next to the node name.
      status.description?.let { locationString = it.get() }
    }
  }

  override fun dispose() {
    myIsDisposed = true
    project.getUserData(TAB_MANAGER_KEY)?.let { map ->
      val key = getDeferredRuntime()?.takeIf { !it.isDisposed } ?: this
      val manager = map.remove(this)
      if (manager != null && key === this) {
        // drop every other runtime sharing the same tab manager
        map.entries.removeIf { it.value === manager }
      }
    }
  }

  override fun isDisposed() = myIsDisposed

  internal val tabManager: DockerTabManager
    get() {
      check(!myIsDisposed) { "$this is already disposed" }
      // Locking on the key object stops concurrent callers from creating two managers for the same
      // owner or losing cache entries.
      return synchronized(TAB_MANAGER_KEY) {
        val deferredRuntime = getDeferredRuntime()?.takeIf { !it.isDisposed }
        val cache = project.getUserData(TAB_MANAGER_KEY) ?: IdentityHashMap()
        // The map is stored back so that a newly created one becomes the project's cache.
        project.putUserData(TAB_MANAGER_KEY, cache)
        // reuse the deferred runtime's tab manager when it has its own details provider
        val otherTabManager =
          if (deferredRuntime != null && deferredRuntime.detailsProvider !== this.detailsProvider) cache[deferredRuntime] else null
        if (otherTabManager != null) {
          cache.computeIfAbsent(this) { otherTabManager }
        }
        else {
          val key = deferredRuntime ?: this
          cache.computeIfAbsent(key) { runtime ->
            runtime.detailsProvider.let { provider ->
              DockerTabManager(project).withHelpTopicId(provider.tabsHelpId).also {
                provider.addTabsTo(it)
                // The manager is disposed together with its owner, which is the deferred runtime
                // when one is live and otherwise this runtime.
                Disposer.register(key, it)
              }
            }
          }
        }
      }
    }

  internal companion object {

    /**
     * Tab managers per runtime, kept in the project's user data.
     */
    private val TAB_MANAGER_KEY = Key.create<IdentityHashMap<DockerRuntime, DockerTabManager>>("docker tab managers")
    private val DEFERRED_RUNTIME_KEY = Key.create<DockerDeferredRuntime<*>>("docker.deferred.runtime")

    internal fun <T : DockerRuntime> T.setDeferredRuntime(promise: DockerDeferredRuntime<T>) {
      putUserData(DEFERRED_RUNTIME_KEY, promise)
    }

    /**
     * A deferred runtime counts as its own deferred runtime; any other runtime reads the link
     * stored by setDeferredRuntime.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T : DockerRuntime> T.getDeferredRuntime(): DockerDeferredRuntime<T>? = when (this) {
      is DockerDeferredRuntime<*> -> this as DockerDeferredRuntime<T>
      else -> getUserData(DEFERRED_RUNTIME_KEY) as DockerDeferredRuntime<T>?
    }

    /** The same, read and set as a property (callers use both forms). */
    internal var <T : DockerRuntime> T.deferredRuntime: DockerDeferredRuntime<T>?
      @JvmName("deferredRuntimeOf") get() = getDeferredRuntime()
      /**
       * Writes under the same key as setDeferredRuntime; a deferred runtime still reports itself
       * through the getter, whatever is stored here.
       */
      @JvmName("putDeferredRuntime") set(value) { putUserData(DEFERRED_RUNTIME_KEY, value) }
  }

  /**
   * Each instance gets its own private random UUID, so in practice two runtimes are equal only
   * when they are the same instance.
   */
  override fun equals(other: Any?) = when {
    this === other -> true
    other !is DockerRuntime -> false
    else -> myUuid == other.myUuid
  }

  /**
   * Hashes only the UUID, which keeps it consistent with equals.
   */
  override fun hashCode() = myUuid?.hashCode() ?: 0
}
