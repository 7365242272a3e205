/*
 * Stand-in for kotlinx.coroutines' onCancellation callback type that resume and tryResume take;
 * ContinuationDelegate accepts it and uses its own ResumeHandler instead.
 */
package unnamed;

public interface ResumeCallback {
}
