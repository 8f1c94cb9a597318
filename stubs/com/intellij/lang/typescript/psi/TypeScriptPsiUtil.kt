// Stand-in for the JavaScript plug-in's TypeScript PSI helpers: the members every object has from Object.prototype, the
// element that a service's text range stands for.
package com.intellij.lang.typescript.psi

import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

object TypeScriptPsiUtil {
  private val OBJECT_PROPERTIES = setOf("constructor", "toString", "toLocaleString", "valueOf", "hasOwnProperty", "isPrototypeOf",
                                        "propertyIsEnumerable")

  /** A property that any object has from Object's prototype (`toString`, `valueOf`, ...). */
  @JvmStatic
  fun isObjectBuiltInTypeProperty(member: JSRecordType.TypeMember): Boolean =
    member is JSRecordType.PropertySignature && member.memberName in OBJECT_PROPERTIES

  /** The outermost element that spans exactly [range], else the smallest one that holds it. */
  @JvmStatic
  fun getPsiElementByRange(file: PsiFile, range: TextRange): PsiElement? {
    val start = file.findElementAt(range.startOffset) ?: return null
    val end = file.findElementAt(maxOf(range.startOffset, range.endOffset - 1)) ?: return null
    var element = PsiTreeUtil.findCommonParent(start, end) ?: return null
    while (element.parent != null && element.parent !is PsiFile && element.parent!!.textRange == element.textRange) element = element.parent!!
    return element
  }
}
