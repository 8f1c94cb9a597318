package com.intellij.platform.trace.consent

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.io.HttpRequests
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Service to check the IP of the user and determine if it is Chinese.
 *
 * The check runs once, in the background, when the service is created.
 * Until it has completed, or if it failed, [hasChineseIP] reports `true`.
 */
@Service
internal class ChineseIPCheckService(coroutineScope: CoroutineScope) {
  /**
   * Never blocks: until the background check finishes this reports true, so trace consent stays
   * hidden while the answer is unknown.
   */
  val hasChineseIP: Boolean
    get() = if (computeChineseIpDeferred.isCompleted) {
      runCatching { computeChineseIpDeferred.getCompleted() }
        .getOrDefault(true) // a failed check is treated as a Chinese IP
    }
    else {
      true
    }
  /**
   * Only an IOException counts as Chinese; any response code other than the dedicated one counts
   * as non-Chinese.
   */
  private val computeChineseIpDeferred = coroutineScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
    try {
      // The ping endpoint answers with a dedicated response code for Chinese IPs.
      HttpRequests.request(API_JB_AI_PING)
        .tryConnect() == RESPONSE_CODE_FOR_CHINESE_USERS
    }
    catch (e: IOException) {
      LOG.debug(e.message)
      true
    }
  }

  /**
   * Property initializers run before init, so the deferred exists by the time it is started.
   */
  init {
    computeChineseIpDeferred.start()
  }
}

private const val API_JB_AI_PING = "https://api.vendor-ai.example/ping"
private const val RESPONSE_CODE_FOR_CHINESE_USERS = 451

private val LOG = Logger.getInstance(ChineseIPCheckService::class.java)
