// Stand-in for the platform's suspending write action: the block runs under the application's write lock.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

suspend fun <T> writeAction(action: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable { action() })
