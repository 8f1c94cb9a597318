/*
 * Supplies variable-name completion inside .http request files, including injected fragments such
 * as JSON bodies. There are two entry points: the contributor overload first checks that the
 * top-level file is an HTTP request file and resolves the injection host, while the element
 * overload goes straight to fillVariables. fillVariables adds names in this order: environment and
 * file variables merged into one set, then the project's global-context variables, then dynamic
 * variables. Extra file-path dynamic variables are added when the element sits inside an output
 * file path.
 */
package com.intellij.httpClient.http.request.completion.provider

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.httpClient.http.request.HttpRequestFileType
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableDescription
import com.intellij.httpClient.http.request.environment.HttpClientEnvironmentsProvider
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.variables.HttpClientFileVariableStorage
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ui.IconManager
import com.intellij.ui.PlatformIcons
import com.intellij.util.ProcessingContext
import com.intellij.ws.http.request.psi.HttpMessageBody
import com.intellij.ws.http.request.psi.HttpOutputFilePath
import com.intellij.ws.http.request.psi.HttpVariable
import one.util.streamex.StreamEx

class HttpEnvironmentVariableCompletionProvider : HttpVariableCompletionProvider() {
  private fun isApplicable(parameters: CompletionParameters): Boolean {
    val project = parameters.getEditor().getProject() ?: return false
    val inject = InjectedLanguageManager.getInstance(project)
    // originalFile may be an injected fragment such as a JSON body, so the check uses the host
    // file that contains it.
    val topLevelFile = inject.getTopLevelFile(parameters.originalFile)
    return isHttpFile(topLevelFile)
  }

  private fun isHttpFile(file: PsiFile): Boolean {
    return file.fileType == HttpRequestFileType.INSTANCE
  }

  override fun addCompletions(
    parameters: CompletionParameters,
    context: ProcessingContext,
    result: CompletionResultSet,
  ) {
    if (!isApplicable(parameters)) {
      return
    }

    // Completion continues only when the fragment is injected into a variable or a message body;
    // any other host yields nothing.
    val element = retrieveHostElement(parameters)
    if (element != null) {
      fillVariables(element, result)
    }
  }

  /**
   * The caller has already located the element, so the applicability and host checks are skipped
   * here.
   */
  override fun addCompletions(
    parameters: CompletionParameters,
    result: CompletionResultSet,
    element: PsiElement,
    variableNameOffset: Int,
  ) {
    fillVariables(element, result)
  }

  private fun retrieveHostElement(parameters: CompletionParameters): PsiElement? {
    val originalFile = parameters.getOriginalFile()

    val editor = parameters.getEditor()

    val project = editor.getProject() ?: return null

    val inject = InjectedLanguageManager.getInstance(project)
    // When the file is not injected, host is null and falls through to the else branch, so no
    // completions are added.
    val host = inject.getInjectionHost(originalFile)

    return when (host) {
      is HttpVariable -> host

      is HttpMessageBody -> host

      else -> null
    }
  }


  private fun fillVariables(element: PsiElement, result: CompletionResultSet) {
    // The element's file may be the completion copy, so environments and file variables are looked
    // up from the original file.
    val originalFile = element.getContainingFile().getOriginalFile()

    val project = element.project

    // Every environment's variable names are flattened into one set, so a name defined in several
    // environments appears once.
    val variables1 = StreamEx.of(HttpClientEnvironmentsProvider.provideEnvironments(originalFile).asList())
      .flatCollection<String?> { env: HttpClientEnvironmentsProvider.EnvironmentDescriptor -> env.getVariables() }
      .toSet()

    val fileVariables = HttpClientFileVariableStorage.listVariables(originalFile)

    // Merging into one set means a name defined both in an environment and in the file produces a
    // single lookup item.
    val declaredVariable = HashSet(variables1)
    declaredVariable.addAll(fileVariables)

    fillEnvironmentVariables(result, declaredVariable)

    val allVariables = HttpRequestGlobalContext.getInstance(project).allVariables

    fillEnvironmentVariables(result, allVariables)

    val dynamicProvider = HttpDynamicVariableCompletionProvider()
    // Dynamic variables valid in any position are always offered.
    dynamicProvider.fillDynamicVariables(result, HttpClientDynamicVariableDescription.Position.ALL, true)

    // With strict=false the element itself counts as a match, so a variable directly inside an
    // output file path also gets the file-path-only dynamic variables.
    if (PsiTreeUtil.getParentOfType<HttpOutputFilePath>(element, HttpOutputFilePath::class.java, false) != null) {
      dynamicProvider.fillDynamicVariables(
        result,
        HttpClientDynamicVariableDescription.Position.IN_FILE_PATH,
        true
      )
    }
  }

  /**
   * Each name becomes an item with the variable icon and the shared suffix insert handler, at
   * priority 20.0 so it ranks above lower-priority items. A null name in the collection throws at
   * the !! below.
   */
  private fun fillEnvironmentVariables(result: CompletionResultSet, variables: MutableCollection<String?>) {
    for (variable in variables) {
      result.addElement(
        PrioritizedLookupElement.withPriority(
          LookupElementBuilder.create(variable!!)
            .withIcon(IconManager.getInstance().getPlatformIcon(PlatformIcons.Variable))
            .withInsertHandler(VARIABLE_SUFFIX_HANDLER),
          20.0
        )
      )
    }
  }

}
