/*
 * Builds the "geterr" command from the given file paths and delay, wrapping them in
 * GeterrRequestArgs for the generic argument-carrying command base.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand
import com.intellij.lang.javascript.service.protocol.LocalFilePath

class GeterrRequest(files: Array<out LocalFilePath?>, delay: Int) :
    TypeScriptCommandWithArguments<GeterrRequestArgs>("geterr", GeterrRequestArgs(files, delay)),
    JSLanguageServiceCacheableCommand
