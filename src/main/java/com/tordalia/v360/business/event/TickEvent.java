/*
 * Empty tick marker; receivers read the remaining time from CountdownService themselves.
 */
package com.tordalia.v360.business.event;

public class TickEvent {
}
