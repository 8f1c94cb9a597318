/*
 * Declares a file-private logger tagged with the TurnDatagramSocketWrapper class.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.openapi.diagnostic.logger

private val logger = logger<TurnDatagramSocketWrapper>()
