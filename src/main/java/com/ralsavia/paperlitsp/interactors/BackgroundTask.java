/*
 * Marker type for use cases that run as Runnable tasks on an executor.
 */
package com.ralsavia.paperlitsp.interactors;

public interface BackgroundTask extends Runnable {

}
