// Stand-in for the platform's coroutine read actions: the block runs under the application's read lock.
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(com.intellij.openapi.util.Computable { action() })

suspend fun <T> smartReadAction(project: com.intellij.openapi.project.Project, action: () -> T): T = readAction(action)
