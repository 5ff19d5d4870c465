package org.teleal.cling.f.a.a;

import org.teleal.cling.b.ActionCallback;
import org.teleal.cling.c.a.d_2;
import org.teleal.cling.c.d.o;

/**
 * Stand-in for the UPnP library's callback of the speaker's login-state action (not served): runs
 * "GetLoginState" with the access token on the service; the answer is the output "Result".
 */
public abstract class a_2 extends ActionCallback {
    public a_2(o service, String accessToken) {
        super(newInvocation(service, accessToken));
    }

    private static d_2 newInvocation(o service, String accessToken) {
        d_2 invocation = new d_2(service, "GetLoginState");
        invocation.setInput("AccessToken", accessToken);
        return invocation;
    }
}
