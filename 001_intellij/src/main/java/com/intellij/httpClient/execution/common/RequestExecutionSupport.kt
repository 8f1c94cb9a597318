/*
 * Defines an extension point through which plugins declare the request methods and URI schemes
 * they handle, each supplying a converter and a handler for its request type. The companion looks
 * up registered extensions by context via canProcess, by method via the project-aware
 * supportedMethods, or by scheme via supportedSchemes. Lookups scan the extension list in order
 * and take the first match where a single result is needed. A volatile flag used by tests silences
 * the ambiguity assertion until a given disposable is disposed.
 */
package com.intellij.httpClient.execution.common

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.IntellijInternalApi
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

interface RequestExecutionSupport<RequestType : CommonClientRequest> {

  /**
   * Request methods that this execution support can process for the given project.
   *
   * Defaults to [supportedMethods] without a project.
   */
  fun supportedMethods(project: Project?): Collection<String> = supportedMethods()

  /**
   * Request methods that this execution support can process, independent of a specific project.
   *
   * If you need to go deeper with a filtration, override the method taking a project.
   */
  fun supportedMethods(): Collection<String>

  fun canProcess(requestContext: RequestContext): Boolean

  val requestHandler: RequestHandler<RequestType>

  val requestConverter: RequestConverter<RequestType>

  /**
   * Whether use of the request scheme is required for this request handler
   */
  val needsScheme: Boolean get() = false

  /**
   * URI schemes supported by this execution support
   */
  val supportedSchemes: List<String> get() = emptyList()

  companion object All {
    @ApiStatus.Internal
    @IntellijInternalApi
    val EP_NAME: ExtensionPointName<RequestExecutionSupport<*>> = ExtensionPointName.create("com.intellij.httpClient.requestExecutionSupport")

    private val LOG: Logger = logger<RequestExecutionSupport<*>>()

    // Written by a test and read by forContext on any thread, so it is volatile to make the change
    // visible without locking.
    @Volatile
    private var ignoreAssertions = false

    @TestOnly
    @IntellijInternalApi
    fun ignoreAssertions(disposable: Disposable) {
      ignoreAssertions = true
      // Turns the assertion back on when the test's disposable is disposed, so the flag does not
      // outlast the test.
      Disposer.register(disposable) {
        ignoreAssertions = false
      }
    }

    // Returns the first extension whose canProcess accepts the context, or null when none does.
    // With several matches the first one is still returned after the assertion reports the
    // ambiguity.
    fun forContext(requestContext: RequestContext): RequestExecutionSupport<*>? {
      val executionSupports = EP_NAME.extensionList.filter { it.canProcess(requestContext) }
      if (executionSupports.isEmpty()) {
        LOG.info("No suitable execution support is available for given context: $requestContext")
      }

      if (!ignoreAssertions) {
        LOG.assertTrue(executionSupports.size <= 1, "Ambiguous context $requestContext, too many suitable execution supports: ${executionSupports.map { it.javaClass.name }}")
      }

      return executionSupports.firstOrNull()
    }

    // Merges methods across all extensions, keeping first-seen order and dropping duplicates; for
    // example, [GET, POST] and [POST, WS] give [GET, POST, WS].
    fun allSupportedMethods(project: Project): Collection<String> {
      return EP_NAME.extensionList.asSequence()
        .flatMap { it.supportedMethods(project) }
        .distinct()
        .toList()
    }

    // A null method gives an empty list, and the CharSequence is turned into a String so it can be
    // matched against the String collection.
    fun forMethod(method: CharSequence?, project: Project? = null): List<RequestExecutionSupport<*>> {
      if (method == null) return emptyList()
      return EP_NAME.extensionList.filter { it.supportedMethods(project).contains(method.toString()) }
    }

    fun forSchema(schema: String): List<RequestExecutionSupport<*>> {
      return EP_NAME.extensionList.filter { schema in it.supportedSchemes }
    }

    fun getDefaultScheme(method: String, project: Project): String? {
      // Only the first extension listing the method is consulted, even if a later one has schemes.
      // Its first scheme is returned only when needsScheme is true; otherwise the result is null.
      val executionSupport = EP_NAME.extensionList.firstOrNull { method in it.supportedMethods(project) }

      val firstSupportedScheme = executionSupport?.supportedSchemes?.firstOrNull() ?: return null
      return firstSupportedScheme.takeIf { executionSupport.needsScheme }
    }

    // Mirrors getDefaultScheme: the first extension listing the scheme decides, and its first
    // project-level method is the default, or null if it lists none.
    fun getDefaultMethod(scheme: String, project: Project): String? {
      val executionSupport = EP_NAME.extensionList.firstOrNull { scheme in it.supportedSchemes } ?: return null
      return executionSupport.supportedMethods(project).firstOrNull()
    }
  }
}
