// Stand-in for the platform's thread context: what a task carries to the thread it runs on (nothing here).
package com.intellij.concurrency

fun <T> captureThreadContext(supplier: java.util.function.Supplier<T>): java.util.function.Supplier<T> = supplier
