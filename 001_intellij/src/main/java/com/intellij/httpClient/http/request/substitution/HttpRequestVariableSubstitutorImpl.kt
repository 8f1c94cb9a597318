package com.intellij.httpClient.http.request.substitution

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutionKey
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.HttpVariableNameInfo
import com.intellij.httpClient.http.request.environment.createListSubstitutors
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableDescription.Position
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.FunctionValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.ParameterType
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.ParameterValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.ProjectAwareValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.SimpleValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariables
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.httpClient.http.request.run.newObjNode
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpVariableJsonProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Conditions
import com.intellij.psi.PsiElement
import com.intellij.ws.http.request.psi.HttpMessageBody
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpVariable
import java.util.function.Function

/**
 * Substitutes variables from an environment, the [globals] scripts set (`client.global`) and the session's variables (each
 * winning over those before it), and dynamic variables (`{{$name}}`, `{{$name("argument")}}`) from the registered providers;
 * a variable without a value stays as it is written, `{{name}}`.
 */
class HttpRequestVariableSubstitutorImpl(
  val environment: HttpRequestEnvironment,
  private val sessionVariables: HttpRequestSessionVariables = HttpRequestSessionVariables(),
  private val globals: HttpRequestGlobalContext.HttpClientVariables? = null,
) : HttpRequestVariableSubstitutor {
  /**
   * Built again on every call from the current [globals], so values that scripts set later are
   * seen.
   */
  private val globalVariables = HttpVariableJsonProvider { _, _ ->
    HttpClientEnvContext(newObjNode().apply { globals?.allVars?.forEach { (name, value) -> put(name, value) } })
  }

  /**
   * A getter, so each read builds a new provider. The three sources are listed so that later ones
   * win: environment, then globals, then session.
   */
  private val values get() = HttpEnvironmentContextProvider(listOf(environment, globalVariables, sessionVariables))

  /** The variables a pre-request script set, by name. */
  val sessionVariablesProvider: Function<String, Any?> = Function { sessionVariables.getValue(it) }

  override fun getValue(element: PsiElement): String = getValue(element, Conditions.alwaysTrue())

  override fun getValue(element: PsiElement, filter: Condition<in PsiElement>): String = when {
    // An unresolved variable keeps its written text, for example `{{host}}`.
    element is HttpVariable -> getVariableValue(element.name, null, element.project, null) ?: element.text
    element is HttpMessageBody -> getMessageBodyValue(element)
    // A leaf that the filter rejects contributes nothing. Inner nodes are joined from their
    // children in order.
    element.children.isEmpty() -> if (filter.value(element)) element.text else ""
    else -> element.children.joinToString("") { getValue(it, filter) }
  }

  /**
   * Dynamic variables are tried first, so a known `$name` is never looked up among the environment
   * values. [defaultValue] applies only when neither source gives a value, or when [name] is null.
   */
  override fun getVariableValue(name: String?, defaultValue: String?, project: Project, key: HttpRequestVariableSubstitutionKey?): String? =
    name?.let { dynamicValue(it, project) ?: values.getValue(it, null) } ?: defaultValue

  override fun setSessionVariables(newVars: Map<String, Any?>) = sessionVariables.setVariables(newVars)

  /** One substitutor per value of the list variables (JSON arrays) the request uses. */
  override fun getListSubstitutors(request: HttpRequest): List<HttpRequestVariableSubstitutor> {
    // Each name is kept once, even when the request uses it several times.
    val names = variablesIn(request).mapNotNull { it.name }.distinct()
    return createListSubstitutors(names.map { HttpVariableNameInfo(it) }, values.environment, this)
  }

  /**
   * Depth-first, in text order.
   */
  private fun variablesIn(element: PsiElement): List<HttpVariable> =
    if (element is HttpVariable) listOf(element) else element.children.flatMap { variablesIn(it) }

  /** A dynamic variable allowed in a request; a function takes string and number arguments of one of its overloads. */
  private fun dynamicValue(name: String, project: Project): String? {
    // For example, `$random.integer(1, 10)` gives the name `random.integer` and the arguments `1`
    // and `10`. `$uuid` has no argument group at all.
    val call = DYNAMIC_CALL.matchEntire(name) ?: return null
    // Variables limited to some positions are not substituted here.
    val variable = HttpClientDynamicVariables.getInstance().variablesCollection.findVariable(call.groupValues[1])
      ?.takeIf { Position.ALL in it.description.positions } ?: return null
    // A comma always separates arguments, even inside quotes. Empty pieces are dropped, so `f()`
    // counts as having no arguments.
    val arguments = call.groups[2]?.value?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
    return when (val value = variable.value) {
      is SimpleValue -> value()
      is ProjectAwareValue -> value(project)
      is FunctionValue -> value.overloadingList.firstNotNullOfOrNull { overloading ->
        val parameters = overloading.signature.takeIf { it.size == arguments.orEmpty().size } ?: return@firstNotNullOfOrNull null
        // Only overloads whose parameter count equals the argument count are tried, in their
        // listed order. The first one that converts and runs gives the value.
        val converted = parameters.zip(arguments.orEmpty()).map { (parameter, argument) ->
          when (parameter.type) {
            // Outer quotes of either kind are stripped, so `"a"` and `'a'` both give `a`.
            ParameterType.STRING -> argument.removeSurrounding("\"").removeSurrounding("'").let(ParameterValue::Str)
            // An argument that does not parse rules out this overload, and the next one is tried.
            ParameterType.INTEGER -> argument.toIntOrNull()?.let(ParameterValue::Integer)
            ParameterType.FLOAT -> argument.toFloatOrNull()?.let(ParameterValue::Float)
          } ?: return@firstNotNullOfOrNull null
        }
        // Arguments the function refuses (a range whose end is not above its start) leave the variable without a value.
        try { overloading.tryExecute(FunctionValue.FunctionContext(environment, false, project), converted) } catch (e: IllegalArgumentException) { null }
      }
    }
  }

  private companion object {
    val DYNAMIC_CALL = Regex("\\$([\\w.]+)\\s*(?:\\((.*)\\))?")
  }
}
