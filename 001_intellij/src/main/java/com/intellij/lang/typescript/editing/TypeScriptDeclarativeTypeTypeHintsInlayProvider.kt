/*
 * Supplies TypeScript type inlay hints on top of the shared JavaScript provider, limited to
 * TypeScript dialects. It can also fill a hint from the TypeScript language service: it asks for
 * quick info, parses the display text and re-parses the type part into a JSType. The registry
 * option decides whether the service, the internal inference or both are tried. When the service
 * itself can render inlay hints for a file, the built-in hints are swapped for a collector that
 * draws nothing but still offers the matching settings toggles at the caret.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.InlayHintsCollector
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.OwnBypassCollector
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.Language
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.editing.JSDeclarativeTypeHintsInlayProvider
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable
import com.intellij.lang.javascript.psi.types.JSTypeParser
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.documentation.TypeScriptServiceQuickInfoParser
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.annotations.ApiStatus

class TypeScriptDeclarativeTypeTypeHintsInlayProvider : JSDeclarativeTypeHintsInlayProvider() {
  override fun isLanguageSupported(language: Language): Boolean {
    val dialect = language as? JSLanguageDialect
    return dialect?.optionHolder?.isTypeScript == true
  }

  override fun isSupportedDialect(dialectOfElement: DialectOptionHolder?): Boolean {
    return dialectOfElement?.isTypeScript == true
  }

  override fun getLanguageServiceUsage(): LanguageServiceUsage {
    // Only the two exact option strings below are recognised; any other selected option falls back
    // to SERVICE_THEN_INTERNAL.
    return when (Registry.get(LANGUAGE_SERVICE_USAGE_KEY).selectedOption) {
      ONLY_SERVICE_OPTION -> LanguageServiceUsage.ONLY_SERVICE
      ONLY_INTERNAL_OPTION -> LanguageServiceUsage.ONLY_INTERNAL
      else -> LanguageServiceUsage.SERVICE_THEN_INTERNAL
    }
  }

  override fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector? {
    // If the service renders the hints, built-in ones would duplicate them, so an empty collector
    // is returned; otherwise the inherited collector is used.
    if (file.project.service<TypeScriptInlayHintsSupportedService>().isSupported(file)) {
      return OnlyToggleIntentionsCollector()
    }

    return super.createCollector(file, editor)
  }

  override fun getTypeFromService(element: JSElement, kind: HintFromServiceKind, serviceTimeoutMs: Long): String? {
    val settings = TypeScriptCompilerSettings.getSettings(element.project) ?: return null
    if (!settings.useService()) return null

    val file = element.containingFile?.virtualFile ?: return null
    // Injected fragments live in a VirtualFileWindow, which the service cannot address, so no
    // service lookup is made for them.
    if (file is VirtualFileWindow) return null
    val service = TypeScriptService.getForFile(element.project, file) ?: return null

    // The query uses the original element and its own file; a missing virtual file or a timed-out
    // or failed future both end in null.
    val response = JSLanguageServiceUtil.awaitFuture(service.getQuickInfoAt(element.originalElement, element.originalElement.containingFile.virtualFile ?: return null), serviceTimeoutMs)
    val quickInfoStr = response?.displayString ?: return null
    val quickInfo = TypeScriptServiceQuickInfoParser.parseServiceTextAsInfo(quickInfoStr) ?: return null
    // The rest part is the quick-info text after the parsed name and keywords; its shape decides
    // which branch below accepts it.
    var typeStr = quickInfo.myRestPart ?: return null
    if (kind == HintFromServiceKind.FIELD_OR_VAR_TYPE) {
      // A variable or field needs a rest part such as ": number", which is cut to "number";
      // anything not starting with ": " gives null.
      if (!typeStr.startsWith(": ")) return null
      typeStr = typeStr.substring(2)
    }
    else if (kind == HintFromServiceKind.FUNCTION_RETURN_TYPE) {
      // A return-type request is only trusted when the quick info marks a function or method, so a
      // non-callable symbol yields null.
      if (!quickInfo.myKeywords.contains("function")
          && !quickInfo.myKindPrefix.contains("function")
          && !quickInfo.myKindPrefix.contains("method")) return null
      typeStr = "function $typeStr" // to force parsing to a JSFunctionType
    }
    else return null

    val type = JSTypeParser.createTypeFromJSDoc(element.project, typeStr, JSTypeSource.EMPTY) ?: return null
    val resultType = if (kind == HintFromServiceKind.FUNCTION_RETURN_TYPE) (type as? JSFunctionType)?.returnType ?: return null else type
    // An unsuitable type gives an empty string rather than null, keeping it apart from the failed
    // lookups above.
    if (!resultType.isSuitableType()) return ""
    return resultType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)
  }

  @ApiStatus.Internal
  class OnlyToggleIntentionsCollector : OwnBypassCollector {
    override fun collectHintsForFile(file: PsiFile, sink: InlayTreeSink) {
      // do nothing
    }

    override fun getOptionsToToggle(project: Project, editor: Editor, file: PsiFile): Set<String> {
      val element = file.findElementAt(editor.caretModel.offset) ?: return emptySet()
      // The checks run in this order and the first match wins, so a caret on a single
      // unparenthesized parameter never reaches the untyped-parameter check.
      return when {
        isSingleNonParenthesizedParam(element) -> setOf("non.paren.single.param")
        isUntypedParameter(element) -> setOf("parameters.in.parens")
        isVarStatementPossiblyHavingHint(element) -> setOf("variables.and.fields")
        isFunctionPossiblyHavingReturnTypeHint(element) -> setOf("function.returns")
        else -> emptySet()
      }
    }

    private fun isUntypedParameter(element: PsiElement): Boolean {
      val parameter = getSimpleTypeScriptParameter(element) ?: return false
      return parameter.typeElement == null
    }

    private fun isVarStatementPossiblyHavingHint(element: PsiElement): Boolean {
      val varStatement = PsiTreeUtil.getParentOfType(element, JSVarStatement::class.java) ?: return false
      // The caret must sit in a variable's name; a caret in the initializer finds no variable and
      // returns false.
      val jsVar = varStatement.variables.find {
        PsiTreeUtil.isAncestor(it.nameIdentifier, element, false)
      } ?: return false
      val hasType = (jsVar as? TypeScriptVariable)?.typeElement != null
      if (hasType) return false // variable already has a type
      val keyword = varStatement.varKeyword ?: return false
      val initializer = jsVar.initializer ?: return false
      // For var and let any initializer qualifies; for const a plain literal or object literal
      // does not, e.g. const a = 1 gives false while const a = f() gives true.
      return if (keyword == JSVarStatement.VarKeyword.VAR || keyword == JSVarStatement.VarKeyword.LET) true
      else initializer !is JSObjectLiteralExpression && initializer !is JSLiteralExpression
    }

    private fun isFunctionPossiblyHavingReturnTypeHint(element: PsiElement): Boolean {
      val function = PsiTreeUtil.getParentOfType(element, JSFunction::class.java) ?: return false
      if (function.returnTypeElement != null) return false // function already has a result type
      // Only a parameter list that opens with '(' counts, so an arrow function with one bare
      // parameter is excluded here.
      return function.parameterList?.node?.firstChildNode?.elementType == JSTokenTypes.LPAR
    }
  }

  companion object {
    /**
     * Registry key and option texts read by getLanguageServiceUsage; the option text must match
     * exactly.
     */
    const val LANGUAGE_SERVICE_USAGE_KEY = "typescript.inlayTypeHints.languageServiceUsage"
    const val ONLY_SERVICE_OPTION = "Only service"
    const val ONLY_INTERNAL_OPTION = "Only internal"
  }
}
