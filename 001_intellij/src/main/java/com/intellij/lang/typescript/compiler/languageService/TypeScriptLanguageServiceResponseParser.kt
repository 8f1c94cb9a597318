package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.Language
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.types.JSContext
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptSignatureHelpResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptSymbolDisplayPart
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Reading helpers over the display parts of the TypeScript service's responses.
 */
object TypeScriptLanguageServiceResponseParser {
  /**
   * Any opener raises the depth and any closer lowers it; kinds are not paired, so "(" followed by
   * "]" counts as opened and closed.
   */
  private const val OPEN_BRACES = "([{<"
  private const val CLOSE_BRACES = ")]}>"

  /** An index that a search gave up on (-1) or that lies past the parts. */
  @JvmStatic
  fun isInvalidPlace(parts: Array<out TypeScriptSymbolDisplayPart>, index: Int): Boolean = index < 0 || index >= parts.size

  /**
   * The index after the first punctuation part that is [symbol] and stands outside any braces opened from
   * [startIndex] on, or -1 when there is none.
   */
  @JvmStatic
  fun waitSymbolWithoutBrace(parts: Array<out TypeScriptSymbolDisplayPart>, startIndex: Int, symbol: Char): Int {
    // A failed earlier search (-1) stays -1, so a search can start from another search's result.
    if (startIndex < 0) return -1
    var depth = 0
    for (i in startIndex until parts.size) {
      val part = parts[i]
      // Only punctuation parts count; a ':' inside another kind of part is never found.
      if (part.kind != "punctuation") continue
      val text = part.text ?: continue
      // The symbol is checked before brace counting, so a search for '(' or '<' at depth 0 finds
      // it rather than opening a level.
      if (depth == 0 && text == symbol.toString()) return i + 1
      // A closer at depth 0 is ignored, so a stray ')' never makes the depth negative.
      if (text.length == 1 && text[0] in OPEN_BRACES) depth++
      else if (text.length == 1 && text[0] in CLOSE_BRACES && depth > 0) depth--
    }
    // Also returned when every match lay inside braces.
    return -1
  }

  /** The text of the parts from [startIndex] to the end, trimmed. */
  @JvmStatic
  fun readRestText(parts: Array<out TypeScriptSymbolDisplayPart>, startIndex: Int): String {
    // [startIndex] must not be negative. At or past the end, the result is empty.
    val result = StringBuilder()
    for (i in startIndex until parts.size) {
      appendText(result, parts[i])
    }
    return result.toString().trim()
  }

  @JvmStatic
  fun appendText(builder: StringBuilder, part: TypeScriptSymbolDisplayPart) {
    // A part with null text adds nothing.
    builder.append(part.text.orEmpty())
  }

  /**
   * The signatures of a `signatureHelp` answer as functions of [file]: each with its parameters (name, `?`, `...` and the
   * type after the colon) and the return type after the colon of its suffix; the types are named by their text.
   */
  @JvmStatic
  fun parseFunctions(response: TypeScriptSignatureHelpResponse, file: PsiFile): List<TypeScriptFunction> =
    response.items.map { item ->
      val prefix = readRestText(item.prefixDisplayParts, 0)
      // Cut at the first '(' and then at the first '<': a prefix "map<U>(" gives "map".
      val name = prefix.substringBefore('(').substringBefore('<').trim()
      val parameters = item.parameters.map { parameter ->
        val text = readRestText(parameter.displayParts, 0)
        // Braces are skipped, so for "{ a: x }: T" the colon inside the braces is passed over and
        // the type is "T".
        val typeStart = waitSymbolWithoutBrace(parameter.displayParts, 0, ':')
        // A parameter with no top-level colon, or whose colon is the last part, gets no type.
        val type = if (isInvalidPlace(parameter.displayParts, typeStart)) null else typeOf(readRestText(parameter.displayParts, typeStart), file)
        // Optional when the service says so or the name ends in '?' ("b?: number"); rest when the
        // text starts with "..." ("...xs: T[]").
        SignatureParameter(file, parameter.name, type, parameter.isOptional || text.substringBefore(':').endsWith("?"), text.startsWith("..."))
      }
      // The suffix's leading ')' is a closer at depth 0 and is ignored, so "): string" gives the
      // return type "string".
      val returnStart = waitSymbolWithoutBrace(item.suffixDisplayParts, 0, ':')
      val returnType = if (isInvalidPlace(item.suffixDisplayParts, returnStart)) null
      else typeOf(readRestText(item.suffixDisplayParts, returnStart), file)
      SignatureFunction(file, name, parameters, returnType)
    }

  /**
   * Text that is empty after trimming gives no type rather than a type with an empty name.
   */
  private fun typeOf(text: String, file: PsiFile): JSType? =
    if (text.isEmpty()) null else JSNamedTypeFactory.createType(text, JSTypeSourceFactory.createTypeSource(file, true), JSContext.INSTANCE)

  /** An element of a signature that the service described: no text of its own, placed in the file asked about. */
  private abstract class SignatureElement(private val containingFile: PsiFile) : UserDataHolderBase(), PsiElement {
    override fun getContainingFile(): PsiFile = containingFile
    override fun getProject(): Project = containingFile.project
    override fun getLanguage(): Language = containingFile.language
    // The file stands as parent, so walking up from a signature element reaches the file.
    override fun getParent(): PsiElement? = containingFile
    override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
    override fun getNextSibling(): PsiElement? = null
    override fun getPrevSibling(): PsiElement? = null
    // Code that reads a tree node throws on these elements, so they must not be passed where a
    // node is needed.
    override fun getNode(): ASTNode = throw UnsupportedOperationException("A signature of the service has no tree node")
    // An empty range: the element covers no text of the file.
    override fun getTextRange(): TextRange = TextRange.EMPTY_RANGE
  }

  private class SignatureParameter(file: PsiFile, private val name: String, private val type: JSType?, private val optional: Boolean,
                                   private val rest: Boolean) : SignatureElement(file), JSParameter {
    override fun getName(): String = name
    override fun getType(): JSType? = type
    override fun getText(): String = name
    override val initializerOrStub: JSExpression? get() = null
    override fun isConst(): Boolean = false
    override fun isRest(): Boolean = rest
    override fun isOptional(): Boolean = optional
  }

  private class SignatureFunction(file: PsiFile, private val name: String, private val parameters: List<JSParameter>,
                                  private val returnType: JSType?) : SignatureElement(file), TypeScriptFunction {
    override fun getName(): String = name
    override fun getText(): String = name
    override fun getBlock(): PsiElement? = null
    /**
     * A new array on each call, so a caller changing it doesn't touch the parameter list.
     */
    override fun getParameterVariables(): Array<JSParameter> = parameters.toTypedArray()
    override fun getParameters(): Array<com.intellij.lang.javascript.psi.JSParameterItem> = parameters.toTypedArray()
    override fun getReturnType(): JSType? = returnType
  }
}
