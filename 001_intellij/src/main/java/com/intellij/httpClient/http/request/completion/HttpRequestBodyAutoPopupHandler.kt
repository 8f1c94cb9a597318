/*
 * Opens the completion popup automatically while the user types in a JSON body injected into an
 * .http request. checkAutoPopup runs three checks joined by && and short-circuiting: the file is
 * JSON with an "http" extension whose injection host is an HttpMessageBody, the typed char is an
 * ASCII letter or double quote, and the token just before it is a comma or "{". Only when all
 * three pass does it ask AutoPopupController for a member lookup. It returns CONTINUE in every
 * case, so other typed handlers still run.
 */
package com.intellij.httpClient.http.request.completion

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate
import com.intellij.json.JsonElementTypes
import com.intellij.json.psi.JsonFile
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.TokenSet
import com.intellij.ws.http.request.psi.HttpMessageBody
import kotlin.math.max

private val letterOrQuoteCharacterPattern = Regex("[\"a-zA-Z]")
private val expectedTokensToShowCompletionPopupAfter = TokenSet.create(JsonElementTypes.COMMA, JsonElementTypes.L_CURLY)

class HttpRequestBodyAutoPopupHandler : TypedHandlerDelegate() {
  override fun checkAutoPopup(charTyped: Char, project: Project, editor: Editor, file: PsiFile): Result {
    if (isHttpRequestBody(file, project) &&
        isCharOrQuoteTyped(charTyped) &&
        isAfterPropertyOrInTheBeginningOfBody(editor)) {
      showCompletionPopup(editor, project)
    }
    return Result.CONTINUE
  }

  private fun isHttpRequestBody(file: PsiFile, project: Project): Boolean {
    return file is JsonFile &&
           FileUtilRt.getExtension(file.getName()) == "http" &&
           InjectedLanguageManager.getInstance(project).getInjectionHost(file) is HttpMessageBody
  }

  // The char becomes a one-character string, and matches needs the whole string to fit, so only
  // A-Z, a-z or '"' qualify; digits and non-ASCII letters never trigger the popup.
  private fun isCharOrQuoteTyped(charTyped: Char) = letterOrQuoteCharacterPattern.matches("$charTyped")

  private fun isAfterPropertyOrInTheBeginningOfBody(editor: Editor): Boolean {
    // Clamped so that a caret at offset 0 gives 0 instead of -1, which keeps createIterator in
    // range.
    val offset = max(editor.getCaretModel().getOffset() - 1, 0)
    val iterator = editor.highlighter.createIterator(offset)
    // step back to the token preceding the typed character
    iterator.retreat()
    // Only a comma or "{" right before the typed character qualifies, so typing begins a new
    // property name, e.g. after `{` or after `"a": 1,`.
    return expectedTokensToShowCompletionPopupAfter.contains(iterator.tokenType)
  }

  private fun showCompletionPopup(editor: Editor, project: Project) {
    AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, null)
  }
}
