/*
 * Empty event type; it carries no data, and its type alone signals a card change.
 */
package com.tordalia.chat.client.model;

public class CardChangedEvent {
}
