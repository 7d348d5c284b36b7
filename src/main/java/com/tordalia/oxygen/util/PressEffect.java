package com.tordalia.oxygen.util;

/**
 * ButtonDecorator under the name some callers use.
 */
public class PressEffect extends ButtonDecorator {
}
