// Stand-in for the Go plug-in's unused variable inspection (only its class is named).
package com.goide.highlighting.legacyErrorInspections

class GoUnusedVariableInspection
