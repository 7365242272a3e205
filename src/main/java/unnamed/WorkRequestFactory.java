/*
 * Builds the final work request from the builder's id, spec and tag set, choosing the request
 * class by kind. Kind 0 always yields a ForegroundWorkRequest. Any other kind yields a PeriodicRequest,
 * unless the spec is marked expedited; in that case it shows an error toast and returns null.
 */
package unnamed;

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
                return new ForegroundWorkRequest(this.id, this.workSpec, this.tags);
            default:
                PeriodicWorkSpec periodicWorkSpec = this.workSpec;
                PeriodicRequest periodicRequest = null;
                if (!periodicWorkSpec.expedited) {
                    periodicRequest = new PeriodicRequest(this.id, periodicWorkSpec, this.tags);
                } else {
                    ErrorToast.show("PeriodicWorkRequests cannot be expedited");
                }
                return periodicRequest;
        }
    }
}
