/*
 * Plain stand-in for the MSA SDK's IIdentifierListener (com.bun.supplier): receives the device's
 * OAID service answer.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
