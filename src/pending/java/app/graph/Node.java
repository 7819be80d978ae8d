/*
 * Refines Linkable so a node's link is typed as a Ref to some Node subtype.
 */
package app.graph;

public interface Node extends Linkable {
    @Override
    Ref<? extends Node> getLink();
}
