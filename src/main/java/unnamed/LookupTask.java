/*
 * Looks up one server name for OutboundResolver: asks the DNS JSON endpoints of
 * OutboundResolver.dnsServerUrls in turn, through the given network when there is one, and answers
 * the name with the first IPv4 address extractFirstIpv4 finds, or with null when no endpoint gives
 * one. The system property melbevik.dns.N replaces the N-th endpoint's query prefix.
 */
package unnamed;

import android.net.Network;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import kotlin.io.ByteStreamsKt;

public final class LookupTask implements Callable<ValuePair> {
    private final String domain;
    private final Network network;

    /** kind is not read: every lookup asks for the A record (the resolver passes 0). */
    public LookupTask(int kind, String domain, Network network) {
        this.domain = domain;
        this.network = network;
    }

    @Override
    public ValuePair call() {
        for (int i = 0; i < OutboundResolver.dnsServerUrls.size(); i++) {
            String prefix = System.getProperty("melbevik.dns." + i, OutboundResolver.dnsServerUrls.get(i));
            try {
                URL url = new URL(prefix + URLEncoder.encode(domain, "UTF-8"));
                URLConnection connection = network != null ? network.openConnection(url) : url.openConnection();
                connection.setRequestProperty("Accept", "application/dns-json");
                // The resolver waits 12 s for all names, so one endpoint gets 5 s to connect and 5 s a read.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    String ip = OutboundResolver.extractFirstIpv4(new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8));
                    if (ip != null) {
                        return new ValuePair(domain, ip);
                    }
                }
            } catch (Exception e) {
                // An endpoint that fails or answers badly leaves the name to the next one.
            }
        }
        return new ValuePair(domain, null);
    }
}
