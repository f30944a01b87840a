/*
 * isApplicable answers for one function at a time, taking kotlin-reflect's internal
 * FunctionDescriptor type.
 */
package app.typecheck

import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor

/**
 * A rule that a function's descriptor may satisfy; description says what it requires.
 */
interface TypeChecker {
    val description: String

    fun isApplicable(functionDescriptor: FunctionDescriptor): Boolean
}
