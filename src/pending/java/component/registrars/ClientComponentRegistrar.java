/*
 * Singleton o7.g_2 whose a method builds an r9.b from what container.a returns for the i_2 class.
 */
package component.registrars;

import com.google.mlkit.common.sdkinternal.i_2;

public final class ClientComponentRegistrar implements o7.g_2 {

    public static final ClientComponentRegistrar INSTANCE = new ClientComponentRegistrar();

    private ClientComponentRegistrar() {
    }

    @Override // o7.g_2
    public final Object a(o7.d_2 container) {
        return new r9.b(container.a(i_2.class));
    }
}
