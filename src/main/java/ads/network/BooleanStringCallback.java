package ads.network;

import nw.z_2;

import yw.p_2;

import zw.k_2;
import zw.l_2;

final class BooleanStringCallback extends l_2 implements p_2 {
    final p_2 callback;

    @Override
    public Object invoke(Object successObj, Object messageObj) {
        boolean success = (Boolean) successObj;
        String message = (String) messageObj;
        k_2.g(message, "");
        p_2 handler = this.callback;
        if (handler != null) {
            z_2 unit = (z_2) handler.invoke(success, message);
        }
        return z_2.a;
    }

    BooleanStringCallback(p_2 callback) {
        super(2);
        this.callback = callback;
    }
}
