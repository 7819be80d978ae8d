/*
 * Singleton o7.g_2 whose a method builds a p9.a_2 from what container.a returns for the i_2 class.
 */
package component.registrars;

import com.google.mlkit.common.sdkinternal.i_2;

public final class ClientDelegateRegistrar implements o7.g_2 {

    public static final ClientDelegateRegistrar INSTANCE = new ClientDelegateRegistrar();

    private ClientDelegateRegistrar() {
    }

    @Override // o7.g_2
    public final Object a(o7.d_2 container) {
        return new p9.a_2(container.a(i_2.class));
    }
}
