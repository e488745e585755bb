/*
 * Notified with the account id when UserStreamHandler receives a stream exception.
 */
package com.drabera.silfalite.object;

public interface StreamErrorListener{
    public void onStreamError(long accountId);
}
