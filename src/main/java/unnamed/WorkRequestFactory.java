/*
 * Builds the final work request from the builder's id, spec and tag set, choosing the request
 * class by kind. Kind 0 always yields a ForegroundWorkRequest. Any other kind yields a vp request,
 * unless the spec is marked expedited; in that case it shows an error toast and returns null.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class WorkRequestFactory extends WorkRequestBuilder {
    public final int kind;

    public WorkRequestFactory(Class cls, int kind) {
        super(cls);
        this.kind = kind;
    }

    @Override
    public final WorkItem buildRequest() {
        switch (this.kind) {
            case 0:
                return new ForegroundWorkRequest((UUID) this.id, (PeriodicWorkSpec) this.workSpec, (LinkedHashSet) this.tags);
            default:
                PeriodicWorkSpec periodicWorkSpec = (PeriodicWorkSpec) this.workSpec;
                PeriodicRequest periodicRequest = null;
                if (!periodicWorkSpec.expedited) {
                    periodicRequest = new PeriodicRequest((UUID) this.id, periodicWorkSpec, (LinkedHashSet) this.tags);
                } else {
                    ErrorToast.show("PeriodicWorkRequests cannot be expedited");
                }
                return periodicRequest;
        }
    }
}
