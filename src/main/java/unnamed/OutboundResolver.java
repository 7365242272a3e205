/*
 * Rewrites server host names in an Xray config's outbounds to IPv4 addresses, changing the passed
 * config in place. One pass over the outbounds gathers every JSON object that carries an address.
 * The names among those addresses are looked up concurrently over a chosen non-VPN network. Fresh
 * answers are merged into a JSON cache file, and that cache also supplies addresses for names
 * whose lookup failed. The final name-to-address map is written back into the same gathered
 * objects, and an XrayException is thrown if no name got an address from either source.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Подменяет доменные адреса серверов в outbounds конфигурации Xray на IPv4-адреса.
 *
 * Outbound с security tls/reality без serverName пропускаем. Имена резолвятся параллельно
 * (не дольше 12 секунд), удачные ответы дописываются в кэш-файл, а для остальных имён
 * берутся адреса из кэша.
 */
public abstract class OutboundResolver {
    /**
     * Two query prefixes, each ending in a name parameter, so appending a domain to either
     * completes an A-record request.
     */
    public static final List<String> dnsServerUrls = CollectionsKt.listOf(new String[]{"https://1.1.1.1/dns-query?type=A&name=", "https://8.8.8.8/resolve?type=A&name="});

    /** Первая A-запись (type 1) из поля Answer JSON-ответа DNS, если это IPv4-адрес. */
    public static String extractFirstIpv4(String jsonBody) {
        // Any parse failure, including an empty or non-JSON body, gives null rather than an
        // exception.
        try {
            JSONArray answer = new JSONObject(jsonBody).optJSONArray("Answer");
            // A missing Answer array becomes an empty range, so nothing is collected and the
            // method returns null.
            IntRange range = RangesKt.until(0, answer != null ? answer.length() : 0);
            ArrayList records = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator iterator = range.iterator();
            while (iterator.hasNext()) {
                int position = ((IntIterator) iterator).nextInt();
                records.add(answer.getJSONObject(position));
            }
            for (Object element : records) {
                JSONObject record = (JSONObject) element;
                // Only the first type-1 record is examined: if its data fails the pattern, the
                // method returns null instead of trying later records. E.g. with a type-5 record
                // followed by a type-1 record, the second record's data is returned.
                if (record.optInt("type") == 1) {
                    String string = record.optString("data");
                    if (string != null) {
                        // The pattern checks only the shape, four dot-separated groups of one
                        // to three digits.
                        if (!Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$").matcher(string).matches()) {
                            return null;
                        }
                        return string;
                    }
                    return null;
                }
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns quietly when there is no outbounds array or no host names to look up.
     */
    public static void resolveOutboundAddresses(JSONObject config, ConnectivityManager connectivity, File cacheFile) throws InterruptedException, JSONException, XrayException {
        JSONArray outbounds = config.optJSONArray("outbounds");
        if (outbounds == null) {
            return;
        }
        // пары (JSON с полем address, его outbound)
        ArrayList servers = new ArrayList();
        int length = outbounds.length();
        // Outbounds without streamSettings, or with a security value other than reality or tls,
        // are always kept.
        for (int i = 0; i < length; i++) {
            JSONObject item = outbounds.optJSONObject(i);
            if (item == null) {
                continue;
            }
            JSONObject streamSettings = item.optJSONObject("streamSettings");
            if (streamSettings != null) {
                String security = streamSettings.optString("security");
                if (Helpers.equal(security, "reality")) {
                    JSONObject realitySettings = streamSettings.optJSONObject("realitySettings");
                    String serverName = realitySettings != null ? realitySettings.optString("serverName") : null;
                    // без serverName outbound пропускаем
                    if ((serverName != null ? serverName : "").length() <= 0) {
                        continue;
                    }
                } else if (Helpers.equal(security, "tls")) {
                    JSONObject tlsSettings = streamSettings.optJSONObject("tlsSettings");
                    String serverName = tlsSettings != null ? tlsSettings.optString("serverName") : null;
                    if ((serverName != null ? serverName : "").length() <= 0) {
                        continue;
                    }
                }
            }
            JSONObject settings = item.optJSONObject("settings");
            if (settings != null) {
                // Every object in settings.vnext and settings.servers counts as a server entry,
                // and settings itself does too when it has an address key, so one outbound may add
                // several entries.
                for (String str : CollectionsKt.listOf(new String[]{"vnext", "servers"})) {
                    JSONArray entries = settings.optJSONArray(str);
                    if (entries != null) {
                        int length2 = entries.length();
                        for (int i2 = 0; i2 < length2; i2++) {
                            JSONObject entry = entries.optJSONObject(i2);
                            if (entry != null) {
                                // The pair holds the live JSON object rather than a copy of its
                                // address, so writing into it later changes config itself.
                                servers.add(new ValuePair(entry, item));
                            }
                        }
                    }
                }
                if (settings.has("address")) {
                    servers.add(new ValuePair(settings, item));
                }
            }
        }
        ArrayList addresses = new ArrayList(CollectionsKt.collectionSizeOrDefault(servers, 10));
        for (Object server : servers) {
            // optString gives an empty string for a missing address, and the length check below
            // drops such entries.
            addresses.add(((JSONObject) ((ValuePair) server).first).optString("address"));
        }
        // только имена: есть буква и нет двоеточия
        ArrayList<String> domains = new ArrayList<>();
        for (Object address : addresses) {
            String domain = (String) address;
            if (domain.length() > 0) {
                int index = 0;
                while (true) {
                    if (index >= domain.length()) {
                        index = -1;
                        break;
                    } else if (Character.isLetter(domain.charAt(index))) {
                        break;
                    } else {
                        index++;
                    }
                }
                // E.g. a name like host.example is kept, a dotted-digit address is dropped for
                // having no letter, and an IPv6 literal is dropped for its colon.
                if (index >= 0 && domain.indexOf(':', 0) < 0) {
                    domains.add(domain);
                }
            }
        }
        // The set removes names shared by several entries, so each name is looked up once.
        Set domainSet = CollectionsKt.toSet(domains);
        // Returning here also keeps the thread pool below from being created with zero threads.
        if (domainSet.isEmpty()) {
            return;
        }

        Map emptyCache = Collections.EMPTY_MAP;
        Map cached;
        // The cache is a JSON object mapping names to addresses; a missing file or any read or
        // parse failure leaves the whole cache empty.
        try {
            if (cacheFile.exists()) {
                JSONObject jSONObject = new JSONObject(FileUtils.readText(cacheFile));
                Iterator<String> keys = jSONObject.keys();
                Sequence keySequence = SequencesKt.asSequence(keys);
                cached = new LinkedHashMap();
                for (Iterator keyIterator = keySequence.iterator(); keyIterator.hasNext();) {
                    Object key = keyIterator.next();
                    cached.put(key, jSONObject.getString((String) key));
                }
            } else {
                cached = emptyCache;
            }
        } catch (Exception ignored) {
            cached = emptyCache;
        }

        // сети с интернетом (12) и не VPN (15)
        Network[] allNetworks = connectivity.getAllNetworks();
        ArrayList candidates = new ArrayList();
        for (Network next : allNetworks) {
            NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(next);
            ValuePair candidate = null;
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                candidate = new ValuePair(next, networkCapabilities);
            }
            if (candidate != null) {
                candidates.add(candidate);
            }
        }
        // проверенные сети (16), если такие есть
        ArrayList validated = new ArrayList();
        for (Object element : candidates) {
            if (((NetworkCapabilities) ((ValuePair) element).second).hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                validated.add(element);
            }
        }
        // When no candidate is validated, the unvalidated list is kept rather than being left with
        // nothing.
        if (!validated.isEmpty()) {
            candidates = validated;
        }

        // сначала Wi-Fi (1), затем Ethernet (3), иначе первая
        ValuePair chosen = null;
        for (Object element : candidates) {
            if (((NetworkCapabilities) ((ValuePair) element).second).hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                chosen = (ValuePair) element;
                break;
            }
        }
        if (chosen == null) {
            for (Object element : candidates) {
                if (((NetworkCapabilities) ((ValuePair) element).second).hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    chosen = (ValuePair) element;
                    break;
                }
            }
            if (chosen == null) {
                chosen = (ValuePair) (candidates.isEmpty() ? null : candidates.get(0));
            }
        }
        Network network;
        if (chosen != null) {
            network = (Network) chosen.first;
        } else {
            // With no suitable network, null is passed to every lookup as it is.
            network = null;
        }
        // The pool is capped at 32 threads; e.g. 5 names get 5 threads, while 50 names share 32.
        ExecutorService executor = Executors.newFixedThreadPool(Math.min(domainSet.size(), 32));
        ExecutorCompletionService executorCompletionService = new ExecutorCompletionService<>(executor);
        LinkedHashMap resolved;
        try {
            for (String domain2 : (Set<String>) domainSet) {
                // Each task is expected to yield a pair of the name and its address, which may be
                // null.
                executorCompletionService.submit(new LookupTask(0, domain2, network));
            }
            // A single 12-second deadline covers all results together, not each poll separately.
            long deadline = System.nanoTime() + 12000000000L;
            resolved = new LinkedHashMap();
            int total = domainSet.size();
            // The loop polls once per submitted task; after the deadline, every remaining turn
            // gets null without waiting, so the loop ends at once.
            for (int i3 = 0; i3 < total; i3++) {
                long remainingNanos = deadline - System.nanoTime();
                Future future;
                if (remainingNanos > 0L) {
                    future = executorCompletionService.poll(remainingNanos, TimeUnit.NANOSECONDS);
                } else {
                    future = null;
                }
                if (future != null) {
                    Object outcome;
                    try {
                        // A task that threw becomes a failure and is skipped like a timeout.
                        outcome = (ValuePair) future.get();
                    } catch (Throwable th) {
                        outcome = new Result.Failure(th);
                    }
                    ValuePair lookup = (ValuePair) (outcome instanceof Result.Failure ? null : outcome);
                    if (lookup != null) {
                        String domainName = (String) lookup.first;
                        String ip = (String) lookup.second;
                        // A null address leaves the name unresolved, so later it can only come
                        // from the cache.
                        if (ip != null) {
                            resolved.put(domainName, ip);
                        }
                    }
                }
            }
            Iterator missing = SetsKt.minus(domainSet, (Iterable) resolved.keySet()).iterator();
            while (missing.hasNext()) {
                Log.w("TunnelApp", "не узнать адрес " + missing.next());
            }
        } finally {
            // This runs on every path and interrupts lookups still running after the deadline.
            executor.shutdownNow();
        }

        // Fresh answers override cached ones for the same name. The file is rewritten only when
        // something resolved, and a failed write is ignored.
        if (!resolved.isEmpty()) {
            Map freshCache = new LinkedHashMap(cached);
            freshCache.putAll(resolved);
            try {
                FileUtils.writeText(cacheFile, new JSONObject(freshCache).toString());
            } catch (Exception ignored) {
            }
        }

        ArrayList known = new ArrayList();
        for (String domain : (Set<String>) domainSet) {
            ValuePair entry = null;
            // A fresh address takes precedence over the cached one.
            String ip = (String) resolved.get(domain);
            if (ip == null) {
                ip = (String) cached.get(domain);
            }
            if (ip != null) {
                entry = new ValuePair(domain, ip);
            }
            if (entry != null) {
                known.add(entry);
            }
        }
        Map addressMap = ValuePair.toMap(known);
        // Every resolved name is also in addressMap, so the difference counts names served only by
        // the cache. E.g. with 3 names, 1 resolved and 1 cached, 2 minus 1 gives one from cache.
        int fromCache = addressMap.size() - resolved.size();
        if (fromCache > 0) {
            Log.i("TunnelApp", "из прошлых адресов: " + fromCache);
        }
        if (addressMap.isEmpty()) {
            throw new XrayException("Нет связи с серверами. Проверьте интернет и попробуйте ещё раз.");
        }

        int replaced = 0;
        // Entries are matched by their original address string, so all entries sharing a name get
        // the same IP, while entries whose address was already numeric find no key and stay
        // unchanged.
        for (Object server : servers) {
            JSONObject target = (JSONObject) ((ValuePair) server).first;
            String newIp = (String) addressMap.get(target.optString("address"));
            if (newIp != null) {
                target.put("address", newIp);
                replaced++;
            }
        }
        // replaced can exceed the number of names when several entries share one.
        Log.i("TunnelApp", "адреса серверов: " + addressMap.size() + " из " + domainSet.size() + " имён, заменено " + replaced);
    }
}
