package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand

/**
 * A command whose answer may be served again from the cache while its arguments stay equal.
 */
interface JSLanguageServiceCacheableCommand : JSLanguageServiceCommand
