/*
 * Singleton o7.g_2 that ignores the container and returns the static a_2.a() result instead of
 * constructing an object.
 */
package component.registrars;

public final class SdkVersionRegistrar implements o7.g_2 {

  public static final SdkVersionRegistrar INSTANCE = new SdkVersionRegistrar();

  private SdkVersionRegistrar() {}

  @Override
  public final Object a(o7.d_2 container) {
    return com.google.mlkit.common.sdkinternal.a_2.a();
  }
}
