/*
 * Base queue task whose identity is its args plus the project's PSI modification count at
 * construction. Two requests with equal args created between the same PSI changes compare equal,
 * and any PSI change in between makes them differ. execute runs doExecute and then marks the
 * request as executed.
 */
package com.intellij.lang.typescript.compiler

import com.google.gson.JsonObject
import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiModificationTracker
import kotlin.coroutines.CoroutineContext

abstract class TypeScriptServiceRequest<ArgsT>(
  protected val args: ArgsT,
  project: Project,
  coroutineContext: CoroutineContext,
) : PrioritySuspendingTaskQueue.TaskBase(coroutineContext) {
  /**
   * Read once, so a request built before an edit keeps the old count.
   */
  private val psiModificationCount: Long = PsiModificationTracker.getInstance(project).modificationCount

  abstract suspend fun doExecute(): JsonObject?

  final override suspend fun execute(): JsonObject? {
    val result = doExecute()
    // Set only when doExecute returns normally; if it throws, the flag stays false.
    wasExecuted = true
    return result
  }

  var wasExecuted = false

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as TypeScriptServiceRequest<*>

    if (args != other.args) return false
    if (psiModificationCount != other.psiModificationCount) return false

    return true
  }

  override fun hashCode(): Int {
    // Hashes the same two fields that equals compares, so equal requests share a hash.
    var result = args?.hashCode() ?: 0
    result = 31 * result + psiModificationCount.hashCode()
    return result
  }
}
