/*
 * Tests the JavaScript Find Usages handler factory and the JavaScript navigation bar extension on
 * `psi` proxies tied to a temp project. `variable` builds a named variable, and `handler` asks
 * every registered factory. The tests cover plain and unnamed declarations, shorthand properties,
 * destructured variables answered through a test dialog, class constructors, and navigation bar
 * parents and text. Proxies that refer to each other use lateinit values read through lambdas, so
 * each reference is looked up only when called.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.find.findUsages.FindUsagesHandler
import com.intellij.find.findUsages.FindUsagesHandlerFactory
import com.intellij.ide.navigationToolbar.StructureAwareNavBarModelExtension
import com.intellij.idea.PluginRegistry
import com.intellij.lang.ecmascript6.psi.ES6Property
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.editor.JSNavBarStructureViewModel
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyReference
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.psi.PsiElement
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Find Usages of JavaScript elements through the registered handler factory, and the navigation bar's JavaScript parents. */
class JavaScriptFindUsagesAndNavBarTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Opened on first use, once per test instance, at the temp folder.
   */
  private val project by lazy { PluginRegistry.projectManager.open(dir) }

  /**
   * `parent` may be a value or a lambda, which the proxy calls at each `getParent`.
   */
  private fun variable(name: String, parent: Any? = null) =
    psi(JSVariable::class.java, "getName" to name, "getProject" to project, "getParent" to parent)

  /**
   * Returns whatever the registered factories give for the element, which may be null.
   */
  private fun handler(element: PsiElement, forHighlight: Boolean = false): FindUsagesHandler? =
    FindUsagesHandlerFactory.findHandler(element, forHighlight)

  @Test
  fun `a named declaration gets the JavaScript handler with text search, an unnamed one none`() {
    assertTrue(FindUsagesHandlerFactory.EP_NAME.extensionList.any { it is JavaScriptFindUsagesHandlerFactory })
    val v = variable("count")
    val handler = handler(v)!!
    assertSame(v, handler.psiElement)
    assertTrue(handler.isTextSearchAvailable(false))
    // A plain variable has no secondary elements.
    assertEquals(0, handler.secondaryElements.size)
    // The default options are built for the element's project.
    assertSame(project, handler.getFindUsagesOptions(null).project)
    // A variable with no name gets no handler at all.
    assertNull(handler(psi(JSVariable::class.java, "getName" to null)))
  }

  @Test
  fun `a shorthand property is searched with what its value resolves to, and not at all when that is unresolved`() {
    val target = variable("a")
    val resolved = psi(JSReferenceExpression::class.java, "resolve" to target)
    // The extra JSNamedElement type lets the proxy also implement that interface.
    val property = psi(ES6Property::class.java, "getName" to "a", "isShorthanded" to true, "getValue" to resolved, "getProject" to project,
                       types = listOf(com.intellij.lang.javascript.psi.JSNamedElement::class.java))
    // The shorthand property's value resolves to `target`, which becomes the handler's secondary
    // element.
    assertArrayEquals(arrayOf<PsiElement>(target), handler(property)!!.secondaryElements)
    val unresolved = psi(ES6Property::class.java, "getName" to "b", "isShorthanded" to true,
                         "getValue" to psi(JSReferenceExpression::class.java), types = listOf(com.intellij.lang.javascript.psi.JSNamedElement::class.java))
    // The value's `resolve` returns the proxy default null, so the factory returns NULL_HANDLER
    // instead of null.
    assertSame(FindUsagesHandler.NULL_HANDLER, handler(unresolved))
  }

  @Test
  fun `a destructured variable is searched as its source, itself or not at all as the user answers`() {
    val source = variable("size")
    lateinit var shorthand: JSDestructuringShorthandedProperty
    // v's parent is the shorthand property, which does not exist yet. The lambda reads it when
    // `getParent` is called.
    val v = variable("size", { _: Array<Any?> -> shorthand })
    shorthand = psi(JSDestructuringShorthandedProperty::class.java,
                    "getReference" to JSDestructuringPropertyReference(v) { source })
    // OK searches the source, NO searches v itself, and CANCEL gives NULL_HANDLER. The previous
    // dialog is restored in finally.
    val before = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      assertSame(source, handler(v)!!.psiElement)
      TestDialogManager.setTestDialog(TestDialog.NO)
      assertSame(v, handler(v)!!.psiElement)
      TestDialogManager.setTestDialog(TestDialog.CANCEL)
      assertSame(FindUsagesHandler.NULL_HANDLER, handler(v))
      // Highlighting asks nothing and searches v itself.
      assertSame(v, handler(v, forHighlight = true)!!.psiElement)
    } finally {
      TestDialogManager.setTestDialog(before)
    }
  }

  @Test
  fun `a class constructor is searched without text occurrences`() {
    lateinit var ctor: JSFunction
    // The class's children are read through a lambda, so they include `ctor`, which is assigned on
    // the next line.
    val clazz = psi(JSClass::class.java, "getName" to "Point", "getChildren" to { _: Array<Any?> -> arrayOf<PsiElement>(ctor) })
    ctor = psi(JSFunction::class.java, "getName" to "constructor", "getParent" to clazz, "getProject" to project)
    val handler = handler(ctor)!!
    assertSame(ctor, handler.psiElement)
    // A constructor named "constructor" inside a class gets no text search.
    assertFalse(handler.isTextSearchAvailable(false))
  }

  @Test
  fun `the navigation bar shows a JavaScript element under the declaration around it`() {
    val navbar = StructureAwareNavBarModelExtension.EP_NAME.findExtensionOrFail(JSNavBarStructureViewModel::class.java)
    lateinit var file: JSFile
    lateinit var clazz: JSClass
    lateinit var method: JSFunction
    // A block statement sits between the class and its method.
    val body = psi(com.intellij.lang.javascript.psi.JSBlockStatement::class.java, "getChildren" to { _: Array<Any?> -> arrayOf<PsiElement>(method) },
                   "getParent" to { _: Array<Any?> -> clazz })
    method = psi(JSFunction::class.java, "getName" to "move", "getParent" to body, "getLanguage" to JavascriptLanguage.INSTANCE,
                 "getContainingFile" to { _: Array<Any?> -> file })
    clazz = psi(JSClass::class.java, "getName" to "Point", "getChildren" to arrayOf<PsiElement>(body), "getParent" to { _: Array<Any?> -> file },
                "getLanguage" to JavascriptLanguage.INSTANCE, "getContainingFile" to { _: Array<Any?> -> file })
    file = psi(JSFile::class.java, "getChildren" to arrayOf<PsiElement>(clazz), "getLanguage" to JavascriptLanguage.INSTANCE)
    // The method's parent is the block, yet the navigation bar reports the class.
    assertSame(clazz, navbar.getParent(method))
    assertSame(file, navbar.getParent(clazz))
    // A function is shown with parentheses after its name.
    assertEquals("move()", navbar.getPresentableText(method))
    // The file itself has no presentable text.
    assertNull(navbar.getPresentableText(file))

    // This function uses the ECMAScript L4 language and has no parent, and the navigation bar
    // gives it no parent.
    val asMethod = psi(JSFunction::class.java, "getName" to "move", "getLanguage" to JavaScriptSupportLoader.ECMA_SCRIPT_L4,
                       "getContainingFile" to { _: Array<Any?> -> file })
    assertNull(navbar.getParent(asMethod))
  }
}
