package com.intellij.lang.javascript.service.protocol

import com.intellij.openapi.project.Project

/**
 * A command sent to a JavaScript language service process.
 */
interface JSLanguageServiceCommand : JSLanguageServiceObject {
  /** What the service is doing while it runs the command, for the progress text; null shows nothing. */
  fun getPresentableText(project: Project): String? = null
}
