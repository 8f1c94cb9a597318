// Stand-in for the platform's LSP client: a running language server, its state and the listener told when it is initialized.
package com.intellij.platform.lsp.api

import org.eclipse.lsp4j.InitializeResult

interface LspServer {
  val providerClass: Class<out LspServerSupportProvider>
  val descriptor: LspServerDescriptor
  val state: LspServerState
  val initializeResult: InitializeResult?
}

enum class LspServerState { Initializing, Running, ShutdownNormally, ShutdownUnexpectedly }

interface LspServerListener {
  fun serverInitialized(params: InitializeResult) {}
  fun serverStopped(shutdownNormally: Boolean) {}
}
