package com.intellij.stylelint

/**
 * Stylelint's options: whether it fixes files on save, which files it runs for (a glob over the file name), its package
 * folder (null: the stylelint package in the nearest node_modules) and its configuration file (null: stylelint looks
 * for one itself).
 */
data class StylelintState(
  val isRunOnSave: Boolean = false,
  val filesPattern: String = "*.{css,scss,sass,less}",
  val packagePath: String? = null,
  val configFilePath: String? = null,
)
