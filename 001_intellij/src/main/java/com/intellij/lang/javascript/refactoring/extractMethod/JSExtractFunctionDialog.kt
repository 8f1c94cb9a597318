/*
 * A dialog that asks for the name of a JavaScript function being extracted and, when allowed,
 * whether to declare it as an arrow function; the dialog then serves as the settings object
 * itself. Access type, scope, parameters, static and replace-all choices are forwarded unchanged
 * to the initial settings built in create. The name is read live from a suggestion field, and the
 * declaration type comes from a flag bound to a check box. Validation runs on input and on OK, and
 * OK saves the chosen declaration type before calling refactoringFinished with this dialog.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.JavaScriptBundle.message
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.refactoring.JSNamesValidation
import com.intellij.lang.javascript.refactoring.extractMethod.ExtractFunctionUsagesCollector.refactoringFinished
import com.intellij.lang.javascript.refactoring.extractMethod.FunctionDeclarationType.ARROW_FUNCTION
import com.intellij.lang.javascript.refactoring.extractMethod.FunctionDeclarationType.FUNCTION
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.ContextInfo
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionHandler.IntroductionScope
import com.intellij.lang.javascript.refactoring.extractMethod.JSExtractFunctionSettings.ParametersInfo
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.refactoring.ui.NameSuggestionsField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.layout.ValidationInfoBuilder

import javax.swing.JComponent

class JSExtractFunctionDialog private constructor(contextInfo: ContextInfo,
                                                  private val scope: IntroductionScope,
                                                  private val settings: JSExtractFunctionSettings)
  : DialogWrapper(contextInfo.project), JSExtractFunctionSettings {
  /**
   * Lazy, so names are suggested from the code fragment only when the field is first used, which
   * is when init() builds the panel.
   */
  private val nameField: NameSuggestionsField by lazy {
    val suggestions = JSExtractFunctionHandler.suggestNames(contextInfo.myCodeFragment)
    NameSuggestionsField(suggestions, contextInfo.project, JavaScriptSupportLoader.JAVASCRIPT)
  }

  /**
   * Starts from the initial settings and is written back by the check box binding;
   * getDeclarationType maps it to ARROW_FUNCTION or FUNCTION.
   */
  private var makeArrowFunction = settings.declarationType == ARROW_FUNCTION

  init {
    title = JavaScriptBundle.message("javascript.extract.method.title")
    // init() must come after the constructor fields are set, because it calls createCenterPanel,
    // which reads nameField and settings.
    init()
  }

  override fun getAccessType(): JSAttributeList.AccessType = settings.accessType

  override fun getIntroductionScope(): IntroductionScope = settings.introductionScope

  override fun getParametersInfo(): ParametersInfo? = settings.parametersInfo

  override fun isDeclarationTypeConfigurable(): Boolean = settings.isDeclarationTypeConfigurable

  override fun isReplaceAllOccurrences(): Boolean = settings.isReplaceAllOccurrences

  override fun makeStatic(): Boolean = settings.makeStatic()

  override fun getMethodName(): String = nameField.enteredName

  override fun getDeclarationType(): FunctionDeclarationType {
    return if (makeArrowFunction) ARROW_FUNCTION else FUNCTION
  }

  override fun createCenterPanel(): JComponent = panel {
    row {
      cell(nameField)
        .label(message("extract.function.name"))
        .align(AlignX.FILL)
        .focused()
        .validationOnInput { validateFunctionName() }
        .validationOnApply { validateFunctionName() }
        .validationRequestor { validate -> nameField.addDataChangedListener { validate() } }
    }

    row {
      checkBox(message("extract.function.declare.arrow.function"))
        .visible(settings.isDeclarationTypeConfigurable)
        .bindSelected(::makeArrowFunction)
    }
  }

  override fun doOKAction() {
    // The parent action runs first so the bound check box value reaches makeArrowFunction before
    // declarationType is read and saved.
    super.doOKAction()
    if (settings.isDeclarationTypeConfigurable) {
      JSExtractFunctionHandler.saveFunctionDeclareType(declarationType)
    }
    refactoringFinished(this)
  }

  /**
   * Checks run in order and stop at the first failure, so in a class context a name must pass both
   * the class-member check and the identifier check.
   */
  private fun ValidationInfoBuilder.validateFunctionName(): ValidationInfo? {
    val name = nameField.enteredName
    if (name.isEmpty()) {
      return error("")
    }
    if (scope.isClassContext) {
      if (!JSNamesValidation.isClassMemberName(name, scope.parent)) {
        return error("")
      }
    }
    if (!JSNamesValidation.isIdentifier(name, scope.parent)) {
      return error("")
    }
    return null
  }

  companion object {
    @JvmStatic
    fun create(contextInfo: ContextInfo, scope: IntroductionScope): JSExtractFunctionDialog {
      val settings = ExtractFunctionSettings.initial(contextInfo, scope)
      return JSExtractFunctionDialog(contextInfo, scope, settings)
    }
  }
}
