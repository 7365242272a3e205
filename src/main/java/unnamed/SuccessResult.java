/*
 * Result that always carries Data.DEFAULT as its output, with equality and hashing based on that
 * output.
 */
package unnamed;

public final class SuccessResult extends Result {
    public final Data outputData;

    public SuccessResult() {
        super();
        this.outputData = Data.DEFAULT;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so only another SuccessResult can
        // be equal.
        if (obj != null && SuccessResult.class == obj.getClass()) {
            return this.outputData.equals(((SuccessResult) obj).outputData);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Adding the class name hash makes the hash depend on the type as well as the output data.
        return this.outputData.hashCode() + (SuccessResult.class.getName().hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Success {mOutputData=" + this.outputData + '}';
    }
}
