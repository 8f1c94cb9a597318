/*
 * Wraps type-property query arguments in a command named "ideGetTypeProperties", also typed as a
 * language-service object.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class TypeScriptGetTypePropertiesCommand(args: TypeScriptGetTypePropertiesRequestArgs) :
    TypeScriptCommandWithArguments<TypeScriptGetTypePropertiesRequestArgs>("ideGetTypeProperties", args),
    JSLanguageServiceObject
