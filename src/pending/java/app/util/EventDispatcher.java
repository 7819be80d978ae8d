/*
 * Keeps adapters in the order added and hands each event to every one of them in that order.
 */
package app.util;

import events.Dispatcher;
import events.Event;
import components.StickerListAdapter;

import java.util.LinkedList;
import java.util.List;

public class EventDispatcher implements Dispatcher {
  private final List<StickerListAdapter> listeners = new LinkedList<>();

  @Override
  public void addListener(StickerListAdapter listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public synchronized void notifyListeners(Event event) {
    // Delivery holds the list lock, so an addListener from another thread waits until every
    // listener has had the event.
    synchronized (listeners) {
      for (StickerListAdapter listener : listeners) {
        listener.onEvent(event);
      }
    }
  }

}
