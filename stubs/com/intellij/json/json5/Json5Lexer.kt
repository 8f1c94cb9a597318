// Stand-in for the platform JSON plug-in's JSON5 lexer: the JSON lexer, which already takes JSON5's comments, single quotes and names.
package com.intellij.json.json5

import com.intellij.json.JsonLexer

class Json5Lexer : JsonLexer()
