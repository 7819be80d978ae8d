/*
 * Singleton o7.g_2 building sdkinternal.d_2 from container.d's result for j_2, the type
 * ClientFactoryRegistrar constructs.
 */
package component.registrars;

import com.google.mlkit.common.sdkinternal.j_2;

public final class SdkHelperRegistrar implements o7.g_2 {

  public static final SdkHelperRegistrar INSTANCE = new SdkHelperRegistrar();

  private SdkHelperRegistrar() {}

  @Override
  public final Object a(o7.d_2 container) {
    return new com.google.mlkit.common.sdkinternal.d_2(container.d(j_2.class));
  }
}
