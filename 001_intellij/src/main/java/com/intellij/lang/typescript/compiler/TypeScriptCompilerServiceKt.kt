/*
 * Throws an IllegalArgumentException with the response message when a service response reports
 * failure and that message contains "no project", in any letter case.
 */
@file:JvmName("TypeScriptCompilerServiceKt")

package com.intellij.lang.typescript.compiler

import com.google.gson.JsonObject

internal fun assertIsNotNoProjectError(response: JsonObject?) {
  // Nothing is thrown for a null response, a missing or true "success" flag, or a missing or
  // non-primitive "message".
  if (response?.has("success") == true &&
      !response["success"].asBoolean &&
      response.has("message") &&
      response.get("message").isJsonPrimitive &&
      response["message"].asString.contains("no project", ignoreCase = true)
  ) {
    throw IllegalArgumentException(response["message"].asString)
  }
}
