package com.intellij.lang.typescript.compiler.languageService.protocol

import com.google.gson.JsonObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceNodeStdProtocolBase
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.StatusCommand
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.execution.ParametersListUtil
import java.io.File
import java.util.function.Consumer

/**
 * The TypeScript service: the `typescript` package's server (`lib/tsserver.js` of [tsServicePath]) run by Node.js.
 * It is ready once it answers the `status` command; [readyConsumer] then gets {"message": {"version": ...}} with the
 * version it reported. The default service options of the settings go on the server's command line.
 */
class TypeScriptServiceStandardOutputProtocol(
  project: Project,
  private val settings: TypeScriptCompilerSettings,
  private val readyConsumer: Consumer<*>,
  eventConsumer: Consumer<JSLanguageServiceAnswer>,
  private val name: String,
  private val tsServicePath: String,
) : JSLanguageServiceNodeStdProtocolBase(project, eventConsumer) {

  override fun getServiceScriptPath(): String = File(tsServicePath, "lib/tsserver.js").path

  override fun getServiceArguments(): List<String> {
    val options = settings.defaultServiceOptions
    // Always disables automatic typing acquisition; the user's options follow it and are added to
    // it, never in its place.
    val arguments = mutableListOf("--disableAutomaticTypingAcquisition")
    // StringUtil.isEmptyOrSpaces is true for null, so options is not null past this check.
    // ParametersListUtil splits the options on spaces and keeps a quoted value whole.
    if (!StringUtil.isEmptyOrSpaces(options)) arguments += ParametersListUtil.parse(options!!)
    return arguments
  }

  override fun onProcessStarted() {
    // The service is ready only after the server answers status, not when the process starts.
    sendCommand(StatusCommand()).whenComplete { answer, e ->
      if (e != null) {
        // A failed status command completes ready exceptionally, so whatever waits on ready sees
        // the error and does not wait forever.
        ready.completeExceptionally(e)
        return@whenComplete
      }
      // A body without a version gives null, and the message then carries a null version.
      val version = answer.element.getAsJsonObject("body")?.get("version")?.asString
      val message = JsonObject().apply { add("message", JsonObject().apply { addProperty("version", version) }) }
      @Suppress("UNCHECKED_CAST")
      (readyConsumer as Consumer<JsonObject>).accept(message)
      // readyConsumer gets the version before ready completes.
      ready.complete(true)
    }
  }

  override fun toString(): String = name
}
