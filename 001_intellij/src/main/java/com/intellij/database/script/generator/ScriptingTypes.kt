package com.intellij.database.script.generator

/*
 * The current generator works on the categories, options, places and tasks of the scripting
 * services: one class each, under both packages.
 */
typealias ScriptCategory = com.intellij.database.scripting.ScriptCategory
/**
 * Each alias names the one class of the other package, so a value passes between them with no
 * conversion.
 */
typealias ScriptingOption<T> = com.intellij.database.scripting.ScriptingOption<T>
typealias ScriptingOptionStatic = com.intellij.database.scripting.ScriptingOptionStatic
typealias ScriptingOptions = com.intellij.database.scripting.ScriptingOptions
typealias ScriptLocus = com.intellij.database.scripting.ScriptLocus
typealias ScriptingTask = com.intellij.database.scripting.ScriptingTask
