/*
 * Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Resolver: binds a request's result to
 * asynchronous work.
 */
package unnamed;

public interface AsyncBinding {
    Object bind(BindingRequest request);
}
