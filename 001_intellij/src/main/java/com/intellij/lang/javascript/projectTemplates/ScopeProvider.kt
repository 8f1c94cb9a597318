package com.intellij.lang.javascript.projectTemplates

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

/** The project's coroutine scope for the learning page's work (written: the JavaScript plug-in's class is not in the repository). */
@Service(Service.Level.PROJECT)
class ScopeProvider(val scope: CoroutineScope)
