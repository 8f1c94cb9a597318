// Stand-in for the platform's embedding: a type of a fragment of one language embedded in another.
package com.intellij.embedding

interface EmbeddingElementType
