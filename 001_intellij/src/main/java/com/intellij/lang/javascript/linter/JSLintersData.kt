package com.intellij.lang.javascript.linter

import com.intellij.javascript.nodejs.PackageJsonData

/** What the linter detection found for one linter: the project's package.json files and why the linter is to be on. */
data class JSLintersData(val packageJsonFiles: List<PackageJsonData>, val enableCases: Set<JSLinterGuesser.EnableCase>)
