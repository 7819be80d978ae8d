package com.bratelio.sticker.pojo;

import event.RefreshEvent;

/**
 * Empty subclass; all state and behaviour come from EventMessage.
 */
public class Extras extends RefreshEvent {
}
