package com.intellij.swagger.core

import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiModificationTracker

/** Changes whenever a YAML or JSON file of the project changes (the project's PSI modification count). */
fun getYamlJsonModificationTracker(project: Project): PsiModificationTracker = PsiModificationTracker.getInstance(project)
