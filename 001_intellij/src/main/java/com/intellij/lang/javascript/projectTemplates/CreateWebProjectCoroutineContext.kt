package com.intellij.lang.javascript.projectTemplates

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import kotlinx.coroutines.CoroutineScope

/** Set on a project made with sample code, the playground (written: the JavaScript plug-in's key is not in the repository). */
val IS_PLAYGROUND_PROJECT: Key<Boolean> = Key.create("web.project.is.playground")

/** The new project's coroutine scope for its setting up (written: the JavaScript plug-in's class is not in the repository). */
@Service(Service.Level.PROJECT)
class CreateWebProjectCoroutineContext(private val scope: CoroutineScope) {
  companion object {
    /**
     * The scope of the project's service instance, so work launched in it is cancelled along with
     * the project.
     */
    fun get(project: Project): CoroutineScope = project.service<CreateWebProjectCoroutineContext>().scope
  }
}
