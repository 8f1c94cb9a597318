/*
 * Marker interfaces for OpenAPI 3 objects. All except the callback carry a description, and the
 * element factory returns them.
 */
package com.intellij.swagger.core.model.specification.openapi.v3

import com.intellij.swagger.model.api.SwElementWithDescription
import com.intellij.swagger.model.api.SwModelElement

/** The OpenAPI 3 objects that have no Swagger 2 counterpart. */
interface Openapi3Callback : SwModelElement

interface Openapi3Example : SwElementWithDescription

interface Openapi3Header : SwElementWithDescription

interface Openapi3Link : SwElementWithDescription

interface Openapi3SecuritySchema : SwElementWithDescription
