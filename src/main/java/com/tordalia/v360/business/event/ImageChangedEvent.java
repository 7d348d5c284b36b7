/*
 * Empty marker event posted when the stored countdown images change.
 */
package com.tordalia.v360.business.event;

public class ImageChangedEvent {
    
    public ImageChangedEvent() {
    }

}
