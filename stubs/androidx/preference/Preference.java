/*
 * Stand-in for androidx.preference.Preference, which SummaryProvider names; no members of it are
 * used.
 */
package androidx.preference;

public class Preference {
}
