/*
 * Singleton o7.g_2 returning a new q9.c_2.a_2 built from q9.a_2.class and container.d's result for
 * p9.a_2.
 */
package component.registrars;

public final class ComponentDescriptorRegistrar implements o7.g_2 {

    public static final ComponentDescriptorRegistrar INSTANCE = new ComponentDescriptorRegistrar();

    private ComponentDescriptorRegistrar() {
    }

    @Override
    public final Object a(o7.d_2 container) {
        return new q9.c_2.a_2(q9.a_2.class, container.d(p9.a_2.class));
    }

}
