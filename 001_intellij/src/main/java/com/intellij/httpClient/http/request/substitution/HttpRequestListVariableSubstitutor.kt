/*
 * Resolves HTTP request variables for one iteration of a list-driven run. It answers first from a
 * fixed name-to-value map and hands any element or name it cannot resolve to a parent substitutor.
 * Elements are dispatched by PSI type, and composite elements are rebuilt child by child. Session
 * writes always go straight to the parent.
 */
package com.intellij.httpClient.http.request.substitution

import com.intellij.httpClient.http.request.HttpRequestExecutionEnvironment
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutionKey
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.ws.http.request.psi.HttpMessageBody
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpRequestCompositeElement
import com.intellij.ws.http.request.psi.HttpVariable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Conditions
import com.intellij.psi.PsiElement

internal class HttpRequestListVariableSubstitutor(
  val parentSubstitutor: HttpRequestVariableSubstitutor,
  private val plainValuesMap: Map<String, SubstitutionVariableInfo>,
  private val iterationNumber: Int
) : HttpRequestVariableSubstitutor {
  /**
   * Accepting every child means composites keep all of their non-variable text.
   */
  override fun getValue(element: PsiElement): String {
    return getValue(element, Conditions.alwaysTrue())
  }

  /**
   * Keeps the same map and iteration number, so this iteration's values can sit on top of a
   * different parent chain.
   */
  fun copyWithNewParent(parentSubstitutor: HttpRequestVariableSubstitutor) : HttpRequestListVariableSubstitutor {
    return HttpRequestListVariableSubstitutor(parentSubstitutor, plainValuesMap, iterationNumber)
  }

  /**
   * A null result, including a name mapped to a null value, makes the parent resolve the whole
   * element.
   */
  override fun getValue(element: PsiElement, filter: Condition<in PsiElement>): String {
    if (element is HttpVariable) {
      return getVariableValue(element.name, null, element.project, null) ?: parentSubstitutor.getValue(element, filter)
    }
    if (element is HttpMessageBody) {
      return getMessageBodyValue(element)
    }
    // Variables and bodies are tested first, so they never reach the composite branch.
    if (element is HttpRequestCompositeElement) {
      return processComposite(element, filter)
    }
    return parentSubstitutor.getValue(element, filter)
  }

  /**
   * Parent environment variables come first and only when the parent is
   * HttpRequestVariableSubstitutorImpl. Map entries with null values are dropped, and a name
   * present in both lists appears twice because the lists are simply concatenated.
   */
  fun getAllEnvVariables(): List<HttpRequestExecutionEnvironment.VariableInfo> {
    val httpRequestVariableSubstitutorImpl = (parentSubstitutor as? HttpRequestVariableSubstitutorImpl)

    return (httpRequestVariableSubstitutorImpl?.environment?.allVariables ?: listOf()) +
           plainValuesMap.mapNotNull { entry -> entry.value.variableValue?.let { HttpRequestExecutionEnvironment.VariableInfo(entry.key, it, true) } }
  }

  override fun iteration(): Int {
    return iterationNumber
  }

  /**
   * Strict parsing gives "42" -> 42 and "true" -> true, while "True" stays a string. The result is
   * null when no entry has that gap number.
   */
  override fun templateValue(number: Int): Any? {
    return httpVariableValue(number)?.let { variableValue ->
      variableValue.toIntOrNull() ?: variableValue.toBooleanStrictOrNull() ?: variableValue
    }
  }

  private fun httpVariableValue(number: Int): String? {
    // If several entries share a gap number, the first in the map's iteration order wins.
    return plainValuesMap.values.firstOrNull { it.variableNameInfo.gapNumber == number}?.variableValue
  }

  /**
   * Children are walked in sibling order. Variables are always substituted whatever the filter
   * says, and other children are kept only when the filter accepts them.
   */
  private fun processComposite(element: PsiElement, whitespaceRepr: Condition<in PsiElement>): String {
    val builder = StringBuilder()
    var e = element.firstChild
    while (e != null) {
      if (e is HttpVariable) {
        builder.append(getVariable(e.name, e.project))
      } else if (whitespaceRepr.value(e)) {
        builder.append(e.text)
      }
      e = e.nextSibling
    }
    return builder.toString()
  }

  private fun getVariable(name: String?, project: Project): String? {
    // An unresolved name is written back as "{{name}}", so the rebuilt text keeps its placeholder.
    val `var` = if (name != null) "{{$name}}" else null
    return getVariableValue(name, `var`, project, null)
  }

  override fun getVariableValue(name: String?, defaultValue: String?, project: Project, key: HttpRequestVariableSubstitutionKey?): String? {
    if (name == null) return null
    val value = getVariableValueWithIndex(name, project).value
    return  value ?: defaultValue
  }

  /**
   * Nothing is stored here; the parent holds session state.
   */
  override fun setSessionVariables(newVars: Map<String, Any?>) {
    parentSubstitutor.setSessionVariables(newVars)
  }

  /**
   * A mapped name gets the iteration number as its index even when its value is null, and it is
   * never looked up in the parent. Unmapped names take the parent's value with a null index.
   */
  fun getVariableValueWithIndex(name: String, project: Project): SubstitutionVariableValue {
    return if (!plainValuesMap.containsKey(name)) {
      val value = parentSubstitutor.getVariableValue(name, null, project, null)
      SubstitutionVariableValue(value, null)
    }
    else {
      val variableInfo = plainValuesMap[name]
      SubstitutionVariableValue(variableInfo?.variableValue, iterationNumber)
    }
  }

  /**
   * Returns only itself, so no further list expansion happens.
   */
  override fun getListSubstitutors(request: HttpRequest): List<HttpRequestVariableSubstitutor> {
    return listOf(this)
  }
}
