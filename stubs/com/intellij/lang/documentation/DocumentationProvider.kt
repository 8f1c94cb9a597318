// Stand-in for the platform's quick documentation providers: the element to document and its documentation as HTML.
package com.intellij.lang.documentation

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

interface DocumentationProvider {
  fun getDocumentationElementForLookupItem(psiManager: PsiManager?, `object`: Any?, element: PsiElement?): PsiElement? = null
  fun getCustomDocumentationElement(editor: Editor, file: PsiFile, contextElement: PsiElement?, targetOffset: Int): PsiElement? = null
  fun getUrlFor(element: PsiElement?, originalElement: PsiElement?): List<String>? = null
  fun generateDoc(element: PsiElement?, originalElement: PsiElement?): String? = null
}
