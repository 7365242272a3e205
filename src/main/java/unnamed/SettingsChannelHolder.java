/*
 * Holds two ResultHolder instances: one built with no arguments and one bound to the
 * "flutter/settings" channel on the given messenger, using TaskExecutor.CODEC.
 */
package unnamed;

public final class SettingsChannelHolder {
    public final ResultHolder placeholderChannel = new ResultHolder();
    public final ResultHolder settingsChannel;

    public SettingsChannelHolder(BinaryMessenger binaryMessenger) {
        this.settingsChannel = new ResultHolder(binaryMessenger, "flutter/settings", TaskExecutor.CODEC, 3);
    }
}
