package com.intellij.httpClient.http.request.dynamicVariables

import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.openapi.project.Project

/** How a dynamic variable (`{{$name}}`) gets its value. */
sealed class HttpClientDynamicVariableValue {
  /** Computed from nothing, e.g. a fixed host. */
  class SimpleValue(private val compute: () -> String) : HttpClientDynamicVariableValue(), () -> String {
    /**
     * The value is itself a function, so callers can invoke it without unwrapping.
     */
    override fun invoke(): String = compute()
  }

  /** Computed from the project, e.g. its root folder. */
  class ProjectAwareValue(private val compute: (Project) -> String) : HttpClientDynamicVariableValue(), (Project) -> String {
    override fun invoke(project: Project): String = compute(project)
  }

  /** Called with arguments, e.g. `$auth.token("id")`; one overload per accepted signature. */
  class FunctionValue(val overloadingList: List<Overloading>) : HttpClientDynamicVariableValue() {
    /**
     * Shorthand for a function with a single overload.
     */
    constructor(vararg parameters: Parameter, body: FunctionContext.(List<ParameterValue>) -> String)
      : this(listOf(Overloading(parameters.toList(), body)))

    class Overloading(val signature: List<Parameter>, private val body: FunctionContext.(List<ParameterValue>) -> String) {
      // Runs the body without checking the arguments against the signature; choosing the matching
      // overload is the caller's job.
      fun tryExecute(context: FunctionContext, arguments: List<ParameterValue>): String = context.body(arguments)
    }

    /** Where the call is made: the request's environment, whether a failure should throw, the project. */
    class FunctionContext(val environment: HttpRequestEnvironment, val invalidVariableAware: Boolean, val project: Project)
  }

  data class Parameter(val name: String, val type: ParameterType)

  enum class ParameterType { STRING, INTEGER, FLOAT }

  sealed class ParameterValue {
    data class Str(val value: String) : ParameterValue()
    data class Integer(val value: Int) : ParameterValue()
    /**
     * kotlin.Float is written out in full because this class's own name shadows it.
     */
    data class Float(val value: kotlin.Float) : ParameterValue()
  }
}

/** A dynamic variable's name and where in a request it may stand. */
data class HttpClientDynamicVariableDescription(val name: String, val positions: Set<Position> = Position.entries.toSet()) {
  /**
   * The default positions hold both values, so a variable is allowed everywhere unless it is built
   * with onlyIn.
   */
  enum class Position { ALL, IN_FILE_PATH }
}
