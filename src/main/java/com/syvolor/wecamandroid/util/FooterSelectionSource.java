/*
 * Five footer tabs; as an enum, a constant can travel as a Serializable intent extra.
 */
package com.syvolor.wecamandroid.util;

/**
 * Footer tab to keep selected on a sub-screen; sent as the "footer_selection_enum" extra.
 */
public enum FooterSelectionSource {
	friends, search, nearMe, matches, recent
}
