package com.tordalia.oxygen.style;

import com.tordalia.oxygen.util.ButtonDecorator;

/**
 * ButtonDecorator under the name some callers use.
 */
public class ButtonStyler extends ButtonDecorator {
}
