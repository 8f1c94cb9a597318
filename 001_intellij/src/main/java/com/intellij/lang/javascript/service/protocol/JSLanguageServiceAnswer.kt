package com.intellij.lang.javascript.service.protocol

import com.google.gson.JsonObject

/**
 * One message of a language service process: a response to a command, or an event.
 */
class JSLanguageServiceAnswer(val element: JsonObject) {
  /** The sequence number of the command this message answers; -1 for an event. */
  val requestSeq: Int get() = element.get("request_seq")?.takeIf { it.isJsonPrimitive }?.asInt ?: -1

  val isEvent: Boolean get() = element.get("type")?.asString == "event"

  override fun toString(): String = element.toString()
}
