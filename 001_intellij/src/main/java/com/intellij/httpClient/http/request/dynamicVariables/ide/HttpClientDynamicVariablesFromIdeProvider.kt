/*
 * Registers IDE-computed dynamic variables for the HTTP client: an example server address, the
 * history folder and project root paths, and two parameterized functions that read stored OAuth2
 * or mock tokens for an auth id. The builder hook calls computedAs once per variable, pairing a
 * name or an onlyIn description with a value object whose lambda supplies the text. The two token
 * lambdas read the environment and invalidVariableAware values in their scope. When a token cannot
 * be resolved, they throw InvalidVariableException if invalidVariableAware is set, and otherwise
 * return the variable's own placeholder text.
 */
package com.intellij.httpClient.http.request.dynamicVariables.ide

import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.executor.util.unwrap
import com.intellij.httpClient.http.request.HttpClientSettings
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableDescription
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariables
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariablesCollection
import com.intellij.httpClient.http.request.environment.auth.AuthConfiguration
import com.intellij.httpClient.http.request.environment.auth.HttpAuthAwareEnvironment
import com.intellij.httpClient.http.request.environment.auth.HttpClientStoredAuthInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager

/**
 * Unit-test runs get a different host than normal runs.
 */
private fun exampleServerFunction(): String {
  return if (ApplicationManager.getApplication().isUnitTestMode) "http://example.com" else "http://example.org"
}

/**
 * The configured path is tried first as a local file path, then as a VFS URL; if neither finds a
 * file, the raw setting string is returned, so the result is never null.
 */
private val historyFolderFunction: (Project) -> String = { project ->
  val httpHistoryFolderPath = HttpClientSettings.getHttpHistoryFolderPath(project)
  val historyFolder = LocalFileSystem.getInstance().findFileByPath(httpHistoryFolderPath)
                      ?: VirtualFileManager.getInstance().findFileByUrl(httpHistoryFolderPath)
  historyFolder?.path ?: httpHistoryFolderPath
}

/**
 * A project without a base path yields an empty string rather than null.
 */
private val projectRootFunction: (Project) -> String = { project ->
  project.basePath ?: ""
}

class HttpClientDynamicVariablesFromIdeProvider : HttpClientDynamicVariables.DynamicVariablesProvider {
  override fun HttpClientDynamicVariablesCollection.VariableBuilder.provideDynamicVariables() {
    computedAs(
      "exampleServer",
      HttpClientDynamicVariableValue.SimpleValue(::exampleServerFunction)
    )

    // onlyIn ties this variable to the IN_FILE_PATH position, as for projectRoot below.
    computedAs(
      onlyIn("historyFolder", HttpClientDynamicVariableDescription.Position.IN_FILE_PATH),
      HttpClientDynamicVariableValue.ProjectAwareValue(historyFolderFunction)
    )

    computedAs(
      onlyIn("projectRoot", HttpClientDynamicVariableDescription.Position.IN_FILE_PATH),
      HttpClientDynamicVariableValue.ProjectAwareValue(projectRootFunction)
    )

    computedAs(
      "auth.token",
      HttpClientDynamicVariableValue.FunctionValue(
        HttpClientDynamicVariableValue.Parameter("authId", HttpClientDynamicVariableValue.ParameterType.STRING)
      ) { (authIdParam) ->
         val authId = (authIdParam as HttpClientDynamicVariableValue.ParameterValue.Str).value
         // The cast above relies on the declared STRING parameter type.
         val currentEnvironment = environment
         // In lenient mode the placeholder is rebuilt from authId, so for id "main" the text
         // {{$auth.token("main")}} is returned unchanged.
         if (currentEnvironment !is HttpAuthAwareEnvironment) {
           if (invalidVariableAware) {
             throw HttpRequestVariableSubstitutor.InvalidVariableException(RestClientBundle.message("http.client.no.authentication.in.environment.error"))
           } else {
             "{{\$auth.token(\"$authId\")}}"
           }
         } else {
           // The when covers OAuth2, Mock and null, and null is treated as having no stored token.
           val storedAuthInfo = currentEnvironment.getStoredAuth(authId)
           when (storedAuthInfo) {
             is HttpClientStoredAuthInfo.OAuth2 -> {
               // A configuration that is not OAuth2 maps to null, so useIdToken is false and the
               // access token is returned.
               val authConfig = currentEnvironment.getConfig(authId).map { (it as? AuthConfiguration.OAuth2) }.unwrap()
               val useIdToken = authConfig?.config?.useIdToken == true
               if (useIdToken) {
                 val idToken = storedAuthInfo.idToken
                 // Example: id "main" with useIdToken on but no stored id token either throws or
                 // returns the placeholder.
                 if (idToken == null) {
                   if (invalidVariableAware) {
                     throw HttpRequestVariableSubstitutor.InvalidVariableException(RestClientBundle.message("http.client.no.stored.id.token.in.environment.error", authId))
                   } else {
                     "{{\$auth.token(\"$authId\")}}"
                   }
                 } else {
                   idToken
                 }
               } else {
                 storedAuthInfo.token
               }
             }
             is HttpClientStoredAuthInfo.Mock -> {
               // Mock entries return their token without consulting the useIdToken setting.
               storedAuthInfo.token
             }
             null -> {
               if (invalidVariableAware) {
                 throw HttpRequestVariableSubstitutor.InvalidVariableException(RestClientBundle.message("http.client.no.stored.token.in.environment.error", authId))
               } else {
                 "{{\$auth.token(\"$authId\")}}"
               }
             }
           }
         }
       },
    )

    // Unlike auth.token, this reads the id token directly and never looks at the auth
    // configuration.
    computedAs(
      "auth.idToken",
      HttpClientDynamicVariableValue.FunctionValue(
        HttpClientDynamicVariableValue.Parameter("authId", HttpClientDynamicVariableValue.ParameterType.STRING)
      ) { (authIdParam) ->
         val authId = (authIdParam as HttpClientDynamicVariableValue.ParameterValue.Str).value
         val currentEnvironment = environment
         if (currentEnvironment !is HttpAuthAwareEnvironment) {
           if (invalidVariableAware) {
             throw HttpRequestVariableSubstitutor.InvalidVariableException(RestClientBundle.message("http.client.no.authentication.in.environment.error"))
           } else {
             "{{\$auth.idToken(\"$authId\")}}"
           }
         } else {
           val storedAuthInfo = currentEnvironment.getStoredAuth(authId)
           val idToken = when (storedAuthInfo) {
             is HttpClientStoredAuthInfo.OAuth2 -> {
               storedAuthInfo.idToken
             }
             is HttpClientStoredAuthInfo.Mock -> {
               storedAuthInfo.idToken
             }
             null -> {
               null
             }
           }
           // Absent stored info and an entry without an id token both reach this branch and share
           // the same error message.
           if (idToken == null) {
             if (invalidVariableAware) {
               throw HttpRequestVariableSubstitutor.InvalidVariableException(RestClientBundle.message("http.client.no.stored.id.token.in.environment.simple.error", authId))
             } else {
               "{{\$auth.idToken(\"$authId\")}}"
             }
           } else {
             idToken
           }
         }
       },
    )
  }
}
