/*
 * Uses the Kotlin reflection descriptors of functions declared on kotlin.collections.ArrayDeque as
 * samples with known return types: addFirst returns Unit, isEmpty Boolean and indexOf Int. With
 * these it checks that each ReturnTypeChecker applies only to its own return type, and reads a
 * checker's description.
 */
package app.typecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.collections.ArrayDeque;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KFunction;
import kotlin.reflect.full.KClasses;
import kotlin.reflect.jvm.internal.KFunctionImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import org.junit.Test;

public class ReturnTypeCheckerTest {

    /**
     * Returns the first declared function with that name and throws an AssertionError naming it if
     * none exists; KFunctionImpl is the reflection class that exposes the descriptor.
     */
    private static FunctionDescriptor dequeFunction(String name) {
        for (KFunction<?> function : KClasses.getDeclaredFunctions(JvmClassMappingKt.getKotlinClass(ArrayDeque.class))) {
            if (function.getName().equals(name)) {
                return ((KFunctionImpl) function).getDescriptor();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void appliesOnlyToFunctionsReturningItsType() {
        assertTrue(ReturnTypeChecker.UnitChecker.INSTANCE.isApplicable(dequeFunction("addFirst")));
        assertTrue(ReturnTypeChecker.BooleanChecker.INSTANCE.isApplicable(dequeFunction("isEmpty")));
        assertTrue(ReturnTypeChecker.IntChecker.INSTANCE.isApplicable(dequeFunction("indexOf")));
        assertFalse(ReturnTypeChecker.IntChecker.INSTANCE.isApplicable(dequeFunction("isEmpty")));
        assertEquals("must return Boolean", ReturnTypeChecker.BooleanChecker.INSTANCE.getDescription());
    }
}
