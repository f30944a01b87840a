/*
 * Adapts a nullable Kotlin two-argument callback into a lambda that unboxes the untyped success
 * flag and message and forwards them.
 */
package ads.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BooleanStringCallback extends Lambda implements Function2 {
    final Function2 callback;

    @Override
    public Object invoke(Object successObj, Object messageObj) {
        boolean success = (Boolean) successObj;
        String message = (String) messageObj;
        Intrinsics.checkNotNullParameter(message, "");
        Function2 handler = this.callback;
        // A null callback makes the call a no-op that still returns Unit.
        if (handler != null) {
            handler.invoke(success, message);
        }
        return Unit.INSTANCE;
    }

    BooleanStringCallback(Function2 callback) {
        super(2);
        this.callback = callback;
    }
}
