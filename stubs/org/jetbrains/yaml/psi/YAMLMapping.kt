// Stand-in for the YAML plug-in's PSI of a mapping (no YAML PSI is built here).
package org.jetbrains.yaml.psi

import com.intellij.psi.PsiElement

interface YAMLMapping : PsiElement
