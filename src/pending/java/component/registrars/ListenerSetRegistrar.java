/*
 * Singleton o7.g_2 building q9.c_2 from the raw Set container.c returns for q9.c_2.a_2, the type
 * ComponentDescriptorRegistrar constructs.
 */
package component.registrars;

import java.util.Set;

public final class ListenerSetRegistrar implements o7.g_2 {

    public static final ListenerSetRegistrar INSTANCE = new ListenerSetRegistrar();

    @Override // o7.g_2
    public final Object a(o7.d_2 container) {
        Set components = container.c(q9.c_2.a_2.class);
        return new q9.c_2(components);
    }

    private ListenerSetRegistrar() {
    }
}
