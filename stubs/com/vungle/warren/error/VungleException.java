// Stand-in for the Vungle SDK's exception (not served here): an error with a code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    /** The code the callers answer by initialising again. */
    public static final int NOT_INITIALIZED = 9;
    public static final int NOT_LOADED = 10;

    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        super("Vungle error " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
