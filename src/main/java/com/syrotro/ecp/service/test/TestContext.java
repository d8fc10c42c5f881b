/*
 * Process-wide singleton holding one boolean that marks whether code runs in a test context; the
 * private constructor makes INSTANCE the only instance.
 */
package com.syrotro.ecp.service.test;

public final class TestContext {
    /**
     * @return the inTestContext
     */
    public boolean isInTestContext() {
        return inTestContext;
    }

    /**
     * @param inTestContext
     *            the inTestContext to set
     */
    public void setInTestContext(boolean inTestContext) {
        this.inTestContext = inTestContext;
    }

    private TestContext() {

    }

    public static final TestContext INSTANCE = new TestContext();

    private boolean inTestContext;
}
