/*
 * Declares one no-argument callback, adClosed, for implementers to receive.
 */
package com.meltaza.filesharing.interfaces;

public interface InterstitialListener {
     void adClosed();
}
