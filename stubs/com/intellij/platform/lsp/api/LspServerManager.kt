// Stand-in for the platform's LSP client: the project's running language servers. An opened file goes to every
// registered LspServerSupportProvider, whose starter starts (once per descriptor class and roots) the servers it asks for.
package com.intellij.platform.lsp.api

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.impl.LspServerImpl
import java.util.concurrent.CopyOnWriteArrayList

@Service(Service.Level.PROJECT)
class LspServerManager(private val project: Project) : Disposable {
  private val servers = CopyOnWriteArrayList<LspServerImpl>()

  fun getServersForProvider(providerClass: Class<out LspServerSupportProvider>): Collection<LspServer> =
    servers.filter { it.providerClass == providerClass && it.state.let { s -> s == LspServerState.Initializing || s == LspServerState.Running } }

  /** Tells each provider that [file] was opened; the servers it asks for start unless they run. */
  fun fileOpened(file: VirtualFile) {
    for (provider in LspServerSupportProvider.EP_NAME.extensionList) {
      provider.fileOpened(project, file, starterFor(provider.javaClass))
    }
  }

  fun starterFor(providerClass: Class<out LspServerSupportProvider>): LspServerSupportProvider.LspServerStarter =
    object : LspServerSupportProvider.LspServerStarter {
      override fun ensureServerStarted(descriptor: LspServerDescriptor) {
        synchronized(servers) {
          val running = getServersForProvider(providerClass).any {
            it.descriptor.javaClass == descriptor.javaClass && it.descriptor.roots.toList() == descriptor.roots.toList()
          }
          if (!running) servers += LspServerImpl(project, providerClass, descriptor).also { it.start() }
        }
      }
    }

  /** Stops the provider's servers, then offers the open files to it again, so that it starts what is still needed. */
  fun stopAndRestartIfNeeded(providerClass: Class<out LspServerSupportProvider>) {
    val stopped = servers.filter { it.providerClass == providerClass }
    servers.removeAll(stopped.toSet())
    stopped.forEach { it.stop() }
    val provider = LspServerSupportProvider.EP_NAME.extensionList.firstOrNull { it.javaClass == providerClass } ?: return
    for (file in FileEditorManager.getInstance(project).openFiles) {
      provider.fileOpened(project, file, starterFor(providerClass))
    }
  }

  override fun dispose() {
    servers.forEach { it.stop() }
    servers.clear()
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): LspServerManager = project.service()
  }
}
