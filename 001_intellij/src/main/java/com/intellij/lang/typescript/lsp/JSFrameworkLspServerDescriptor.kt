/*
 * Sets up a project-wide LSP server for JS frameworks that serves the custom type requests but
 * leaves go-to-definition, hover, completion, diagnostics, formatting and find-references to other
 * code. At initialization it sends the TypeScript service directory, converted to the Node
 * target's path form. It therefore depends on startServerProcess in the base class having stored
 * the Node target first.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import org.eclipse.lsp4j.services.LanguageServer
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

@ApiStatus.Experimental
abstract class JSFrameworkLspServerDescriptor(
  project: Project,
  private val activationRule: JSServiceSetActivationRule,
  presentableName: @Nls String
) : JSLspServerDescriptor(
  project = project,
  activationRule = activationRule,
  presentableName = presentableName
) {

  /**
   * Makes the framework create a proxy implementing JSFrameworkLsp4jServer, so the "$/ij/..."
   * requests can be called on the server.
   */
  override val lsp4jServerClass: Class<out LanguageServer> = JSFrameworkLsp4jServer::class.java

  override fun getActivationRule(): JSServiceSetActivationRule = activationRule

  override val lspGoToDefinitionSupport: Boolean = false

  override val lspHoverSupport: Boolean = false

  override val lspCompletionSupport: BaseLspTypeScriptServiceCompletionSupport = BaseLspTypeScriptServiceCompletionSupport()

  /**
   * A null support object disables that feature for this server.
   */
  override val lspDiagnosticsSupport: Nothing? = null

  override val lspFormattingSupport: Nothing? = null

  override val lspFindReferencesSupport: Nothing? = null

  /**
   * Read by the base startServerProcess, which adds these registry-defined Node.js arguments to
   * the command line.
   */
  override fun getCommandLineArgsFromRegistry(): String =
    Registry.stringValue("typescript.service.lsp.node.arguments")

  override fun createInitializationOptions(): Any {
    // Wrapped in a read action because resolving the service directory goes through the project's
    // directory watcher.
    val path = runReadAction { getTypeScriptServiceDirectory(project) }
    // The target is set by startServerProcess, so this fails with a NullPointerException if it is
    // called before the process has started.
    val nodeTarget = getNodeTarget()!!
    // Rewrites the local directory into the path the Node process sees, such as a path inside WSL.
    val remoteTsPath = nodeTarget.convertLocalPathToTargetPath(path)
    return createInitializationOptionsWithTS(remoteTsPath)
  }

  /**
   * By default serializes to {"typescript":{"tsdk":targetPath}}; subclasses override this to send
   * a different options object.
   */
  protected open fun createInitializationOptionsWithTS(targetPath: String): Any {
    return object {
      val typescript = object {
        val tsdk = targetPath
      }
    }
  }
}
