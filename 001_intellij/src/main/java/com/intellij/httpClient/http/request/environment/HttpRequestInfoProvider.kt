/*
 * Turns HTTP requests into run infos. Each request first goes through its pre-request handler,
 * then the resulting substitutor supplies list substitutors, giving one HttpRunRequestInfo per
 * list index or one info when there are none.
 */
package com.intellij.httpClient.http.request.environment

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.HttpVariableNameInfo
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo
import com.intellij.httpClient.http.request.substitution.HttpRequestListVariableSubstitutor
import com.intellij.httpClient.http.request.substitution.SubstitutionVariableInfo
import com.intellij.httpClient.http.request.substitution.tryToFindVariableSubstitution
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpListVariableSubstitutionInfo
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import kotlinx.coroutines.runBlocking

/**
 * Keeps input order and creates one smart pointer per request, shared by all of that request's
 * infos.
 */
fun getRequestsInfos(
  requests: List<HttpRequest>,
  substitutor: HttpRequestVariableSubstitutor
): List<HttpRequestWithInfos> {
  return requests.map { request ->
    val requestPointer = SmartPointerManager.createPointer(request)
    HttpRequestWithInfos(request, getRunRequestInfos(request, requestPointer, substitutor))
  }
}

fun getRunRequestInfos(
  request: HttpRequest,
  pointer: SmartPsiElementPointer<HttpRequest>,
  substitutor: HttpRequestVariableSubstitutor
): List<HttpRunRequestInfo> {
  // Built with the original substitutor only as input for the handler; this info is not returned.
  val requestInfo = HttpRunRequestInfo.create(request, pointer, substitutor)
  // Run the pre-request handler first so that the variables it defines are visible to the substitutor
  val newSubstitutor = HttpRunRequestInfo.createPreRequestHandler(request.getPreRequestHandler(), substitutor)
    ?.also { handler ->
      runBlocking {
        // runBlocking blocks the calling thread until the handler finishes, so its variables exist
        // before list substitutors are queried.
        handler.handle(null, requestInfo)
      }
    }
    ?.substitutor ?: substitutor

  val listSubstitutors = newSubstitutor.getListSubstitutors(request)
  // No list variables gives exactly one run; otherwise there is one run per list index.
  return if (listSubstitutors.isEmpty()) {
    listOf(HttpRunRequestInfo.create(request, pointer, newSubstitutor))
  }
  else {
    listSubstitutors.map { HttpRunRequestInfo.create(request, pointer, it) }
  }
}

/**
 * Makes one substitutor per index, up to the longest list; shorter lists give null past their end,
 * so sizes 3 and 2 give three substitutors. Returns empty when no name is a list or every list is
 * empty.
 */
fun createListSubstitutors(
  names: List<HttpVariableNameInfo>,
  envContext: HttpClientEnvContext,
  substitutor: HttpRequestVariableSubstitutor
): List<HttpRequestVariableSubstitutor> = names.mapNotNull {
  tryToFindVariableSubstitution(it, envContext) as? HttpListVariableSubstitutionInfo
}
  .takeIf { it.isNotEmpty() }
  ?.let { infos ->
    infos.maxOf { it.variableValues.size }
      .takeIf { it > 0 }
      ?.let {
        (0 until it).map { index ->
          HttpRequestListVariableSubstitutor(
            substitutor, infos.associate { info ->
              info.variableNameInfo.name to SubstitutionVariableInfo(info.variableNameInfo, info.variableValues.getOrNull(index))
            }, index
          )
        }
      }
  }
  ?: emptyList()
