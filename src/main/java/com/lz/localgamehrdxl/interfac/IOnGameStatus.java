/*
 * Callback pair reporting a game's success and each game step.
 */
package com.lz.localgamehrdxl.interfac;

public interface IOnGameStatus {
    void onGameSuccess();

    void onGameStep();
}
