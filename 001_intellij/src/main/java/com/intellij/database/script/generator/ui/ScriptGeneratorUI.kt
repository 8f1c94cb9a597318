package com.intellij.database.script.generator.ui

/** The SQL Generator window's content is one class for both generations of the generator. */
typealias ScriptGeneratorUI = com.intellij.database.scripting.ScriptGeneratorUI
