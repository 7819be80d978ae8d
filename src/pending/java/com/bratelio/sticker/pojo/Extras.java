package com.bratelio.sticker.pojo;

import event.EventMessage;

/**
 * Empty subclass; all state and behaviour come from EventMessage.
 */
public class Extras extends EventMessage {
}
