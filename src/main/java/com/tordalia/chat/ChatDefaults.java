/*
 * Declares an empty final class that holds no constants or behavior.
 */
package com.tordalia.chat;

public final class ChatDefaults {

}
