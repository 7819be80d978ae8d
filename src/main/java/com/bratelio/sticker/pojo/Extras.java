package com.bratelio.sticker.pojo;

import event.RefreshEvent;

/**
 * Code, message and extras come from RefreshEvent; equality is identity (below).
 */
public class Extras extends RefreshEvent {

    /**
     * A list item is equal only to itself: extras carry no code or message, so RefreshEvent's
     * value equality would make every item of a class equal (removeAll dropped them all).
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
