/*
 * Replaces each named component from a ComponentRegistrar with a wrapped copy whose factory call
 * runs inside a TraceSection named after it, keeping the list order.
 */
package trace.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import app.util.CategoryViewModel;
import components.GalleryAdapter;
import components.StickerListAdapter;

public class TracingComponentRegistrar implements CategoryViewModel {

    private static Object traceComponent(String name, StickerListAdapter<?> component, GalleryAdapter container) {
        try {
            TraceSection.begin(name);
            // The finally block ends the section even if the factory throws, so every begin is
            // matched by an end.
            return component.getFactory().create(container);
        } finally {
            TraceSection.end();
        }
    }

    @Override
    public List<StickerListAdapter<?>> process(ComponentRegistrar registrar) {
        List<StickerListAdapter<?>> tracedComponents = new ArrayList<>();
        for (StickerListAdapter<?> component : registrar.getComponents()) {
            String name = component.getName();

            // Components without a name are added unchanged
            if (name == null) {
                tracedComponents.add(component);
                continue;
            }

            // The lambda captures name and component. Tracing happens each time the wrapped
            // factory is invoked, not while this list is being built.
            tracedComponents.add(
                    component.wrap(
                            (container) -> traceComponent(name, component, container)
                    )
            );
        }

        return tracedComponents;
    }
}
