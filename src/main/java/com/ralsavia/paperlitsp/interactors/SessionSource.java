/*
 * Declares a source that supplies a session token and can refresh it.
 */
package com.ralsavia.paperlitsp.interactors;

interface SessionSource {
    String getToken();
    void refresh();
}
