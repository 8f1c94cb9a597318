/*
 * Gathers the dynamic variables of every provider registered on the extension point into one
 * collection keyed by name. Each provider runs as an extension on a VariableBuilder, an inner
 * class that writes straight into its collection's map. Every read of variablesCollection calls
 * all providers again and returns a new collection.
 */
package com.intellij.httpClient.http.request.dynamicVariables

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName

/** The dynamic variables the registered providers declare. */
@Service
class HttpClientDynamicVariables {
  val variablesCollection: HttpClientDynamicVariablesCollection
    get() = HttpClientDynamicVariablesCollection().apply {
      EP_NAME.extensionList.forEach { provider -> with(provider) { VariableBuilder().provideDynamicVariables() } }
    }

  /** Declares variables through the builder. */
  interface DynamicVariablesProvider {
    fun HttpClientDynamicVariablesCollection.VariableBuilder.provideDynamicVariables()
  }

  companion object {
    val EP_NAME: ExtensionPointName<DynamicVariablesProvider> = ExtensionPointName("com.intellij.httpClient.dynamicVariablesProvider")

    @JvmStatic
    fun getInstance(): HttpClientDynamicVariables = service()
  }
}

class HttpClientDynamicVariablesCollection {
  private val variables = LinkedHashMap<String, Variable>()

  class Variable(val description: HttpClientDynamicVariableDescription, val value: HttpClientDynamicVariableValue) {
    val name: String get() = description.name
  }

  fun allVariables(): List<Variable> = variables.values.toList()

  fun findVariable(name: String): Variable? = variables[name]

  inner class VariableBuilder {
    fun computedAs(name: String, value: HttpClientDynamicVariableValue) = computedAs(HttpClientDynamicVariableDescription(name), value)

    fun computedAs(description: HttpClientDynamicVariableDescription, value: HttpClientDynamicVariableValue) {
      // A later declaration with the same name, from this or another provider, replaces the
      // earlier one, while the LinkedHashMap keeps the first insertion position that allVariables
      // lists in.
      variables[description.name] = Variable(description, value)
    }

    fun onlyIn(name: String, vararg positions: HttpClientDynamicVariableDescription.Position) =
      HttpClientDynamicVariableDescription(name, positions.toSet())
  }
}
