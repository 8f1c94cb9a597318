// Stand-in for the platform's package management API: how an install operation tells its start and its end.
package com.intellij.webcore.packaging

abstract class PackageManagementService {
  interface Listener {
    fun operationStarted(packageName: String?)

    /** [errorDescription] is null when the operation succeeded. */
    fun operationFinished(packageName: String?, errorDescription: ErrorDescription?)
  }

  /** Why an operation failed: its message. */
  class ErrorDescription(val message: String, command: String?, output: String?, solution: String?)
}
