// Stand-in for the feature trainer's documentation of onboarding tips: in the file of a new project that was made with
// tips (the project's "onboarding.tips.debug.path" property names it), a tip comment of the language's comment token
// is documented by its text.
package training.onboarding

import com.intellij.ide.util.PropertiesComponent
import com.intellij.lang.documentation.DocumentationProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.text.Strings
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType

abstract class AbstractOnboardingTipsDocumentationProvider(private val tipCommentType: IElementType) : DocumentationProvider {
  abstract fun isLanguageFile(file: PsiFile): Boolean

  override fun getCustomDocumentationElement(editor: Editor, file: PsiFile, contextElement: PsiElement?, targetOffset: Int): PsiElement? =
    contextElement?.takeIf { isTip(it) }

  override fun generateDoc(element: PsiElement?, originalElement: PsiElement?): String? {
    if (element == null || !isTip(element)) return null
    return "<p>" + Strings.escapeXmlEntities(element.text.removePrefix("//").trim()) + "</p>"
  }

  private fun isTip(element: PsiElement): Boolean {
    if (element.node.elementType != tipCommentType) return false
    val file = element.containingFile
    val path = file.virtualFile?.path ?: return false
    return isLanguageFile(file) && PropertiesComponent.getInstance(file.project).getValue("onboarding.tips.debug.path") == path
  }
}
