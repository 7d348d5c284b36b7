package com.tordalia.oxygen.util;

/**
 * ButtonDecorator under the name some callers use.
 */
public class ViewHelper extends ButtonDecorator {
}
