/*
 * Singleton o7.g_2 that ignores the container and returns a fresh j_2 on every call.
 */
package component.registrars;

import com.google.mlkit.common.sdkinternal.j_2;

public final class ClientFactoryRegistrar implements o7.g_2 {

    public static final ClientFactoryRegistrar INSTANCE = new ClientFactoryRegistrar();

    private ClientFactoryRegistrar() {
    }

    @Override // o7.g_2
    public final Object a(o7.d_2 container) {
        return new j_2();
    }
}
