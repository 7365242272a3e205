/*
 * Stand-in for the device's VPN interface under Robolectric: a shadow of VpnService.Builder.
 * Robolectric's JDK lacks InetAddress.parseNumericAddress, which the builder's String forms call,
 * and has no package or VPN system service behind verifyApp and establish. Here the String forms
 * parse with InetAddress.getByName, verifyApp does nothing (the device ignores its lookup's answer
 * too), and establish keeps the built config and gives a descriptor on a fresh file that stands in
 * for the tunnel: bytes written to that file reach whoever reads the descriptor.
 */
package unnamed;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class VpnBuilderShadow {
    /** The config and the tunnel file of the last established interface. */
    public static volatile VpnConfig config;
    public static volatile File tunnel;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected void verifyApp(String packageName) {
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        Field field = VpnService.Builder.class.getDeclaredField("mConfig");
        field.setAccessible(true);
        config = (VpnConfig) field.get(builder);
        tunnel = File.createTempFile("tun", null);
        return ParcelFileDescriptor.open(tunnel, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
