/*
 * Connection lifecycle listener attached to every stream a SyncTask starts; it keeps the task but
 * ignores connect, disconnect and cleanup events.
 */
package com.drabera.silfalite.service;

import twitter4j.ConnectionLifeCycleListener;

class TaskConnectionListener implements ConnectionLifeCycleListener {

    final SyncTask task;

    TaskConnectionListener(SyncTask task) {
        this.task = task;
    }

    @Override
    public void onConnect() {}

    @Override
    public void onDisconnect() {}

    @Override
    public void onCleanUp() {}
}
