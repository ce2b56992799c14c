/*
 * Reacts to UI state changes: only when the new state is one of the main screens does it run the
 * empty prepare hook and schedule CardManager's installed check on the main thread.
 */
package com.ixvotec.ui;

import com.ixvotec.card.CardManager;
import com.ixvotec.tile2.GameApp;

public class GameUiListener implements UiStateManager.UiStateListener {

    @Override
    public void onStateChanged(UiStateManager.UiState newState) {
        if (!UiStateManager.getInstance().isMainUi()) {
            return;
        }
        prepare();
        GameApp.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                CardManager.getInstance().checkInstalled();
            }
        });
    }

    public void prepare() {

    }
}
