/*
 * Single-method callback that passes one boolean flag to its implementer.
 */
package com.selvodor.watchgallerypro.interfaces;

public interface OnEnableDrawwer {

    public void OnEnabled(boolean b);
}
