/*
 * Wraps symbol-type query arguments in a command named "ideGetSymbolType", also typed as a
 * language-service object.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class TypeScriptGetSymbolTypeCommand(args: TypeScriptGetSymbolTypeRequestArgs) :
    TypeScriptCommandWithArguments<TypeScriptGetSymbolTypeRequestArgs>("ideGetSymbolType", args),
    JSLanguageServiceObject
