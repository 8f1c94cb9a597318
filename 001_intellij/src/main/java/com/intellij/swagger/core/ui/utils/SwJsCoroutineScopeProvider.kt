package com.intellij.swagger.core.ui.utils

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/** The scope the preview's synchronisation work runs in, ending with the project. */
@Service(Service.Level.PROJECT)
class SwJsCoroutineScopeProvider(val coroutineScope: CoroutineScope) {
  companion object {
    /**
     * One instance per project; work launched in its scope stops when the project closes.
     */
    fun getInstance(project: Project): SwJsCoroutineScopeProvider = project.service<SwJsCoroutineScopeProvider>()
  }
}
