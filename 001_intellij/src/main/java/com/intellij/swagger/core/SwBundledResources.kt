package com.intellij.swagger.core

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile

/** A resource bundled with the plug-in, by its path on the class path; null when it is not shipped. */
fun getBundledResource(path: String): VirtualFile? =
  SwaggerFeatureUsageCollector::class.java.classLoader.getResource(path)?.let { url -> LightVirtualFile(path.substringAfterLast('/'), url.readText()) }
