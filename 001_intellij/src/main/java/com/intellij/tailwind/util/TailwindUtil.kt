package com.intellij.tailwind.util

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.css.impl.CssElementTypes

object TailwindUtil {
  /** The kinds of files whose classes Tailwind knows: markup, style sheets and scripts with JSX or templates. */
  private val SUPPORTED_EXTENSIONS = setOf("html", "htm", "css", "scss", "sass", "less", "pcss", "postcss", "js", "jsx", "mjs", "cjs",
                                           "ts", "tsx", "mts", "cts", "vue", "svelte", "astro", "php", "erb", "twig", "md", "mdx")

  /**
   * Only these four names count; keep in step with TailwindService.ensureTailwindConfigFileSaved.
   */
  private val CONFIG_FILE_NAMES = listOf("tailwind.config.js", "tailwind.config.cjs", "tailwind.config.mjs", "tailwind.config.ts")

  /**
   * Decided by extension alone, case-insensitively; a file with no extension is not supported, and
   * the project is not consulted.
   */
  @JvmStatic
  fun isSupportedFile(project: Project, file: VirtualFile): Boolean = !file.isDirectory && file.extension?.lowercase() in SUPPORTED_EXTENSIONS

  /**
   * The file (a package.json, or a file under one) belongs to a package that declares the tailwindcss package or has a
   * Tailwind configuration file.
   */
  @JvmStatic
  fun isTailwindProject(project: Project, file: VirtualFile?): Boolean {
    // A package.json is used as is, any other file uses the nearest one above it; with none the
    // answer is false.
    val packageJson = file?.let { if (PackageJsonUtil.isPackageJsonFile(it)) it else PackageJsonUtil.findUpPackageJson(it) } ?: return false
    // Config files are looked for only beside that package.json.
    return PackageJsonData.getOrCreate(packageJson).isDependencyOfAnyType(TAILWIND_PACKAGE) ||
           CONFIG_FILE_NAMES.any { packageJson.parent?.findChild(it) != null }
  }

  /** The element is part of a class name in CSS (an identifier, a number, a dash, a colon, a dot, a slash...), not a break between names. */
  @JvmStatic
  fun canBeTailwindCssClassNamePart(element: PsiElement): Boolean =
    element !is PsiWhiteSpace && element.node.elementType != CssElementTypes.CSS_SEMICOLON && element.text.isNotEmpty()

  /** The first of the siblings that make up the class name [element] is part of. */
  @JvmStatic
  fun getFirstElementInTailwindClassName(element: PsiElement): PsiElement =
    generateSequence(element) { it.prevSibling?.takeIf(::canBeTailwindCssClassNamePart) }.last()

  /** The last of the siblings that make up the class name [element] is part of. */
  @JvmStatic
  fun getLastElementInTailwindClassName(element: PsiElement): PsiElement =
    generateSequence(element) { it.nextSibling?.takeIf(::canBeTailwindCssClassNamePart) }.last()

  /**
   * Matched among dependencies of any type.
   */
  const val TAILWIND_PACKAGE: String = "tailwindcss"
}
