/*
 * Plain stand-in for the MSA SDK's IdSupplier (com.bun.supplier), the answer of the device's OAID
 * service. Gives the OAID.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
