package app.typecheck

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.types.SimpleType

/**
 * Applies only to functions whose return type equals the type that typeGetter picks out; each nested
 * object fixes the name and the getter.
 */
abstract class ReturnTypeChecker private constructor(private val name: String, private val typeGetter: KotlinBuiltIns.() -> SimpleType) : TypeChecker {
    override val description = "must return $name"

    override fun isApplicable(functionDescriptor: FunctionDescriptor): Boolean {
        return functionDescriptor.returnType == typeGetter(DescriptorUtilsKt.getBuiltIns(functionDescriptor))
    }

    object UnitChecker : ReturnTypeChecker("Unit", { unitType })

    object BooleanChecker : ReturnTypeChecker("Boolean", { booleanType })

    object IntChecker : ReturnTypeChecker("Int", { intType })
}
