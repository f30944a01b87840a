package cylalix.common;

/**
 * Value object with two flags that nothing here changes after construction; equals and hashCode
 * both use exactly these two flags.
 */
public final class CylalixTestParams {
    private boolean addComplianceScript;
    private boolean addVerificationScript;

    /**
     * Mask 3 sets both reset bits, so this instance always has both flags false whatever arguments
     * are passed.
     */
    public CylalixTestParams() {
        this(false, false, 3);
    }

    public CylalixTestParams(boolean addVerificationScript, boolean addComplianceScript) {
        this.addVerificationScript = addVerificationScript;
        this.addComplianceScript = addComplianceScript;
    }

    // Bits 1 and 2 of the mask reset the matching flag to false.
    public CylalixTestParams(boolean addVerificationScript, boolean addComplianceScript, int defaultsMask) {
        this((defaultsMask & 1) != 0 ? false : addVerificationScript, (defaultsMask & 2) != 0 ? false : addComplianceScript);
    }

    public final boolean getAddComplianceScript() {
        return this.addComplianceScript;
    }

    public final boolean getAddVerificationScript() {
        return this.addVerificationScript;
    }

    @Override
    public int hashCode() {
        int result = this.addVerificationScript ? 1 : 0;
        return result * 31 + (this.addComplianceScript ? 1 : 0);
    }

    @Override
    public String toString() {
        return "CYLALIXTestParams(addVerificationScript=" + this.addVerificationScript + ", addComplianceScript=" + this.addComplianceScript + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CylalixTestParams) {
                CylalixTestParams cylalixTestParams = (CylalixTestParams) obj;
                if (this.addVerificationScript == cylalixTestParams.addVerificationScript && this.addComplianceScript == cylalixTestParams.addComplianceScript) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
