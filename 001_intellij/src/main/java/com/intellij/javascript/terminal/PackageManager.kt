package com.intellij.javascript.terminal

import icons.JavaScriptLanguageIcons
import javax.swing.Icon

/**
 * The Node.js package managers whose commands the terminal completes.
 */
internal enum class PackageManager(val packageName: String, val icon: Icon) {
  /**
   * values() and ordinal follow this order, so reordering changes both.
   */
  NPM("npm", JavaScriptLanguageIcons.Nodejs.Npm),
  PNPM("pnpm", JavaScriptLanguageIcons.Nodejs.Pnpm),
  YARN("yarn", JavaScriptLanguageIcons.Nodejs.Yarn),
  BUN("bun", JavaScriptLanguageIcons.Nodejs.Bun),
}
