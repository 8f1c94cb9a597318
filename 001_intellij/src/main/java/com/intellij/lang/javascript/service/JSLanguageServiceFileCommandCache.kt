package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/**
 * The answers of a service to commands about a file (its code fixes, say), kept while the file's text is the same; the
 * answer is awaited within the service's timeout.
 */
class JSLanguageServiceFileCommandCache(private val service: JSLanguageServiceBase) {
  private val answers = ConcurrentHashMap<Pair<VirtualFile, String>, Pair<Long, JSLanguageServiceAnswer?>>()

  fun execute(file: VirtualFile, stamp: Long, command: JSLanguageServiceCommand): JSLanguageServiceAnswer? {
    // The key is the file plus the command's JSON, so equal commands about the same file share one
    // answer.
    val key = file to JSLanguageServiceQueue.SharedGson.GSON.toJson(command)
    // An entry with another stamp is ignored here and is overwritten below.
    answers[key]?.takeIf { it.first == stamp }?.let { return it.second }
    val answer = JSLanguageServiceUtil.awaitFuture(service.sendCommand(command) { _, answer -> answer }, JSLanguageServiceUtil.getTimeout())
    // A null answer, from a timeout or a failure, is cached too until the stamp changes.
    answers[key] = stamp to answer
    return answer
  }
}
