/*
 * Small working replacement for EasyProtector's EmulatorCheckCallback (com.lahm.library), which
 * no package registry serves. Receives the emulator check's findings as text.
 */
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
