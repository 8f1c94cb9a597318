/*
 * Builds the " extends … implements …" header of a JS class as a text placeholder whose type
 * references can be turned into type names or links later. Each reference is first written as a
 * unique token and recorded in a map. The returned placeholder gives the token text through
 * getHolderText and swaps each token for its type in restoreText. The counter and map are shared
 * by the list-building helper and the returned object, so restoreText sees every token created
 * earlier.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember
import com.intellij.lang.javascript.psi.resolve.JSImportHandlingUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import java.util.concurrent.atomic.AtomicInteger

object JSClassHighlightingHelper {

  @JvmStatic
  fun getExtendsImplementsPlaceholder(jsClass: JSClass,
                                      packageName: String,
                                      includeObjectInExtendsList: Boolean): JSHtmlHighlightingUtil.TextPlaceholder {
    // One counter serves both lists so tokens never collide: two extends members become Unique1
    // and Unique2, and the first implements member becomes Unique3.
    val replacementCounter = AtomicInteger()
    val replacements = mutableMapOf<String, JSReferenceListMember>()

    // Each type reference is replaced by a unique placeholder, which is turned into a type link in restoreText
    fun createTypeList(referenceList: JSReferenceList?): String? {
      if (referenceList == null) return null
      val result = referenceList.members
        .asSequence()
        .filter { it.referenceText != null }
        .joinToString(", ") {
          "\$\$Type\$\$Unique" + replacementCounter.incrementAndGet().apply {
            replacements["\$\$Type\$\$Unique$this"] = it
          }
        }
      // If no member has reference text, the join is empty, so null is returned and the clause is
      // left out.
      return result.takeUnless { it.isEmpty() }
    }

    // "Object" is used only when there is no extends text, the flag is set and the class is not
    // itself named Object; it is plain text, not a token.
    val builder = StringBuilder()
    (createTypeList(jsClass.extendsList)
     ?: if (!includeObjectInExtendsList || "Object" == jsClass.name) null
     else "Object")
      ?.let { builder.append(" extends ").append(it) }
    createTypeList(jsClass.implementsList)
      ?.let { builder.append("\nimplements ").append(it) }

    return object : JSHtmlHighlightingUtil.TextPlaceholder {
      override fun getHolderText(): String = builder.toString()

      override fun restoreText(text: CharSequence): CharSequence {
        var result = text.toString()
        for ((key, value) in replacements) {
          // Each token is written once, so replacing its first occurrence is enough.
          result = result.replaceFirst(key, getReferenceType(value, packageName, jsClass), false)
        }
        return result
      }
    }
  }

  /**
   * A single resolved class is rendered as a linked type. Otherwise the text is resolved through
   * imports and the package is dropped when it matches: "a.b.Foo" with packageName "a.b" becomes
   * "Foo". Text that does not resolve is returned as written.
   */
  private fun getReferenceType(reference: JSReferenceListMember, packageName: String, context: PsiElement): String {
    reference.classes.singleOrNull()?.let {
      return JSHtmlHighlightingUtil.getSimpleTypeWithLinkText(it.jsType, false)
    }
    // Only members with non-null reference text were recorded as tokens, so this holds.
    val text = requireNotNull(reference.referenceText)
    val type = JSImportHandlingUtil.resolveTypeName(text, context) ?: return text
    return if (StringUtil.getPackageName(type) == packageName) {
      type.substringAfterLast('.')
    }
    else type
  }
}
