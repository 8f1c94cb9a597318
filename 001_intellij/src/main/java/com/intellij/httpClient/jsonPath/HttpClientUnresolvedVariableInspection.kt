/*
 * Reports request variables that match no file variable, no value in the selected environment and
 * no custom declaration, and offers quick fixes that add them. The visitor checks standalone
 * variable elements and also the variable ranges found in message body text. getKeyData turns each
 * name into a key to check, and hasVariable decides whether that key resolves. Missing variables
 * in bodies get weak warnings and all others get warnings.
 */
package com.intellij.httpClient.jsonPath

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.http.request.HttpRequestPsiUtils
import com.intellij.httpClient.http.request.isDynamicVariable
import com.intellij.httpClient.http.request.run.compileJsonPathSafely
import com.intellij.httpClient.http.request.environment.HttpClientCustomVariableDeclarationProviders
import com.intellij.httpClient.http.request.environment.HttpClientEnvironmentsProvider
import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments
import com.intellij.httpClient.http.request.microservices.endpoints.EmbeddedHttpClientEditor
import com.intellij.httpClient.http.request.variables.HttpClientFileVariableStorage
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.ws.http.request.psi.HttpMessageBody
import com.intellij.ws.http.request.psi.HttpVariable
import com.intellij.ws.http.request.psi.impl.HttpRequestPsiFile

class HttpClientUnresolvedVariableInspection : LocalInspectionTool() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
    val file = holder.file
    // A file with no virtual file has no selected environment to look up, so nothing in it is
    // inspected.
    val virtualFile = file.virtualFile ?: return PsiElementVisitor.EMPTY_VISITOR
    if (file is HttpRequestPsiFile && !EmbeddedHttpClientEditor.isInEmbeddedHttpClientEditor(file)) {
      val selectedEnvs = HttpClientSelectedEnvironments.getInstance(holder.project)
      val env = selectedEnvs[virtualFile]
      // When the environment is only chosen at run time, the set of defined variables is unknown,
      // so no variable is reported.
      if (HttpClientSelectedEnvironments.isSelectBeforeRun(env)) {
        return PsiElementVisitor.EMPTY_VISITOR
      }
      return object : PsiElementVisitor() {
        override fun visitElement(element: PsiElement) {
          when (element) {
            is HttpVariable -> {
              val name = element.name
              if (name.isNullOrBlank()) return

              // Names that getKeyData marks as unchecked are skipped and never reported.
              val (keyName, shouldBeChecked) = getKeyData(name)
              if (!shouldBeChecked) return

              if (!hasVariable(env, element, keyName)) {
                val fixes = createFixes(isOnTheFly, env, keyName, element)

                holder.registerProblem(
                  element,
                  getMessage(env, keyName),
                  ProblemHighlightType.WARNING,
                  *fixes.toTypedArray()
                )
              }
            }
            is HttpMessageBody -> {
              val messageBody = element.text
              HttpRequestPsiUtils.collectVariablesRangesInMessageBody(messageBody)
                .asSequence()
                .map {
                  // The range covers the whole variable occurrence within the body text, while
                  // only its inner name range is read as the name. Because the range is relative
                  // to the element's text, it can be used directly in the problem descriptor.
                  it to HttpRequestPsiUtils.getVariableNameRange(messageBody, it).substring(messageBody)
                }
                .filter { (_, name) ->
                  name.isNotBlank() && !name.isDynamicVariable
                }.mapNotNull { (range, name) ->
                  val (keyName, shouldBeChecked) = getKeyData(name)
                  // An occurrence is kept only when its key must be checked and does not resolve,
                  // and it is paired with the extracted key rather than the raw name.
                  if (shouldBeChecked && !hasVariable(env, element, keyName)) {
                    range to keyName
                  }
                  else {
                    null
                  }
                }.forEach { (range, name) ->
                  val fixes = createFixes(true, env, name, element)

                  holder.registerProblem(
                    holder.manager.createProblemDescriptor(
                      element, range, getMessage(env, name),
                      ProblemHighlightType.WEAK_WARNING, true, *fixes.toTypedArray()
                    )
                  )
                }
            }
          }
        }
      }
    }
    return PsiElementVisitor.EMPTY_VISITOR
  }

  private fun getKeyData(name: String): KeyData {
    // A name that does not compile as a JSON path is left unchecked.
    val path = compileJsonPathSafely(name) ?: return KeyData(name, false)
    if (path.startsWith("$..")) { // recursive descent paths are not checked
      return KeyData(name, false)
    }

    //language=regexp
    val bracesRegexp = """\[(?<index>[0-9|\*]+)]"""
    // Either a quoted key such as ['a-b.c'] or a bracketed index or wildcard such as [0] or [*]
    // can match, and find returns whichever comes first.
    val pathRegexp = "(\\['(?<keyName>[\\w-.]+)'])|($bracesRegexp)".toRegex()

    // For "$['user']['id']" the first match is ['user'], so "user" is checked. For "$[0]['a']" the
    // first match is [0], keyName is null, and the name is not checked.
    val result = pathRegexp.find(path)
    val keyName = result?.groups?.get("keyName")?.value
    if (keyName != null) {
      return KeyData(keyName, true)
    }

    return KeyData(name, false)
  }

  private data class KeyData(val name: String, val shouldBeChecked: Boolean)

  /**
   * Fixes are offered only in on-the-fly mode. The two environment fixes need a selected
   * environment, while the env-file fix appears only when none is selected.
   */
  private fun createFixes(isOnTheFly: Boolean, env: String?, name: String, element: PsiElement): List<LocalQuickFix> {
    if (!isOnTheFly) return emptyList()
    return listOfNotNull(
      env?.let { AddVariableFix(false, it, name, element) },
      env?.let { AddVariableFix(true, it, name, element) },
      selectEnvFixIfApplicable(element, name),
      if (env == null) CreateEnvFileFix(element, name) else null,
      AddPreRequestHandlerInCurrentFileFix(element, name),
      AddPreRequestHandlerInReferencedFile(element, name),
      AddFileVariableQuickFix(name)
    )
  }

  /**
   * Resolution tries file variables first, then the named environment, then custom declarations. A
   * match in any of them counts as defined.
   */
  internal fun hasVariable(env: String?, contextElement: PsiElement, variable: String): Boolean {
    val file = contextElement.containingFile
    if (HttpClientFileVariableStorage.findVariableIn(file, variable).isNotEmpty()) {
      return true
    }

    // Custom declarations are consulted only when no environment is selected or the environment
    // does not contain the variable.
    if (!(env != null && HttpClientEnvironmentsProvider.getByName(file, env)?.variables?.contains(variable) == true)) {
      if (HttpClientCustomVariableDeclarationProviders
          .getAllCustomDeclarationForContext(variable, contextElement)
          .none { it.name == variable }) {
        return false
      }
    }
    return true
  }

  /**
   * The message names the environment only when one is selected.
   */
  private fun getMessage(env: String?, variable: String): String {
    return if (env == null) RestClientBundle.message("http.client.unresolved.variable.without.dev.message", variable)
    else RestClientBundle.message("http.client.unresolved.variable.with.dev.message", variable, env)
  }
}
