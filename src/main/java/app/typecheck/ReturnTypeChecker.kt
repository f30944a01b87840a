package app.typecheck

/**
 * Applies only to functions whose h() equals the type that typeGetter picks out; each nested
 * object fixes the name and the getter.
 */
abstract class ReturnTypeChecker private constructor(private val name: String, private val typeGetter: mx.h_2.() -> dz.b0_2) : TypeChecker {
    override val description = "must return $name"

    override fun isApplicable(functionDescriptor: px.x_2): Boolean {
        return functionDescriptor.h() == typeGetter(ty.a_2.g(functionDescriptor))
    }

    object UnitChecker : ReturnTypeChecker("Unit", { Y() })

    object BooleanChecker : ReturnTypeChecker("Boolean", { n() })

    object IntChecker : ReturnTypeChecker("Int", { D() })
}
