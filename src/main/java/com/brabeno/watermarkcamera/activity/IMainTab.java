/*
 * Declares one method, getCurrentTab, which returns an int that each implementer supplies.
 */
package com.brabeno.watermarkcamera.activity;

public interface IMainTab {
    int getCurrentTab();

}
