package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import kotlinx.coroutines.future.await

/**
 * Sends a [command] to the language service and suspends until its answer arrives.
 */
suspend fun JSLanguageServiceBase.sendCommandAsync(command: JSLanguageServiceSimpleCommand): JSLanguageServiceAnswer? = sendCommand(command) { _: JSLanguageServiceObject, answer: JSLanguageServiceAnswer -> answer }?.await()
