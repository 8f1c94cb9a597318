package com.intellij.database.model.properties

/** What an Exasol script is: a scripting program, a user-defined function or a virtual schema's adapter. */
enum class ExasolScriptType { SCRIPTING, UDF, ADAPTER }
