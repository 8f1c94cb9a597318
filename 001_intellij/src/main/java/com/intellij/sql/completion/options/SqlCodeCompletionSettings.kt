package com.intellij.sql.completion.options

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** SQL code completion settings of the application. */
@Service(Service.Level.APP)
class SqlCodeCompletionSettings {
  /** Characters that, typed into the completion lookup of an SQL file, accept the selected item. */
  var additionalCharsToAcceptCompletion: String = ""

  companion object {
    /**
     * There is one instance for the whole application, made by the service container on first use.
     */
    @JvmStatic
    fun getInstance(): SqlCodeCompletionSettings = service()
  }
}
