// Stand-in for the platform's data flow memory state: what a run knows of the values at a point of the flow.
package com.intellij.codeInspection.dataFlow.memory

interface DfaMemoryState
