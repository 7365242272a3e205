/*
 * A VPN start: the last-start.json record, or a START intent's extras (config null).
 */
package unnamed;

import java.util.List;

public final class ServiceConfig {
    public final String config;
    public final String remarks;
    public final List<String> excluded;
    public final boolean onlySelected;

    public ServiceConfig(String config, String remarks, List<String> excluded, boolean onlySelected) {
        this.config = config;
        this.remarks = remarks;
        this.excluded = excluded;
        this.onlySelected = onlySelected;
    }
}
