package com.bramemex.orrepository;

import java.util.EventListener;

/**
 *
 *
 * VersionRepository Listener interface.  All classes that wish to be notified
 * must implement this interface and those methods in it.
 *
 */
public interface VRListener extends java.util.EventListener {

    public void updateActionPerformed(VREvent ev);

    public void createActionPerformed(VREvent ev);
}
