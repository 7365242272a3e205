/*
 * Stand-in for the Flutter engine's view-side bridge (obfuscated to io.flutter.view.b) that
 * ViewBridge attaches; no members of it are used.
 */
package io.flutter.view;

public class b {
}
