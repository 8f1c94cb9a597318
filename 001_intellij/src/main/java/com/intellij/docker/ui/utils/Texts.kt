package com.intellij.docker.ui.utils

/** The text as it is shown, with nothing to translate: a name, a label's key or value. */
fun String.asNlsSafe(): String = this
