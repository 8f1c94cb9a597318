@file:JvmName("JSNodeServicesProfiler")

package com.intellij.lang.javascript.service

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry

/** Whether the Node.js services run under V8's profiler (`node --prof`): while `js.language.service.node.profiler` is on. */
fun isNodeServicesProfilerEnabled(project: Project): Boolean = Registry.`is`("js.language.service.node.profiler", false)
