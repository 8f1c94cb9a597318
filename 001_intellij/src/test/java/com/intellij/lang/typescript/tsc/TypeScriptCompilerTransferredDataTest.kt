/*
 * Drives the per-checker type store with TypeBase objects that hold only an id and flags. It fills
 * checkers 2, 1 and 3 in that order and reads types back by checker id and type id, then checks
 * the JS type kept on a type and what dropCaches clears.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import java.util.EnumMap
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/** The types the service sent are kept for the newest type checker only; older checkers' answers are not kept. */
class TypeScriptCompilerTransferredDataTest {
  /**
   * Builds a type from just an id and flags 1.
   */
  private fun type(id: Int) = TypeBase(EnumMap<TypeObjectProperty, Any>(TypeObjectProperty::class.java).apply {
    put(TypeObjectProperty.id, id)
    put(TypeObjectProperty.flags, 1)
  })

  @Test
  fun `types of the newest checker are kept, an older checker's are dropped, converted types stay on the type`() {
    val data = TypeScriptCompilerTransferredData()
    val string = type(7)
    data.getOrCreateChecker(2).types[7] = string
    // Asking twice for the same checker id gives back the same checker.
    assertSame(data.getOrCreateChecker(2), data.getOrCreateChecker(2))
    assertSame(string, data.getType(2, 7))

    data.getOrCreateChecker(1).types[8] = type(8)
    // Checker 1 is older than checker 2, so its type is not returned, while checker 2's still is.
    assertNull(data.getType(1, 8))
    assertSame(string, data.getType(2, 7))

    data.getOrCreateChecker(3).types[7] = type(7)
    // Creating checker 3 makes checker 2 older, so type 7 is no longer found under 2, although
    // checker 3 has its own type 7.
    assertNull(data.getType(2, 7))

    val jsType = object : JSType { override fun getTypeText(format: JSType.TypeTextFormat) = "string" }
    data.putJSType(string, jsType)
    assertSame(jsType, data.getJSType(string))
    data.dropCaches()
    // dropCaches clears the kept types, including those of the newest checker.
    assertNull(data.getType(3, 7))
  }
}
