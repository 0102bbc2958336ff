/*
 * Stand-in for the GDPR dialog library (com.michaelflisar.gdprdialog): the ways a location check
 * may be asked for. This stand-in cannot look the location up, so any requested check gives
 * GDPRLocation.IN_EAA_OR_UNKNOWN.
 */
package com.michaelflisar.gdprdialog;

public enum GDPRLocationCheck {
    DEFAULT
}
