/*
 * Checks how JSFrameworkSpecificStructureExtension.accept picks an extension. With a registry key
 * off it returns none; with the key on it returns the first registered extension that accepts the
 * element. The three test extensions form a chain, one rejecting everything and two accepting
 * everything, and their registration order decides which accepting one wins.
 */
package com.intellij.lang.javascript.structureView

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import java.lang.reflect.Proxy
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** Registered in META-INF/jspsi-test.xml in this order. */
open class RejectingStructureExtension : JSFrameworkSpecificStructureExtension {
  /**
   * Rejects every element and offers no node provider; the two subclasses inherit that provider.
   */
  override fun accept(element: PsiElement) = false
  override fun findNodeProvider(element: PsiElement): JSFrameworkSpecificNodeProvider? = null
}

open class FirstAcceptingStructureExtension : RejectingStructureExtension() {
  override fun accept(element: PsiElement) = true
}

/**
 * Accepts as well, but it is registered after the first, so it is not returned while the first
 * accepts.
 */
class SecondAcceptingStructureExtension : FirstAcceptingStructureExtension()

/** The structure view asks the first registered framework extension that accepts an element, while the registry key is on. */
class JSFrameworkSpecificStructureExtensionTest {
  @Test
  fun `first accepting extension, none while the registry key is off`() {
    // A proxy element whose every method answers null, which is enough for extensions that accept
    // without inspecting it.
    val element = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(JSElement::class.java)) { _, _, _ -> null } as PsiElement
    val show = Registry.get("js.structureview.frameworkSpecificStructureViewExtension.show")
    // The key is off by default, so no extension is returned, even though two of them accept.
    assertNull(JSFrameworkSpecificStructureExtension.accept(element))
    show.setValue(true)
    try {
      assertEquals(FirstAcceptingStructureExtension::class.java, JSFrameworkSpecificStructureExtension.accept(element)?.javaClass)
    }
    finally {
      // The key is reset in finally, so later tests see the default.
      show.resetToDefault()
    }
  }
}
