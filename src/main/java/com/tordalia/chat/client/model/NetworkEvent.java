/*
 * Empty event type with no fields; its type alone is the signal.
 */
package com.tordalia.chat.client.model;

public class NetworkEvent {
}
