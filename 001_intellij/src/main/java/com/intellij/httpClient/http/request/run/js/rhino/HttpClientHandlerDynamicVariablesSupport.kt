package com.intellij.httpClient.http.request.run.js.rhino

import com.google.common.math.DoubleMath
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.FunctionValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.FunctionValue.FunctionContext
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.ParameterType
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.ParameterValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.ProjectAwareValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.SimpleValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariables
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.util.containers.headTail
import kotlin.math.roundToInt
import org.mozilla.javascript.Context
import org.mozilla.javascript.IdScriptableObject
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.ScriptableObject

internal class HttpClientHandlerDynamicVariablesSupport(
  private val project: Project,
  private val context: Context,
  private val environment: HttpRequestEnvironment,
) {

  fun addVariablesToScope(scope: ScriptableObject) {
    // Used by the getters below so that Kotlin values reach scripts as JS strings.
    val toStringFunction = context.compileFunction(scope, """
      function __toString(a) {
        return '' + a;
      }
    """.trimIndent(), HttpClientRhinoHandler.tmpUtilSourceName, 0, null)

    HttpClientDynamicVariables.getInstance().variablesCollection.allVariables().forEach { variable ->
      val (objectName, path) = variable.name.split(".").headTail()

      // Dotted names become nested objects; the last path element is defined on its parent below
      val parent =
        if (path.isNotEmpty()) {
          (path.dropLast(1)
            .fold(
              scope.get("$$objectName") as? ScriptableObject ?: context.newObject(scope).apply {
                scope.putConst("$$objectName", scope, this)
              } as NativeObject
            ) { currentObject, element ->
              currentObject.get(element) as? ScriptableObject ?: context.newObject(scope).apply {
                currentObject.put(element, currentObject, this)
              } as NativeObject
            })
        }
        else {
          scope
        }

      // Names without dots are defined right on the scope with a "$" prefix; nested members keep
      // their plain names.
      val finalName = if (path.isEmpty()) "$$objectName" else path.last()

      val value = variable.value
      when (value) {
        is FunctionValue -> {
          // The JS wrapper forwards its arguments object to the hidden "__" property and turns the
          // result into a JS string.
          val jsFunction = context.compileFunction(parent, """
              function $finalName() {
                return '' + this.__$finalName.invoke(arguments)
              }
            """.trimIndent(), HttpClientRhinoHandler.tmpUtilSourceName, 0, null)
          parent.defineProperty(finalName, jsFunction, ScriptableObject.CONST)
          // Defining this as CONST keeps scripts from replacing the Kotlin callback behind the
          // wrapper.
          parent.defineProperty("__$finalName", { arguments: Any ->
            check(arguments is IdScriptableObject) { "Incorrect arguments type: $arguments" }
            this.callFunctionVariable(variable.name, value, arguments as IdScriptableObject)
          }, ScriptableObject.CONST)
        }

        is ProjectAwareValue -> parent.defineProperty(finalName, {
          val text = value(project)
          toStringFunction.call(context, scope, scope, arrayOf(text))
        }, {}, ScriptableObject.CONST)

        is SimpleValue -> parent.defineProperty(finalName, {
          val text = value()
          toStringFunction.call(context, scope, scope, arrayOf(text))
        }, {}, ScriptableObject.CONST)
      }
    }
  }

  /**
   * Picks the overload for a script call to a function variable and runs it. The overload must
   * take exactly as many parameters as were passed, and each argument must be a JS number or
   * string.
   */
  private fun callFunctionVariable(variableName: String, value: FunctionValue, arguments: IdScriptableObject): String {
    val length = arguments.get("length") as? Int ?: error("Incorrect arguments length")

      val signatureList = value.overloadingList

      val signatureListBySize = signatureList.filter { it.signature.size == length }
      if (signatureListBySize.isEmpty()) error("Incompatible arguments count for $$variableName: $length")

      val argumentsList = (0 until length).map { arguments[it] }

      // Weight is the number of arguments whose type matches the parameter exactly
      val compatibleSignatures = signatureListBySize.mapNotNull {
        var compatible = true
        var weight = 0
        for ((parameter, argument) in it.signature.zip(argumentsList)) {
          compatible = when (argument) {
                         is Double -> when (parameter.type) {
                           ParameterType.FLOAT -> {
                             weight++; true
                           }

                           ParameterType.INTEGER -> {
                             // A non-whole number like 2.5 still fits an INTEGER parameter, just
                             // without weight, and is later rounded to 3.
                             if (DoubleMath.isMathematicalInteger(argument)) weight++
                             true
                           }

                           else -> false
                         }

                         is String -> {
                           // A string fits any parameter type here, even a number one; it only
                           // gains weight when the type is STRING.
                           if (parameter.type == ParameterType.STRING) {
                             weight++
                           }
                           true
                         }

                         else -> false
                       }
          if (!compatible) {
            break
          }
        }
        if (!compatible) {
          null
        }
        else it to weight
      }

      // The highest weight wins; on a tie the first one in overloadingList is kept. For (2.0,
      // "x"), an (INTEGER, STRING) overload scores 2 and a (FLOAT, STRING) overload also scores 2,
      // so list order decides.
      val compatibleSignature = compatibleSignatures.maxByOrNull { it.second }?.first
                                ?: error("Incompatible arguments: $argumentsList")

      val convertedArguments = compatibleSignature.signature.zip(argumentsList).map { (parameter, argument) ->
        when (parameter.type) {
          // A string argument holds a number's text.
          ParameterType.FLOAT -> ParameterValue.Float(argument.toString().toFloat())
          // The number is rounded, not truncated, so 2.5 becomes 3 and -2.5 becomes -2.
          ParameterType.INTEGER -> ParameterValue.Integer(argument.toString().toDouble().roundToInt())
          ParameterType.STRING -> ParameterValue.Str(argument as String)
        }
      }

      // tryExecute runs inside a non-blocking read action, and the script thread waits for its
      // result.
      return ReadAction.nonBlocking<String> {
        compatibleSignature.tryExecute(FunctionContext(environment, true, project),
                                                                      convertedArguments)
      }.executeSynchronously()
  }
}
