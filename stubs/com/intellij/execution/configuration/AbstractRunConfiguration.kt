// Stand-in for the platform's run configurations with modules and environment.
package com.intellij.execution.configuration

import com.intellij.execution.configurations.RunConfiguration

abstract class AbstractRunConfiguration : RunConfiguration
