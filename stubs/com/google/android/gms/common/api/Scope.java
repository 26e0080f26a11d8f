// Stand-in for Google Play services Scope: an OAuth scope a GoogleApiClient asks for; the stand-in grants every scope.
package com.google.android.gms.common.api;

/**
 * Holds no scope string, unlike Play services, whose Scope is built from a scope URI.
 */
public final class Scope {
}
