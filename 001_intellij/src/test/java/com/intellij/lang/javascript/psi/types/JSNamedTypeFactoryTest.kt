/*
 * Checks JSNamedTypeFactory. createType reads a stored type text, strips a trailing marker, turns
 * that marker into the side of the type (the static side, the prototype or a function) and maps
 * some names to shared built-in types. The tests also cover ActionScript "Vector$" texts,
 * namespaces made from a qualified name or a JSDoc namepath, and how the created types compare and
 * copy.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.JSQualifiedNameImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource.SourceLanguage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Named types from their stored text: the suffixes that mark the static side, the prototype and a function; ActionScript vectors. */
class JSNamedTypeFactoryTest {
  /**
   * The empty type source; copyWithStrict(false) is checked against its strictness below.
   */
  private val ts = JSTypeSource.EMPTY_TS
  /**
   * A source in the ActionScript language, which is the source the vector case is parsed with.
   */
  private val actionScript = JSTypeSource(null, null, SourceLanguage.AS, false, false)

  @Test
  fun `suffixes of the stored text choose the side of the type`() {
    // "^s" is dropped from the text and sets the static context, so the type text in code format
    // is just "a.B".
    val static = JSNamedTypeFactory.createType("a.B^s", ts, JSTypeContext.INSTANCE) as JSTypeImpl
    assertEquals("a.B", static.getTypeText(com.intellij.lang.javascript.psi.JSType.TypeTextFormat.CODE))
    assertEquals(JSContext.STATIC, static.jsContext)
    // A ".prototype" ending gives the prototype type context, even though INSTANCE is passed in.
    val prototype = JSNamedTypeFactory.createType("a.B.prototype", ts, JSTypeContext.INSTANCE) as JSTypeImpl
    assertEquals(JSTypeContext.PROTOTYPE, prototype.typeContext)
    // "^f" marks a type that inherits from Function.
    val function = JSNamedTypeFactory.createType("f^f", ts, JSTypeContext.INSTANCE) as JSTypeImpl
    assertTrue(function.inheritsFunction())
    // "^w" is also removed from the text, leaving "a.B".
    assertEquals("a.B", JSNamedTypeFactory.createType("a.B^w", ts, JSTypeContext.INSTANCE).typeText)
    // "unknown" returns the shared unknown instance itself, so identity checks against it hold.
    // "any" gives an instance of the any type.
    assertSame(JSUnknownType.TS_INSTANCE, JSNamedTypeFactory.createType("unknown", ts, JSTypeContext.INSTANCE))
    assertInstanceOf(JSAnyType::class.java, JSNamedTypeFactory.createType("any", ts, JSTypeContext.INSTANCE))
  }

  @Test
  fun `an ActionScript vector of a primitive is the generic Vector`() {
    // "Vector$int" splits at "$" into the generic Vector and its single argument, "int".
    val vector = JSNamedTypeFactory.createType("Vector\$int", actionScript, JSContext.INSTANCE) as JSGenericTypeImpl
    assertEquals("Vector", vector.type.typeText)
    assertEquals(listOf("int"), vector.arguments.map { it.typeText })
  }

  @Test
  fun `a namespace is local, top level or the named type`() {
    val name = JSQualifiedNameImpl.fromQualifiedName("a.b")
    // A fourth argument of true gives a local named type, and a null name gives the top-level
    // namespace.
    assertInstanceOf(JSLocalNamedType::class.java, JSNamedTypeFactory.createNamespace(name, ts, JSTypeContext.INSTANCE, true, false))
    assertInstanceOf(JSTopLevelNamespace::class.java, JSNamedTypeFactory.createNamespace(null, ts, JSTypeContext.INSTANCE, false, false))
    // The trailing "#" of the namepath is not part of the qualified name, which stays "a.b", and
    // the type is on the instance side.
    val named = JSNamedTypeFactory.fromNamepath("a.b#", false)
    assertEquals("a.b", named.qualifiedName!!.qualifiedName)
    assertFalse(named.isLocal)
    assertEquals(JSContext.INSTANCE, (named as JSNamedType).isStaticOrInstance)
  }

  @Test
  fun `types compare by content, and a copy with the same strictness is the type itself`() {
    val a = JSNamedTypeFactory.createType("A", ts, JSTypeContext.INSTANCE)
    // Two types made from the same text and context are equal. A different context makes them
    // unequal.
    assertEquals(a, JSNamedTypeFactory.createType("A", ts, JSTypeContext.INSTANCE))
    assertFalse(a == JSNamedTypeFactory.createType("A", ts, JSTypeContext.STATIC))
    // Copying with the strictness the type already has returns the same object. Asking for strict
    // gives a copy that is source-strict.
    assertSame(a, a.copyWithStrict(false))
    assertTrue(a.copyWithStrict(true).isSourceStrict)
  }
}
