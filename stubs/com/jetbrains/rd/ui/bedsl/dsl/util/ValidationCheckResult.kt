// Stand-in for the rd BeDSL validation result: a message and a state.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

class ValidationCheckResult(val message: String? = null, val state: ValidationStates = ValidationStates.validationError)
