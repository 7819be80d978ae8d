/*
 * Singleton o7.g_2 building sdkinternal.b from what container.a returns for the sdkinternal.a_2
 * class.
 */
package component.registrars;

public final class ExecutorBindingRegistrar implements o7.g_2 {

  public static final ExecutorBindingRegistrar INSTANCE = new ExecutorBindingRegistrar();

  private ExecutorBindingRegistrar() {}

  @Override
  public final Object a(o7.d_2 container) {
    return new com.google.mlkit.common.sdkinternal.b(container.a(com.google.mlkit.common.sdkinternal.a_2.class));
  }
}
