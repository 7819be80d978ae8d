/*
 * Reads binding-layouts.txt and checks that each listed binding class in the build yields a
 * binding with a root view. It uses the class's static inflate when it has one. Otherwise it
 * inflates the named layout and calls the class's bind on the result. Failures are collected with
 * their cause, so one run reports every broken binding. The test also requires at least one class
 * to have been checked.
 */
package app.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Every binding class in the build inflates its layout (or binds it) and finds all its views. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

  @Test
  public void everyBindingBindsItsLayout() throws Exception {
    // The app theme wrapper lets themed attributes in the layouts resolve. Fresco is initialized
    // before any layout is inflated.
    Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
    Fresco.initialize(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    List<String> failed = new ArrayList<>();
    int checked = 0;
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        getClass().getResourceAsStream("/binding-layouts.txt")))) {
      String line;
      while ((line = in.readLine()) != null) {
        if (line.isEmpty() || line.startsWith("#")) continue;
        // Line format: binding class name, layout resource name, and optionally "merge:" followed
        // by a ViewGroup class name.
        String[] f = line.split(" ");
        Class<?> cls;
        try {
          cls = Class.forName(f[0]);
        } catch (ClassNotFoundException notInBuildYet) {
          continue;
        }
        try {
          ViewBinding binding;
          Method inflate = findInflate(cls);
          // Only bindings that expose inflate(LayoutInflater, ViewGroup, boolean) take this path.
          // For the others, getMethod throws and findInflate returns null.
          if (inflate != null) {
            binding = (ViewBinding) inflate.invoke(null, inflater, new FrameLayout(context), false);
          } else {
            int layout = context.getResources().getIdentifier(f[1], "layout", context.getPackageName());
            View root;
            if (f.length > 2) {  // a <merge> layout, inflated into its parent type
              // The parent is built through its (Context) constructor. The layout is attached to
              // it because a merge layout needs a real root to inflate into.
              ViewGroup parent = (ViewGroup) Class.forName(f[2].substring("merge:".length()))
                  .getConstructor(Context.class).newInstance(context);
              root = inflater.inflate(layout, parent, true);
            } else {
              root = inflater.inflate(layout, new FrameLayout(context), false);
            }
            binding = (ViewBinding) cls.getMethod("bind", View.class).invoke(null, root);
          }
          assertNotNull(binding.getRoot());
          checked++;
        } catch (Throwable t) {
          // Method.invoke wraps errors thrown inside the binding in InvocationTargetException, so
          // the cause carries the real message.
          Throwable c = t.getCause() != null ? t.getCause() : t;
          failed.add(f[0] + ": " + c);
        }
      }
    }
    assertTrue(String.join("\n", failed), failed.isEmpty());
    // This fails the test if every line was skipped.
    assertTrue(checked > 0);
  }

  private static Method findInflate(Class<?> cls) {
    try {
      return cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }
}
