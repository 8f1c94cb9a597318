/*
 * Checks assertIsNotNoProjectError. It throws IllegalArgumentException carrying the message when
 * success is false and the message is the string No Project. It returns for a successful answer,
 * for other message text, for a non-string message and for null.
 */
package com.intellij.lang.typescript.compiler

import com.google.gson.JsonParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.assertDoesNotThrow
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.Test

/** A service answer that failed for want of a project is an error; other answers, failed or not, pass. */
class TypeScriptCompilerServiceKtTest {
  private fun answer(json: String) = JsonParser.parseString(json).asJsonObject

  @Test
  fun `only a failed answer about no project throws`() {
    val error = assertThrows<IllegalArgumentException> {
      assertIsNotNoProjectError(answer("""{"success": false, "message": "No Project."}"""))
    }
    assertEquals("No Project.", error.message)
    assertDoesNotThrow {
      // The same words pass when success is true.
      assertIsNotNoProjectError(answer("""{"success": true, "message": "no project"}"""))
      assertIsNotNoProjectError(answer("""{"success": false, "message": "Could not find file"}"""))
      assertIsNotNoProjectError(answer("""{"success": false, "message": {"text": "no project"}}"""))
      assertIsNotNoProjectError(null)
    }
  }
}
