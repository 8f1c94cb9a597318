/*
 * Checks the Extract Function UI. The dialog suggests a name from the extracted call, rejects
 * names that are not valid for the chosen scope, and stores the selected declaration type in
 * application properties so the next dialog starts with it. A separate test builds the settings
 * inlay shown in the editor and checks that each toggle of its check box reaches the callback.
 * Because the stored declaration type outlives a dialog, the cleanup after each test clears it
 * along with the test dialog answer.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.codeInsight.hints.presentation.PresentationRenderer
import com.intellij.ide.util.PropertiesComponent
import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.refactoring.rename.inplace.TemplateInlayUtil
import com.intellij.refactoring.ui.NameSuggestionsField
import com.intellij.psi.PsiElement
import java.nio.file.Path
import javax.swing.JCheckBox
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The Extract Function dialog (its name checks and the declaration type it remembers) and its settings inlay. */
class JSExtractFunctionScreensTest {
  @TempDir
  lateinit var dir: Path

  @AfterEach
  fun reset() {
    // Restores the default test dialog answer.
    TestDialogManager.setTestDialog(TestDialog.DEFAULT)
    // Removing the remembered declaration type keeps one test's choice from setting the initial
    // state of the next dialog.
    PropertiesComponent.getInstance().setValue("js.extract.function.declaration.type", null)
  }

  /**
   * The extracted code is a single call whose callee is named "compute", and that name becomes the
   * suggestion. classScope makes the new function a class member.
   */
  private fun dialog(classScope: Boolean = false): JSExtractFunctionDialog {
    val callee = psi(JSReferenceExpression::class.java, "getReferenceName" to "compute")
    val call = psi(JSCallExpression::class.java, "getMethodExpression" to callee)
    val context = JSExtractFunctionHandler.ContextInfo(PluginRegistry.projectManager.open(dir), arrayOf<PsiElement>(call))
    return JSExtractFunctionDialog.create(context, JSExtractFunctionHandler.IntroductionScope(null, classScope, null))
  }

  /** Opens the dialog; the components of its panel. */
  private fun JSExtractFunctionDialog.open(): List<java.awt.Component> {
    show()
    // Collects a component and all of its descendants depth first, so fields and check boxes are
    // found however deeply the panel nests them.
    fun all(c: java.awt.Component): List<java.awt.Component> = listOf(c) + ((c as? java.awt.Container)?.components?.flatMap(::all) ?: emptyList())
    return all(contentPanel)
  }

  @Test
  fun `the name is suggested from the extracted call and checked as an identifier`() {
    val dialog = dialog()
    val components = dialog.open()
    val field = components.filterIsInstance<NameSuggestionsField>().single()
    assertEquals("compute", dialog.methodName)
    field.setEnteredName("for")
    // "for" is a reserved word, so OK leaves the dialog open instead of closing it.
    dialog.getOKAction().actionPerformed(null)
    assertTrue(dialog.isShowing, "a reserved word is no function name")
    field.setEnteredName("sum")
    // The panel has exactly one check box, and selecting it chooses the arrow function declaration
    // type.
    components.filterIsInstance<JCheckBox>().single().isSelected = true
    dialog.getOKAction().actionPerformed(null)
    assertFalse(dialog.isShowing)
    assertEquals("sum", dialog.methodName)
    assertEquals(FunctionDeclarationType.ARROW_FUNCTION, dialog.declarationType)
    // A new dialog starts from the stored choice, which is why reset clears that choice after each
    // test.
    assertEquals(FunctionDeclarationType.ARROW_FUNCTION, dialog().declarationType, "the chosen declaration type is remembered")
  }

  @Test
  fun `a class member is no constructor`() {
    val member = dialog(classScope = true)
    // In a class scope "constructor" is refused and the dialog stays open. For a plain function
    // the same name is accepted.
    member.open().filterIsInstance<NameSuggestionsField>().single().setEnteredName("constructor")
    member.getOKAction().actionPerformed(null)
    assertTrue(member.isShowing)
    val function = dialog()
    function.open().filterIsInstance<NameSuggestionsField>().single().setEnteredName("constructor")
    function.getOKAction().actionPerformed(null)
    assertFalse(function.isShowing)
  }

  @Test
  fun `the settings inlay reports each toggle of the arrow function check box`() {
    val editor = EditorImpl(DocumentImpl("a()"), null)
    val chosen = mutableListOf<FunctionDeclarationType>()
    // The inlay starts from FUNCTION, and the callback records the declaration type of each
    // options value it is given.
    val inlay = JSSettingsInlayFactory.createExtractFunctionSettingsInlay(editor, 0, ExtractFunctionOptions(FunctionDeclarationType.FUNCTION)) {
      chosen += it.declarationType
    }!!
    // The panel is reached through the inlay's renderer, its presentation and that presentation's
    // panel. The casts fail if the inlay is built differently.
    val panel = ((inlay.renderer as PresentationRenderer).presentation as TemplateInlayUtil.SelectableInlayPresentation).panel!!
    fun all(c: java.awt.Component): List<java.awt.Component> = listOf(c) + ((c as? java.awt.Container)?.components?.flatMap(::all) ?: emptyList())
    val box = all(panel).filterIsInstance<JCheckBox>().single()
    assertFalse(box.isSelected)
    // Two clicks select and then clear the box, giving ARROW_FUNCTION and then FUNCTION.
    box.doClick()
    box.doClick()
    assertEquals(listOf(FunctionDeclarationType.ARROW_FUNCTION, FunctionDeclarationType.FUNCTION), chosen)
  }
}
