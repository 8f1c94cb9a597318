// Stand-in for the platform's syntax highlighter of a language: no lexer colours text here.
package com.intellij.openapi.fileTypes

interface SyntaxHighlighter
