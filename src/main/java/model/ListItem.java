package model;

/** An item of a list screen's adapter (PackDetailsActivity's sticker grid hands them to its listener). */
public interface ListItem {
}
