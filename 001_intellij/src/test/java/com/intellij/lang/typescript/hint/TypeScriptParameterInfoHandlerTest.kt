/*
 * Drives the TypeScript parameter info handler from the plugin registry in the same order the
 * editor uses. findElementForParameterInfo finds the argument list at the caret and fills
 * itemsToShow with signatures. updateParameterInfo then picks the caret's parameter index, and
 * updateUI renders a signature with that parameter highlighted. The call's PSI is built with psi
 * around the real file's text. The signature comes from the server, which must first have started
 * and opened the file.
 */
package com.intellij.lang.typescript.hint

import com.intellij.idea.PluginRegistry
import com.intellij.lang.javascript.psi
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSArgumentsHolder
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.parameterInfo.CreateParameterInfoContext
import com.intellij.lang.parameterInfo.ParameterInfoHandler
import com.intellij.lang.parameterInfo.ParameterInfoUIContext
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext
import com.intellij.lang.typescript.TypeScriptTestProject
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.awt.Color
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Parameter info in a TypeScript call, as registered: the signatures come from the real server, the caret's parameter highlighted. */
class TypeScriptParameterInfoHandlerTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the signature of the called function comes from the server with the parameter at the caret highlighted`() {
    val text = "function pad(s: string, n: number): string { return s; }\npad(\"a\", 1);\n"
    // realFile is the project's PSI file, used for highlighting, the document and the language;
    // the handler itself is given psiFile, built below.
    val (project, file, realFile, service) = TypeScriptTestProject.open(dir, text)
    try {
      // The server started and the file opened on it, as the editor's highlighting does first.
      ReadAction.compute<_, Throwable> { service.highlight(realFile) }!!.get(60, TimeUnit.SECONDS)
      val editor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(realFile)!!, project)
      // The call pad("a", 1) as the JavaScript PSI gives it, the caret in its second argument.
      val callStart = text.indexOf("pad(\"a\"")
      // pad( starts at offset 57, and adding 3 skips pad, so listStart is the list's opening
      // parenthesis at 60.
      val listStart = callStart + 3
      // The caret is on the 1, at offset 66, inside the second argument.
      val offset = text.indexOf("1)")
      // lateinit so the lambdas below can name psiFile and call before they exist. Each lambda
      // reads its variable only when invoked; reading it now would throw
      // UninitializedPropertyAccessException.
      lateinit var psiFile: PsiFile
      lateinit var call: JSCallExpression
      // The first argument, "a", spans 61 to 64, just inside the parenthesis.
      val first = psi(JSExpression::class.java, "getTextRange" to TextRange(listStart + 1, listStart + 4))
      val second = psi(JSExpression::class.java, "getTextRange" to TextRange(offset, offset + 1))
      // The list spans 60 to 68, and its text is exactly ("a", 1).
      val argumentList = psi(JSArgumentsHolder::class.java, "getParent" to { _: Array<Any?> -> call }, "getArguments" to arrayOf(first, second),
                             "getText" to "(\"a\", 1)", "getTextRange" to TextRange(listStart, listStart + 8),
                             "getContainingFile" to { _: Array<Any?> -> psiFile }, types = listOf(JSArgumentList::class.java))
      val callee = psi(JSExpression::class.java, "getContainingFile" to { _: Array<Any?> -> psiFile })
      call = psi(JSCallExpression::class.java, "getMethodExpression" to callee, "getArgumentList" to argumentList,
                 "getContainingFile" to { _: Array<Any?> -> psiFile })
      val leaf = psi(PsiElement::class.java, "getParent" to argumentList, "getContainingFile" to { _: Array<Any?> -> psiFile })
      // findElementAt gives the leaf whose parent is the argument list, so the handler can climb
      // from the caret to the list.
      psiFile = psi(PsiFile::class.java, "findElementAt" to leaf, "getVirtualFile" to file, "getProject" to project,
                    "getLanguage" to realFile.language, "getName" to "a.ts", "getText" to text)

      // The one parameterInfo entry for the TypeScript language, instantiated from its
      // implementationClass; single throws if there are none or several.
      val handler = PluginRegistry.entries("com.intellij.codeInsight.parameterInfo").single { it.attributes["language"] == "TypeScript" }
        .let { PluginRegistry.instantiate(it.attributes.getValue("implementationClass")) } as ParameterInfoHandler<JSArgumentsHolder, JSFunctionType>
      val context = object : CreateParameterInfoContext {
        override val editor: Editor = editor
        override val file: PsiFile = psiFile
        override val offset: Int = offset
        override var itemsToShow: Array<Any>? = null
      }
      // Must run before updateParameterInfo, because it fills itemsToShow, which the signature is
      // taken from.
      val found = handler.findElementForParameterInfo(context)
      assertEquals(argumentList, found)
      val signature = context.itemsToShow!!.single() as JSFunctionType

      // -1 means the index was never set, so the assertion shows whether setCurrentParameter ran.
      var current = -1
      handler.updateParameterInfo(found!!, object : UpdateParameterInfoContext {
        override val file: PsiFile = psiFile
        override val offset: Int = offset
        override fun setCurrentParameter(index: Int) { current = index }
      })
      // Index 1, because the caret at 66 lies in the second argument, whose range starts at 66.
      assertEquals(1, current)

      var shown = ""
      handler.updateUI(signature, object : ParameterInfoUIContext {
        override val currentParameterIndex: Int = current
        override val defaultParameterColor: Color = Color.WHITE
        override fun setupUIComponentPresentation(text: String, highlightStartOffset: Int, highlightEndOffset: Int, isDisabled: Boolean,
                                                  strikeout: Boolean, isDisabledBeforeHighlight: Boolean, background: Color): String {
          // Brackets mark the highlighted range, so one string shows both the text and the
          // highlight.
          shown = text.substring(0, highlightStartOffset) + "[" + text.substring(highlightStartOffset, highlightEndOffset) + "]" +
                  text.substring(highlightEndOffset)
          return text
        }
      })
      // Only n: number is highlighted, and the text lists the parameters without the function's
      // name or return type.
      assertEquals("s: string, [n: number]", shown)
    }
    finally {
      // Stops the server process even when an assertion fails.
      service.terminateStartedProcess(false, true)
    }
  }
}
