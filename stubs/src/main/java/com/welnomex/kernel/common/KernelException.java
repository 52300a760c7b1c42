// Stand-in for the kernel's exception: raised when the kernel (its lookup service, probe
// configuration store or a kernel address) cannot be reached.
package com.welnomex.kernel.common;

/**
 * Thrown when the kernel cannot answer: an unknown kernel address, or a lookup that fails.
 */
public class KernelException extends Exception {

    public KernelException() {
        super();
    }

    public KernelException(String message) {
        super(message);
    }

    public KernelException(String message, Throwable cause) {
        super(message, cause);
    }
}
