/*
 * Wraps element-type query arguments in a command named "ideGetElementType", also typed as a
 * language-service object.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class TypeScriptGetElementTypeCommand(args: TypeScriptGetElementTypeRequestArgs) :
    TypeScriptCommandWithArguments<TypeScriptGetElementTypeRequestArgs>("ideGetElementType", args),
    JSLanguageServiceObject
