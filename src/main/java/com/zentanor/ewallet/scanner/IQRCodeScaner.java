/*
 * Control contract for starting, stopping, restarting and quitting a QR scanner.
 */
package com.zentanor.ewallet.scanner;

public interface IQRCodeScaner {
    void startScan();
    void stopScan();
    void restartScan();
    void quit();
}
